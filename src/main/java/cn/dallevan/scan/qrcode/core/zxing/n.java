package cn.dallevan.scan.qrcode.core.zxing;

/**
 * The result of a scan: the text the QR code holds.
 */
public class n {

    private final String text;

    public n(String text) {
        this.text = text;
    }

    /**
     * The decoded text.
     */
    public String a() {
        return text;
    }
}
