package cn.dallevan.base.file;

import android.content.Context;

import cn.dallevan.base.stream.InputStreamable;

import java.io.InputStream;

/**
 * A file under the app's assets, by its relative path.
 */
public class AssetStreamable implements InputStreamable {
    private final Context context;
    private final PathBuilder path;

    public AssetStreamable(Context context, PathBuilder path) {
        this.context = context;
        this.path = path;
    }

    /**
     * Null when there is no such asset.
     */
    @Override
    public InputStream toInputStream() {
        try {
            return context.getAssets().open(path.toString());
        } catch (Exception e) {
            return null;
        }
    }
}
