package cn.dallevan.base.security;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Payload cipher of the request layer: AES-128/CBC/PKCS5Padding, the main key being the AES key
 * and the sub key the IV. Each generateKeys call gives a fresh random pair.
 */
public class CipherHelper {

    private static final int KEY_LENGTH = 16;
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final CipherHelper INSTANCE = new CipherHelper();

    private final SecureRandom random = new SecureRandom();

    public static CipherHelper getInstance() {
        return INSTANCE;
    }

    public static class Keys {
        private final byte[] mainKey;
        private final byte[] subKey;

        Keys(byte[] mainKey, byte[] subKey) {
            this.mainKey = mainKey;
            this.subKey = subKey;
        }

        public byte[] getMainKey() {
            return mainKey;
        }

        public byte[] getSubKey() {
            return subKey;
        }
    }

    public Keys generateKeys() {
        byte[] mainKey = new byte[KEY_LENGTH];
        byte[] subKey = new byte[KEY_LENGTH];
        random.nextBytes(mainKey);
        random.nextBytes(subKey);
        return new Keys(mainKey, subKey);
    }

    public byte[] encrypt(byte[] data, byte[] mainKey, byte[] subKey) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(mainKey, "AES"), new IvParameterSpec(subKey));
        return cipher.doFinal(data);
    }

    /**
     * Null when the data does not decrypt under these keys.
     */
    public byte[] decrypt(byte[] data, byte[] mainKey, byte[] subKey) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(mainKey, "AES"), new IvParameterSpec(subKey));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
