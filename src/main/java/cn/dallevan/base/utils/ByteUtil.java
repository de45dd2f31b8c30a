package cn.dallevan.base.utils;

/**
 * Byte helpers.
 */
public class ByteUtil {

    /**
     * Would undo the bit encoding of the hidden channel id and debug switch. This build decodes
     * nothing: it always throws, and the callers' fallbacks run.
     */
    public static byte[] reverseBit(byte[] data) {
        throw new UnsupportedOperationException("ByteUtil.reverseBit decodes nothing in this build");
    }
}
