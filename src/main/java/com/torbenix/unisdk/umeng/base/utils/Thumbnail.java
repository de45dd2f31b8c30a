/*
 * Loads an image from a content Uri or stream into a downsampled bitmap held by a Thumbnail, which
 * can then be shrunk, center-cropped, padded onto a canvas or rotated, or encoded straight to JPEG
 * bytes. Stream input goes through createWithStream, which reads the image bounds, rewinds, and
 * decodes with a sample size derived from maxWidth. Each transform builds a new bitmap, recycles
 * the previous one into mBitmap's place and returns this, so calls chain. recycle leaves mBitmap
 * null, so transforms must come before it.
 */
package com.torbenix.unisdk.umeng.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.net.Uri;

import com.torbenix.ejoysdk.utils.IOUtils;
import com.torbenix.ejoysdk.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class Thumbnail {
    private static final String TAG = "Thumbnail";
    public static final int DIRECTION_PORTRAIT = 1;
    public static final int DIRECTION_LANDSCAPE = 2;
    /**
     * The only bitmap this instance owns; every transform that produces a new bitmap recycles this
     * one before replacing it.
     */
    private Bitmap mBitmap;

    /**
     * A null Uri returns null without opening anything; any decode or open failure is logged and
     * also yields null, and the stream is closed in every case.
     */
    public static Thumbnail create(Context context, Uri imagePath, int maxWidth) {
        Thumbnail thumb = null;
        InputStream stream = null;
        try {
            if (imagePath != null) {
                stream = context.getContentResolver().openInputStream(imagePath);
                thumb = createWithStream(stream, maxWidth);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.w(TAG, "create thumb failed:" + e.getMessage());
        } finally {
            IOUtils.closeQuietly(stream);
        }
        return thumb;
    }

    /**
     * Goes through the constructor, so the Thumbnail works on its own mutable copy and the
     * caller's bitmap is not recycled by later transforms.
     */
    public static Thumbnail create(Bitmap bitmap) {
        return new Thumbnail(bitmap);
    }

    public static byte[] createThumbnailData(Context context, Uri imagePath) {
        // Defaults are a 512 px target width and JPEG quality 85.
        return createThumbnailData(context, imagePath, 512, 85);
    }

    /**
     * Unlike create, the Uri is not null-checked first; any error, including from opening, is
     * printed and null is returned.
     */
    public static byte[] createThumbnailData(Context context, Uri imagePath, int maxWidth, int quality) {
        InputStream stream = null;
        try {
            stream = context.getContentResolver().openInputStream(imagePath);
            return createThumbnailData(stream, maxWidth, quality);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(stream);
        }
        return null;
    }

    public static byte[] createThumbnailData(InputStream stream) {
        return createThumbnailData(stream, 512, 85);
    }

    /**
     * Returns null for a null stream or any failure; the caller's stream is read but not closed
     * here.
     */
    public static byte[] createThumbnailData(InputStream stream, int maxWidth, int quality) {
        ByteArrayOutputStream os = null;
        byte[] data = null;
        try {
            Thumbnail thumb = createWithStream(stream, maxWidth);
            if (thumb != null) {
                os = new ByteArrayOutputStream();
                Bitmap bitmap = thumb.getBitmap();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
                data = os.toByteArray();
                // The bytes are already copied out, and the Thumbnail is never returned, so its
                // bitmap is freed at once.
                bitmap.recycle();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(os);
        }
        return data;
    }

    /**
     * Two-pass decode: the first pass fills only opts.outWidth/outHeight, the second decodes
     * pixels from the same data.
     */
    public static Thumbnail createWithStream(InputStream stream, int maxWidth) {
        Thumbnail thumb = null;
        if (stream != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // Buffering with an unbounded mark lets reset rewind past everything the bounds pass
            // read, at the cost of keeping those bytes buffered.
            stream = new BufferedInputStream(stream);
            stream.mark(Integer.MAX_VALUE);
            try {
                BitmapFactory.decodeStream(stream, null, opts);
                stream.reset();
            } catch (Throwable e) {
                e.printStackTrace();
                LogUtil.w(TAG, "decodeStream failed:" + e.getMessage());
            }
            BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
            // Example: a 2000 px wide image with maxWidth 512 gives 3.9, truncated to a sample
            // size of 3.
            final float ratio = (float) opts.outWidth / maxWidth;
            decodeOpts.inSampleSize = (int) ratio;
            // Ratios below 2, including a negative one when the bounds pass failed and outWidth
            // stayed -1, decode at full size.
            if (decodeOpts.inSampleSize <= 1) {
                decodeOpts.inSampleSize = 1;
            }
            // If decoding yields null, the constructor throws; create and createThumbnailData
            // catch this and return null.
            thumb = new Thumbnail(BitmapFactory.decodeStream(stream, null, decodeOpts));
        }
        return thumb;
    }

    /**
     * The copy keeps the source config and is mutable, so transforms never touch the caller's
     * bitmap.
     */
    public Thumbnail(Bitmap bitmap) {
        mBitmap = bitmap.copy(bitmap.getConfig(), true);
    }

    private Thumbnail fixDirection(int direction) {
        // Rotation happens only when the current orientation disagrees with the requested one;
        // square bitmaps are never rotated. Example: 800x600 with DIRECTION_PORTRAIT becomes
        // 600x800.
        boolean rotate = (direction == DIRECTION_LANDSCAPE && mBitmap.getWidth() < mBitmap.getHeight())
                || (direction == DIRECTION_PORTRAIT && mBitmap.getHeight() < mBitmap.getWidth());
        Matrix matrix = new Matrix();
        if (rotate) {
            matrix.postRotate(90);
        }
        Bitmap bitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        recycle();
        mBitmap = bitmap;
        return this;
    }

    /**
     * Writes into a sina_share_tmp folder under the app's external files directory and returns the
     * File even if the write failed.
     */
    private static File saveBytesToUriFile(Context context, byte[] data, String name) {
        FileOutputStream os = null;
        File externalDir = context.getExternalFilesDir(null);
        File saveDir = new File(externalDir, "sina_share_tmp");
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        File uriFile = new File(saveDir, name);
        try {
            os = new FileOutputStream(uriFile);
            os.write(data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(os);
        }
        return uriFile;
    }

    public Thumbnail centerCrop(int dstWidth, int dstHeight) {
        return centerCrop(dstWidth, dstHeight, 0);
    }

    /**
     * Shrinks a bitmap larger than the target in both dimensions, then either pads it centered or
     * crops its centre onto a dstWidth x dstHeight canvas filled with color.
     */
    public Thumbnail centerCrop(int dstWidth, int dstHeight, int color) {
        Canvas canvas = new Canvas();
        Paint paint = new Paint();
        paint.setDither(false);
        paint.setFilterBitmap(true);
        Rect srcRect = new Rect();
        Rect dstRect = new Rect();
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
        if (dstWidth < width && dstHeight < height) { // 缩放大于dst的bitmap，保证最小边不小于dst，否者截断时会出现黑边
            // Example: 1000x600 to 300x200; height is the shorter side, so scale is 200/600 and
            // the bitmap becomes 333x200.
            float scale = width < height ? (float) (dstWidth / (float) width) : (float) (dstHeight / (float) height);
            Bitmap bitmap = Bitmap.createScaledBitmap(mBitmap, (int) (width * scale), (int) (height * scale), true);
            recycle();
            mBitmap = bitmap;
            width = mBitmap.getWidth();
            height = mBitmap.getHeight();
        }
        Bitmap out = null;
        // Example: 100x50 on 200x200 is drawn at (50, 75) with color filling the margins.
        if (width <= dstWidth && height <= dstHeight) {
            // 比居中的小
            out = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(out);
            canvas.drawColor(color);
            int l = (dstWidth - width) / 2;
            int t = (int) ((dstHeight - height) / 2);
            canvas.drawBitmap(mBitmap, l, t, paint);
        } else {
            // Uses the source's config when it has one, otherwise ARGB_8888.
            Bitmap.Config config = dstWidth == dstWidth && dstHeight == dstHeight && mBitmap.getConfig() != null ? mBitmap
                    .getConfig() : Bitmap.Config.ARGB_8888;
            out = Bitmap.createBitmap(dstWidth, dstHeight, config);
            canvas.setBitmap(out);
            canvas.drawColor(color);
            // Continuing 333x200 to 300x200: s is 16, so columns 16 to 316 are copied and t is 0.
            if (width > dstWidth) {
                int s = (width - dstWidth) / 2;
                srcRect.set(s, 0, s + dstWidth, height);
                int t = (int) ((dstHeight - height) / 2);
                dstRect.set(0, t, dstWidth, dstHeight - t);
            } else {
                // Here the height overflows, so a centered horizontal band of dstHeight rows is
                // taken and l centers it across.
                int s = (height - dstHeight) / 2;
                srcRect.set(0, s, width, s + dstHeight);
                int l = (int) ((dstWidth - width) / 2);
                dstRect.set(l, 0, dstWidth - l, dstHeight);
            }
            canvas.drawBitmap(mBitmap, srcRect, dstRect, paint);
        }
        if (out != null) {
            recycle();
            mBitmap = out;
        }
        return this;
    }

    public Thumbnail convertToLandscape() {
        return fixDirection(DIRECTION_LANDSCAPE);
    }

    public Thumbnail convertToPortrait() {
        return fixDirection(DIRECTION_PORTRAIT);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Safe to call repeatedly; afterwards getBitmap returns null and transforms cannot run.
     */
    public void recycle() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    public Thumbnail scale(int width, int height) {
        return scale(width, height, true);
    }

    public Thumbnail scale(int width, int height, boolean same) {
        Bitmap thumbnail = null;
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        // Example: scale(2000, 2000) on 1000x500 changes nothing, since only shrinking is done.
        if (width < w || height < h) { // 只处理需要缩小图片的情况
            if (same) {
                // The ratio comes from the width unless the width already matches. The bitmap's
                // own sizes are multiplied by it and truncated to int. Example: scale(200, 500) on
                // 1000x500 gives 200x100.
                float scale = width != w ? (float) width / (float) w : (float) height / (float) h;
                width = (int) (w * scale);
                height = (int) (h * scale);
            }
            // With same false the given width and height are used as is, so the aspect ratio can
            // change.
            thumbnail = Bitmap.createScaledBitmap(mBitmap, width, height, true);
        }
        if (thumbnail != null) {
            recycle();
            mBitmap = thumbnail;
        }
        return this;
    }

    public Thumbnail scaleCanvas(int dstWidth, int dstHeight) {
        return scaleCanvas(dstWidth, dstHeight, 0);
    }

    /**
     * Does not resize: the bitmap is centered on a new dstWidth x dstHeight canvas, with color
     * around it or its edges clipped if it is larger. Example: 100x50 onto 200x200 is drawn at
     * (50, 75).
     */
    public Thumbnail scaleCanvas(int dstWidth, int dstHeight, int color) {
        Bitmap out = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(color);
        float l = dstWidth / 2.0F - mBitmap.getWidth() / 2.0F;
        float t = dstHeight / 2.0F - mBitmap.getHeight() / 2.0F;
        canvas.drawBitmap(mBitmap, l, t, null);
        recycle();
        mBitmap = out;
        return this;
    }
}
