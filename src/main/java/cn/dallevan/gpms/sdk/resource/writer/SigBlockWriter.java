package cn.dallevan.gpms.sdk.resource.writer;

import cn.dallevan.gpms.sdk.ChannelContext;
import cn.dallevan.gpms.sdk.ChannelWriter;
import cn.dallevan.gpms.sdk.Result;
import cn.dallevan.gpms.sdk.deps.check.ApkSignatureSchemeV2Verifier;
import cn.dallevan.gpms.sdk.resource.ApkFiles;
import cn.dallevan.gpms.sdk.resource.ChannelValues;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Adds (or replaces) the channel pair of the APK signing block. The signed parts of the APK are
 * not touched, so the v2 signature stays valid.
 */
public class SigBlockWriter implements ChannelWriter {

    @Override
    public Result doWrite(String apkPath, byte[] message, Map<String, String> exInfo, ChannelContext context) {
        RandomAccessFile apk = null;
        try {
            apk = new RandomAccessFile(apkPath, "rw");
            ApkSignatureSchemeV2Verifier.SignatureInfo info = ApkSignatureSchemeV2Verifier.findSigningBlock(apk);
            if (info == null) {
                return Result.notWrite(apkPath);
            }
            Map<String, String> values = ChannelValues.of(message, exInfo);
            Map<Integer, ByteBuffer> pairs = new LinkedHashMap<>(info.getPairs());
            pairs.put(ChannelValues.CHANNEL_BLOCK_ID, ByteBuffer.wrap(ChannelValues.toJson(values)));
            ApkSignatureSchemeV2Verifier.writeSigningBlock(apk, info, pairs);
            Result result = new Result(Result.SUC, "v2 write success:" + apkPath);
            result.getResult().setVal(values);
            return result;
        } catch (Exception e) {
            return Result.unknown(apkPath, e);
        } finally {
            ApkFiles.close(apk);
        }
    }
}
