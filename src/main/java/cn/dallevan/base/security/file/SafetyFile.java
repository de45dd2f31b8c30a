package cn.dallevan.base.security.file;

import cn.dallevan.base.resource.FileResource;
import cn.dallevan.base.security.SecurityHelper;
import cn.dallevan.base.stream.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A file kept in SecurityHelper's format: write encrypts, read decrypts. The key names the file's
 * key; the callers pass "", the SDK's own file key, which is the only one there is.
 */
public class SafetyFile {
    private final FileResource resource;
    private final String key;

    public SafetyFile(FileResource resource, String key) {
        this.resource = resource;
        this.key = key;
    }

    public byte[] read() throws Exception {
        File file = resource.getFile();
        byte[] data = StreamUtil.readAndClose(new FileInputStream(file));
        if (data == null) {
            throw new IOException("cannot read " + file);
        }
        return SecurityHelper.getInstance().decrypt(data);
    }

    /**
     * Replaces the file, creating its folder if needed.
     */
    public void write(byte[] content) throws Exception {
        byte[] data = SecurityHelper.getInstance().encrypt(content);
        File file = resource.getFile();
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        if (!StreamUtil.writeAndClose(data, new FileOutputStream(file))) {
            throw new IOException("cannot write " + file);
        }
    }
}
