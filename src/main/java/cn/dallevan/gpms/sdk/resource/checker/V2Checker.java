package cn.dallevan.gpms.sdk.resource.checker;

import cn.dallevan.gpms.sdk.ChannelContext;
import cn.dallevan.gpms.sdk.Checker;
import cn.dallevan.gpms.sdk.Result;
import cn.dallevan.gpms.sdk.deps.check.ApkSignatureSchemeV2Verifier;
import cn.dallevan.gpms.sdk.resource.ApkFiles;
import cn.dallevan.gpms.sdk.resource.ChannelValues;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The APK has a signing block with a v2 signature, which keeps it in the context. With verify, the
 * v2 signature block must be a well-formed list of signers (signed data, signatures, public key);
 * with verifyRepeat, a channel pair already written is reported as ERROR_ALREADY_WRITE.
 */
public class V2Checker implements Checker {

    @Override
    public Result check(String apkPath, ChannelContext context) {
        Result fileError = ApkFiles.checkFile(apkPath);
        if (fileError != null) {
            return fileError;
        }
        RandomAccessFile apk = null;
        try {
            apk = new RandomAccessFile(apkPath, "r");
            ApkSignatureSchemeV2Verifier.SignatureInfo info = ApkSignatureSchemeV2Verifier.findSignature(apk);
            if (info == null) {
                return new Result(Result.ERROR_NOT_HAS_SIG_BLOCK, "no v2 signature block:" + apkPath);
            }
            context.setSignatureInfo(info);
            if (context.isVerify() && !isWellFormed(info.getSignatureBlock())) {
                return new Result(Result.ERROR_VERFIY, "v2 signature block malformed:" + apkPath);
            }
            Result result = new Result(Result.SUC, "v2 check success:" + apkPath);
            if (context.isVerifyRepeat() && info.getPairs().containsKey(ChannelValues.CHANNEL_BLOCK_ID)) {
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

    private static boolean isWellFormed(ByteBuffer block) {
        ByteBuffer signers = block.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer list = lengthPrefixed(signers);
        if (list == null || signers.hasRemaining() || !list.hasRemaining()) {
            return false;
        }
        while (list.hasRemaining()) {
            ByteBuffer signer = lengthPrefixed(list);
            if (signer == null) {
                return false;
            }
            for (int i = 0; i < 3; i++) {
                ByteBuffer part = lengthPrefixed(signer);
                if (part == null || !part.hasRemaining()) {
                    return false;
                }
            }
        }
        return true;
    }

    private static ByteBuffer lengthPrefixed(ByteBuffer source) {
        if (source.remaining() < 4) {
            return null;
        }
        int len = source.getInt();
        if (len < 0 || len > source.remaining()) {
            return null;
        }
        ByteBuffer part = source.slice().order(ByteOrder.LITTLE_ENDIAN);
        part.limit(len);
        source.position(source.position() + len);
        return part;
    }
}
