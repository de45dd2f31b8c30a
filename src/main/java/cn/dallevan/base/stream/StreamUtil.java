/*
 * Opens file streams, reads an InputStream fully into a byte array, writes a byte array to an
 * OutputStream, and closes streams without throwing. The AndClose variants do the read or write
 * and then close the stream, whatever the outcome. Errors are printed and turned into null or
 * false instead of being thrown.
 */
package cn.dallevan.base.stream;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流操作相关工具类
 */
public class StreamUtil {

    /**
     * A null argument is ignored, and an IOException from close is printed, not thrown.
     */
    public static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建输入流对象
     *
     * @return 输入流
     */
    public static InputStream createInputStream(String path) throws Exception {
        return new FileInputStream(path);
    }

    /**
     * 创建输出流对象
     *
     * @param path 输出文件路径
     * @param append 是否为追加模式
     * @return 输出流
     */
    public static OutputStream createOutputStream(String path, boolean append) throws Exception {
        return new FileOutputStream(path, append);
    }

    public static byte[] read(InputStream is) {
        if (is == null) {
            return null;
        }
        try {
            // The stream is read in chunks until its end.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = is.read(buffer)) != -1) {
                bos.write(buffer, 0, bytesRead);
            }
            // An empty stream gives null rather than an empty array, so null stands for both empty
            // input and a read error.
            if (bos.size() > 0) {
                return bos.toByteArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The stream is closed even when reading failed; a null stream returns null and close skips
     * it.
     */
    public static byte[] readAndClose(InputStream is) {
        byte[] bytes = read(is);
        close(is);
        return bytes;
    }

    public static boolean write(byte[] bytes, OutputStream os) {
        // Null or empty input writes nothing and returns false; a null os throws inside the try
        // below and also ends as false.
        if (bytes == null || bytes.length == 0) {
            return false;
        }
        try {
            os.write(bytes);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean writeAndClose(byte[] bytes, OutputStream os) {
        boolean ret = write(bytes, os);
        close(os);
        return ret;
    }
}
