/*
 * Static entry points for APK channel data, built on the V1 and V2 ChannelProcedure instances
 * supplied by ResourceManager. check runs both verifications and merges their outcomes. read tries
 * V2, then V1, then the file comment. write tries V2 and falls back to V1 only when the V2 check
 * did not pass. getSigBlockSize reports the size of the V2 signature block.
 */
package cn.dallevan.gpms.sdk;

import cn.dallevan.gpms.sdk.deps.check.ApkSignatureSchemeV2Verifier;
import cn.dallevan.gpms.sdk.resource.Resource;
import cn.dallevan.gpms.sdk.resource.ResourceManager;
import cn.dallevan.gpms.sdk.resource.reader.CommentReader;

import java.io.RandomAccessFile;
import java.util.Map;

public class Client {

    /**
     * 验证，目前只对V1、V2版本进行验证
     */
    public static Result check(String apkPath) {

        Result result = new Result();

        ChannelProcedure procedure = ResourceManager.applyProcedure(Resource.v1);
        Result v1Result = procedure.check(apkPath);

        procedure = ResourceManager.applyProcedure(Resource.v2);
        // Only the V2 procedure gets the verify and verifyRepeat flags.
        procedure.setVerify(true);
        procedure.setVerifyRepeat(true);
        Result v2Result = procedure.check(apkPath);

        // The merged result keeps code SUC whatever happens; the per-scheme outcomes are reported
        // only through the V1/V2 flags and codes.
        result.getResult().setV1(v1Result.getResult().isCheck());
        result.getResult().setV2(v2Result.getResult().isCheck());

        result.getResult().setV1Code(v1Result.getCode());
        result.getResult().setV2Code(v2Result.getCode());

        result.setTrace(v1Result.getTrace() + v2Result.getTrace());

        return result;
    }

    public static int getSigBlockSize(String apkPath) throws Exception {

        int actualSigBlockSize = 0;
        // The file is opened read-only and closed in the finally block even when findSignature
        // throws; any exceptions propagate to the caller.
        RandomAccessFile randomAccessFile = new RandomAccessFile(apkPath, "r");
        ApkSignatureSchemeV2Verifier.SignatureInfo signatureInfo;
        try {
            signatureInfo = ApkSignatureSchemeV2Verifier.findSignature(randomAccessFile);
        } finally {
            randomAccessFile.close();
        }

        if (signatureInfo != null) {
            // Uses the limit of the signature block buffer as its size; the method returns 0 when
            // no signature is found.
            actualSigBlockSize = signatureInfo.getSignatureBlock().limit();
        }

        return actualSigBlockSize;

    }

    /**
     * 读取渠道号 读取v2版本
     */
    public static Result read(String apkPath) {

        Result result = ResourceManager.applyProcedure(Resource.v2).read(apkPath);

        // Only a failure or a null value triggers the fallback, so an empty but non-null map
        // counts as found.
        if (!result.isSuccess() || result.getResult().getVal() == null) {
            //v2读取失败，再读取v1
            result = ResourceManager.applyProcedure(Resource.v1).read(apkPath);
        }

        if (!result.isSuccess() || result.getResult().getVal() == null) {

            //以上版本没有数据，尝试到文件末尾读取
            result = new CommentReader().doRead(apkPath, new ChannelContext());

        }
        return result;
    }

    /**
     * 写入数据 写入v2版本
     */
    public static Result write(String apkPath, byte[] message) {

        ChannelProcedure procedure = ResourceManager.applyProcedure(Resource.v2);
        procedure.setVerifyRepeat(true);
        Result result = procedure.write(apkPath, message, null);

        // isWrite is false only when the V2 check did not pass. If V2 passed its check but its
        // writers failed, there is no V1 fallback and the failed V2 result is returned.
        if (!procedure.isWrite()) {
            //v2未写入，改用v1写入
            result = ResourceManager.applyProcedure(Resource.v1).write(apkPath, message, null);
        }

        return result;
    }

    /**
     * Unlike the two-argument overload, a null or empty message is rejected with
     * ERROR_MESSAGE_INVALID before the file is touched.
     */
    public static Result write(String apkPath, byte[] message, Map<String, String> exInfo) {

        ChannelProcedure procedure = ResourceManager.applyProcedure(Resource.v2);
        procedure.setVerifyRepeat(true);

        if (message != null && message.length > 0) {
            Result result = procedure.write(apkPath, message, exInfo);

            if (!procedure.isWrite()) {
                //v2未写入，改用v1写入
                result = ResourceManager.applyProcedure(Resource.v1).write(apkPath, message, exInfo);
            }

            return result;
        } else {
            return Result.messageValid(apkPath);
        }

    }
}
