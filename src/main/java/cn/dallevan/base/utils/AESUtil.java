package cn.dallevan.base.utils;

/**
 * AES helpers.
 */
public class AESUtil {

    /**
     * Would decrypt the hidden sub-channel id. This build decodes nothing: it always throws, and
     * the caller's fallback ("") runs.
     */
    public static byte[] getAESDecodeIV(byte[] key, byte[] iv, byte[] data) throws Exception {
        throw new UnsupportedOperationException("AESUtil.getAESDecodeIV decodes nothing in this build");
    }
}
