package cn.dallevan.base.security;

/**
 * Decoder of the payment callback url hidden in dallevan/CBUS. The hidden strings are not decoded
 * here: decrypt decodes nothing and throws.
 */
public class CryptoHelper {

    private static final CryptoHelper INSTANCE = new CryptoHelper();

    public static CryptoHelper getInstance() {
        return INSTANCE;
    }

    public byte[] decrypt(byte[] data) {
        throw new UnsupportedOperationException("CryptoHelper decodes nothing: hidden strings are not decoded");
    }
}
