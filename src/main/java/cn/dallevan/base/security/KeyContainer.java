package cn.dallevan.base.security;

/**
 * The keys of one encrypted payload, raw and in their encoded (sendable) form.
 */
public class KeyContainer {
    private final byte[] mainKey;
    private final byte[] subKey;
    private String encodedMainKey;
    private String encodedSubKey;

    public KeyContainer(byte[] mainKey, byte[] subKey) {
        this.mainKey = mainKey;
        this.subKey = subKey;
    }

    public void setEncodedMainKey(String encodedMainKey) {
        this.encodedMainKey = encodedMainKey;
    }

    public void setEncodedSubKey(String encodedSubKey) {
        this.encodedSubKey = encodedSubKey;
    }

    public byte[] getMainKey() {
        return mainKey;
    }

    public byte[] getSubKey() {
        return subKey;
    }
}
