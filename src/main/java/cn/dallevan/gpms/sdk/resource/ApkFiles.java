package cn.dallevan.gpms.sdk.resource;

import cn.dallevan.gpms.sdk.Result;
import cn.dallevan.gpms.sdk.deps.check.ApkSignatureSchemeV2Verifier;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * File access shared by the checkers, readers and writers.
 */
public class ApkFiles {

    /**
     * Null when the file can be opened, else the failed result.
     */
    public static Result checkFile(String apkPath) {
        File file = new File(apkPath);
        if (!file.isFile()) {
            return Result.notFound(apkPath, new FileNotFoundException(apkPath));
        }
        if (!file.canRead()) {
            return Result.notAccess(apkPath, new IOException("cannot read " + apkPath));
        }
        return null;
    }

    /**
     * The zip comment, empty when there is none; null when the file is not a zip.
     */
    public static byte[] readComment(RandomAccessFile apk) throws IOException {
        long eocd = ApkSignatureSchemeV2Verifier.findEocd(apk);
        if (eocd < 0) {
            return null;
        }
        byte[] comment = new byte[(int) (apk.length() - eocd - 22)];
        apk.seek(eocd + 22);
        apk.readFully(comment);
        return comment;
    }

    /**
     * Replaces the zip comment.
     */
    public static void writeComment(RandomAccessFile apk, byte[] comment) throws IOException {
        long eocd = ApkSignatureSchemeV2Verifier.findEocd(apk);
        if (eocd < 0) {
            throw new IOException("not a zip file");
        }
        apk.seek(eocd + 20);
        apk.write(ByteBuffer.allocate(2).order(java.nio.ByteOrder.LITTLE_ENDIAN).putShort((short) comment.length).array());
        apk.write(comment);
        apk.setLength(apk.getFilePointer());
    }

    public static void close(RandomAccessFile apk) {
        if (apk != null) {
            try {
                apk.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
