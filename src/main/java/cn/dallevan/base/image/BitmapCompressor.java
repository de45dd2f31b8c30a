package cn.dallevan.base.image;

import android.graphics.Bitmap;

/**
 * Reads the bytes hidden in the pixels of a bitmap.
 */
public class BitmapCompressor {

    /**
     * Would read the keys hidden in the pixels of the background image. This build decodes
     * nothing: it always throws, and the caller's fallback runs.
     */
    public static byte[] compress(Bitmap bitmap) throws Exception {
        throw new UnsupportedOperationException("BitmapCompressor.compress decodes nothing in this build");
    }
}
