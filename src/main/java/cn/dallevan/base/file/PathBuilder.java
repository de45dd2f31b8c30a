package cn.dallevan.base.file;

import java.io.File;

/**
 * An immutable path: each call gives a new builder, so shared constants stay as they are.
 */
public class PathBuilder {
    private final String path;

    public PathBuilder(String path) {
        this.path = path == null ? "" : path;
    }

    /**
     * An absolute path replaces this one; a relative one is appended to it.
     */
    public PathBuilder resolve(String other) {
        if (other == null || other.isEmpty()) {
            return this;
        }
        if (other.startsWith(File.separator) || path.isEmpty()) {
            return new PathBuilder(other);
        }
        return child(other);
    }

    public PathBuilder child(String name) {
        if (path.isEmpty()) {
            return new PathBuilder(name);
        }
        if (path.endsWith(File.separator)) {
            return new PathBuilder(path + name);
        }
        return new PathBuilder(path + File.separator + name);
    }

    @Override
    public String toString() {
        return path;
    }
}
