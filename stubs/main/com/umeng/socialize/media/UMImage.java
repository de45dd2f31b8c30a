// Stand-in for the Umeng share SDK (com.umeng.socialize): an image to share, from a bitmap, bytes,
// a file, a drawable resource or a URL.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {
    private final String source;

    public UMImage(Context context, Bitmap bitmap) {
        source = "bitmap:" + bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    public UMImage(Context context, byte[] bytes) {
        source = "bytes:" + bytes.length;
    }

    public UMImage(Context context, File file) {
        source = "file:" + file.getPath();
    }

    public UMImage(Context context, int resId) {
        source = "res:" + resId;
    }

    public UMImage(Context context, String url) {
        source = "url:" + url;
    }

    public void setThumb(UMImage thumb) {
    }

    /**
     * Where the image comes from, e.g. "url:https://..." or "bytes:1024".
     */
    public String getSource() {
        return source;
    }
}
