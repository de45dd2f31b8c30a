/*
 * Wraps one Bitmap, taken from an existing bitmap or decoded from a File or path string, and turns
 * it into bytes through BitmapCompressor.
 */
package cn.dallevan.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * bitmap holder
 */

public class BitmapHolder {
    private Bitmap bitmap = null;

    public static BitmapHolder fromBitmap(Bitmap bitmap){
        BitmapHolder holder = new BitmapHolder();
        holder.setBitmap(bitmap);
        return holder;
    }

    public static BitmapHolder fromFile(File file){
        BitmapHolder holder = new BitmapHolder();
        // decodeFile returns null when the file cannot be decoded, so the holder may hold null,
        // and toBytes then passes null to the compressor.
        holder.setBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        return holder;
    }

    public static BitmapHolder fromPath(String path){
        BitmapHolder holder = new BitmapHolder();
        holder.setBitmap(BitmapFactory.decodeFile(path));
        return holder;
    }

    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public byte[] toBytes() throws Exception{
       return BitmapCompressor.compress(bitmap);
    }
}
