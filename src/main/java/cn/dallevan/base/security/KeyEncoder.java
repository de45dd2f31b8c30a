package cn.dallevan.base.security;

import android.util.Base64;

/**
 * Encodes a key as text (Base64, one line).
 */
public class KeyEncoder {

    private static final KeyEncoder INSTANCE = new KeyEncoder();

    public static KeyEncoder getInstance() {
        return INSTANCE;
    }

    public String encode(byte[] key) {
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }
}
