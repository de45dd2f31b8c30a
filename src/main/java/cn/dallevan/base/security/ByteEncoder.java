package cn.dallevan.base.security;

import cn.dallevan.base.utils.StringUtil;

/**
 * Encodes bytes as text fit for a header value (hex).
 */
public class ByteEncoder {

    public static String encode(byte[] bytes) {
        return StringUtil.toHexString(bytes);
    }
}
