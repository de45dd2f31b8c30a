package cn.dallevan.base.file;

import cn.dallevan.base.stream.InputStreamable;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * A file on disk, by its path.
 */
public class FileStreamable implements InputStreamable {
    private final PathBuilder path;

    public FileStreamable(PathBuilder path) {
        this.path = path;
    }

    protected File file() {
        return new File(path.toString());
    }

    /**
     * Null when the file is absent or cannot be read.
     */
    @Override
    public InputStream toInputStream() {
        File file = file();
        if (!file.isFile()) {
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (Exception e) {
            return null;
        }
    }
}
