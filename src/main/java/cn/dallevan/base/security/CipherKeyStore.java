package cn.dallevan.base.security;

/**
 * Store of the key pair hidden in the pixels of dallevan/bg.png. The hidden keys are not decoded:
 * setKeys takes nothing and throws.
 */
public class CipherKeyStore {

    private static final CipherKeyStore INSTANCE = new CipherKeyStore();

    public static CipherKeyStore getInstance() {
        return INSTANCE;
    }

    public void setKeys(byte[] serverEncKey, byte[] clientDecKey) {
        throw new UnsupportedOperationException("CipherKeyStore decodes nothing: hidden keys are not decoded");
    }
}
