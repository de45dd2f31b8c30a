package cn.dallevan.gpms.sdk.resource.reader;

import cn.dallevan.gpms.sdk.ChannelContext;
import cn.dallevan.gpms.sdk.ChannelReader;
import cn.dallevan.gpms.sdk.Result;
import cn.dallevan.gpms.sdk.resource.ApkFiles;
import cn.dallevan.gpms.sdk.resource.ChannelValues;

import java.io.RandomAccessFile;
import java.util.Map;

/**
 * Reads the channel values from the zip comment at the end of the file.
 */
public class CommentReader implements ChannelReader {

    @Override
    public Result doRead(String apkPath, ChannelContext context) {
        Result fileError = ApkFiles.checkFile(apkPath);
        if (fileError != null) {
            return fileError;
        }
        RandomAccessFile apk = null;
        try {
            apk = new RandomAccessFile(apkPath, "r");
            byte[] comment = ApkFiles.readComment(apk);
            if (comment == null) {
                return Result.notFormat(apkPath);
            }
            Map<String, String> values = ChannelValues.fromComment(comment);
            if (values == null) {
                return new Result(Result.ERROR_NOT_HAS_META, "no channel in comment:" + apkPath);
            }
            Result result = new Result(Result.SUC, "comment read success:" + apkPath);
            result.getResult().setVal(values);
            return result;
        } catch (Exception e) {
            return Result.unknown(apkPath, e);
        } finally {
            ApkFiles.close(apk);
        }
    }
}
