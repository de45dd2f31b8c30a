package cn.dallevan.gpms.sdk.resource.reader;

import cn.dallevan.gpms.sdk.ChannelContext;
import cn.dallevan.gpms.sdk.ChannelReader;
import cn.dallevan.gpms.sdk.Result;
import cn.dallevan.gpms.sdk.deps.check.ApkSignatureSchemeV2Verifier;
import cn.dallevan.gpms.sdk.resource.ApkFiles;
import cn.dallevan.gpms.sdk.resource.ChannelValues;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Reads the channel values from their pair in the APK signing block.
 */
public class SigBlockReader implements ChannelReader {

    @Override
    public Result doRead(String apkPath, ChannelContext context) {
        RandomAccessFile apk = null;
        try {
            apk = new RandomAccessFile(apkPath, "r");
            ApkSignatureSchemeV2Verifier.SignatureInfo info = ApkSignatureSchemeV2Verifier.findSigningBlock(apk);
            ByteBuffer pair = info != null ? info.getPairs().get(ChannelValues.CHANNEL_BLOCK_ID) : null;
            if (pair == null) {
                return new Result(Result.ERROR_NOT_HAS_META, "no channel block:" + apkPath);
            }
            byte[] json = new byte[pair.remaining()];
            pair.duplicate().get(json);
            Result result = new Result(Result.SUC, "v2 read success:" + apkPath);
            result.getResult().setVal(ChannelValues.fromJson(json));
            return result;
        } catch (Exception e) {
            return Result.unknown(apkPath, e);
        } finally {
            ApkFiles.close(apk);
        }
    }
}
