package cn.dallevan.base.security;

import java.nio.charset.StandardCharsets;

/**
 * Reads a config file of SecurityHelper's format as text.
 */
public class SecurityUtil {

    private static final SecurityUtil INSTANCE = new SecurityUtil();

    public static SecurityUtil getInstance() {
        return INSTANCE;
    }

    public String decrypt(byte[] data) throws Exception {
        return new String(SecurityHelper.getInstance().decrypt(data), StandardCharsets.UTF_8);
    }
}
