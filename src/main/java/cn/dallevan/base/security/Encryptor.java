package cn.dallevan.base.security;

/**
 * The encrypt spec of a request body: its keys (null for plain JSON) and its mode.
 */
public class Encryptor implements EncryptSpec {
    private final byte[] mainKey;
    private final byte[] subKey;
    private final EncryptMode mode;

    public Encryptor(byte[] mainKey, byte[] subKey, EncryptMode mode) {
        this.mainKey = mainKey;
        this.subKey = subKey;
        this.mode = mode;
    }

    @Override
    public EncryptMode getMode() {
        return mode;
    }
}
