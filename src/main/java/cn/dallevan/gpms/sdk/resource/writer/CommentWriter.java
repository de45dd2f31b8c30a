package cn.dallevan.gpms.sdk.resource.writer;

import cn.dallevan.gpms.sdk.ChannelContext;
import cn.dallevan.gpms.sdk.ChannelWriter;
import cn.dallevan.gpms.sdk.Result;
import cn.dallevan.gpms.sdk.resource.ApkFiles;
import cn.dallevan.gpms.sdk.resource.ChannelValues;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;

/**
 * Writes the channel values as the zip comment. A comment of another kind is kept: the write is
 * refused with ERROR_HAS_COMMENT.
 */
public class CommentWriter implements ChannelWriter {

    @Override
    public Result doWrite(String apkPath, byte[] message, Map<String, String> exInfo, ChannelContext context) {
        RandomAccessFile apk = null;
        try {
            apk = new RandomAccessFile(apkPath, "rw");
            byte[] comment = ApkFiles.readComment(apk);
            if (comment == null) {
                return Result.notFormat(apkPath);
            }
            if (comment.length > 0 && ChannelValues.fromComment(comment) == null) {
                return Result.hasComment(apkPath, new IOException("foreign zip comment"));
            }
            Map<String, String> values = ChannelValues.of(message, exInfo);
            ApkFiles.writeComment(apk, ChannelValues.toComment(values));
            Result result = new Result(Result.SUC, "v1 write success:" + apkPath);
            result.getResult().setVal(values);
            return result;
        } catch (Exception e) {
            return Result.unknown(apkPath, e);
        } finally {
            ApkFiles.close(apk);
        }
    }
}
