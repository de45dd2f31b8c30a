package cn.dallevan.gpms.sdk.resource.checker;

import cn.dallevan.gpms.sdk.ChannelContext;
import cn.dallevan.gpms.sdk.Checker;
import cn.dallevan.gpms.sdk.Result;
import cn.dallevan.gpms.sdk.resource.ApkFiles;
import cn.dallevan.gpms.sdk.resource.ChannelValues;

import java.io.RandomAccessFile;

/**
 * The file is a zip whose comment can carry the channel values. With verifyRepeat, values already
 * written are reported as ERROR_ALREADY_WRITE.
 */
public class V1Checker implements Checker {

    @Override
    public Result check(String apkPath, ChannelContext context) {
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
            Result result = new Result(Result.SUC, "v1 check success:" + apkPath);
            if (context.isVerifyRepeat() && ChannelValues.fromComment(comment) != null) {
                result = Result.alreadyWrite(apkPath);
            }
            result.getResult().setCheck(true);
            return result;
        } catch (Exception e) {
            return Result.unknown(apkPath, e);
        } finally {
            ApkFiles.close(apk);
        }
    }
}
