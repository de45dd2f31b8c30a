package cn.dallevan.base.resource;

import cn.dallevan.base.file.FileStreamable;
import cn.dallevan.base.file.PathBuilder;

import java.io.File;

/**
 * A resource kept as a file on disk, which may not exist yet (a cache to be written).
 */
public class FileResource extends FileStreamable {

    public FileResource(PathBuilder path) {
        super(path);
    }

    public boolean exists() {
        return file().exists();
    }

    public File getFile() {
        return file();
    }
}
