package cn.dallevan.base.file;

import java.io.File;

/**
 * An immutable file path: append gives a new path one level down.
 */
public class FilePath {
    private final String path;

    public FilePath(String path) {
        this.path = path;
    }

    public FilePath append(String name) {
        if (path.endsWith(File.separator)) {
            return new FilePath(path + name);
        }
        return new FilePath(path + File.separator + name);
    }

    @Override
    public String toString() {
        return path;
    }
}
