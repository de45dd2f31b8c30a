package cn.dallevan.scan.base;

/**
 * What a scanned code asks for: type "auth" or "order", the session uuid and, for orders, the
 * platform.
 */
public class DecodeResult {
    public String type;
    public String uuid;
    public String platform;

    public DecodeResult() {
    }
}
