/*
 * Mutable state shared by the checkers, readers and writers of one ChannelProcedure. It holds the
 * verify flags that check copies in, a slot for V2 signature info, and a trace buffer to which
 * each step appends its message.
 */
package cn.dallevan.gpms.sdk;

import cn.dallevan.gpms.sdk.deps.check.ApkSignatureSchemeV2Verifier;

public class ChannelContext {

    private ApkSignatureSchemeV2Verifier.SignatureInfo signatureInfo;
    private boolean verify = false;
    private boolean verifyRepeat = false;
    /**
     * Nothing here clears the trace, so messages pile up across every call made with the same
     * context.
     */
    public StringBuilder trace = new StringBuilder();

    public ApkSignatureSchemeV2Verifier.SignatureInfo getSignatureInfo() {
        return signatureInfo;
    }

    public StringBuilder getTrace() {
        return trace;
    }

    public boolean isVerify() {
        return verify;
    }

    public boolean isVerifyRepeat() {
        return verifyRepeat;
    }

    public void setSignatureInfo(ApkSignatureSchemeV2Verifier.SignatureInfo signatureInfo) {
        this.signatureInfo = signatureInfo;
    }

    public void setTrace(StringBuilder trace) {
        this.trace = trace;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    public void setVerifyRepeat(boolean verifyRepeat) {
        this.verifyRepeat = verifyRepeat;
    }
}
