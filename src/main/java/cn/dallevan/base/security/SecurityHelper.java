package cn.dallevan.base.security;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's config file format, used for the asset dallevan/clientConfig, its sdcard copy and the
 * internal cache (SafetyFile): the 4 bytes "DVC1", a 16-byte IV, then the content encrypted with
 * AES-128/CBC/PKCS5Padding under FILE_KEY. A file can be made with
 * {@code { printf DVC1; printf $IV | xxd -r -p; openssl enc -aes-128-cbc -K <FILE_KEY hex> -iv $IV -in plain.json; }}.
 */
public class SecurityHelper {

    private static final byte[] MAGIC = {'D', 'V', 'C', '1'};
    private static final int IV_LENGTH = 16;
    /** 3f9a1c7e5b2d4a8810c6e2f47b935d01 */
    private static final byte[] FILE_KEY = {
            0x3f, (byte) 0x9a, 0x1c, 0x7e, 0x5b, 0x2d, 0x4a, (byte) 0x88,
            0x10, (byte) 0xc6, (byte) 0xe2, (byte) 0xf4, 0x7b, (byte) 0x93, 0x5d, 0x01};
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static final SecurityHelper INSTANCE = new SecurityHelper();

    private final SecureRandom random = new SecureRandom();

    public static SecurityHelper getInstance() {
        return INSTANCE;
    }

    public byte[] encrypt(byte[] content) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(FILE_KEY, "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(content);
        byte[] out = new byte[MAGIC.length + IV_LENGTH + body.length];
        System.arraycopy(MAGIC, 0, out, 0, MAGIC.length);
        System.arraycopy(iv, 0, out, MAGIC.length, IV_LENGTH);
        System.arraycopy(body, 0, out, MAGIC.length + IV_LENGTH, body.length);
        return out;
    }

    /**
     * Throws when the bytes are not in this format or do not decrypt.
     */
    public byte[] decrypt(byte[] data) throws Exception {
        int head = MAGIC.length + IV_LENGTH;
        if (data == null || data.length <= head
                || !Arrays.equals(MAGIC, Arrays.copyOfRange(data, 0, MAGIC.length))) {
            throw new IOException("not a config file of the SDK's format");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(FILE_KEY, "AES"),
                new IvParameterSpec(data, MAGIC.length, IV_LENGTH));
        return cipher.doFinal(data, head, data.length - head);
    }
}
