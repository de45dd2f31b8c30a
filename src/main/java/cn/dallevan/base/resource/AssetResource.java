package cn.dallevan.base.resource;

import android.content.Context;

import cn.dallevan.base.file.AssetStreamable;
import cn.dallevan.base.file.PathBuilder;

/**
 * A resource read from the app's assets.
 */
public class AssetResource extends AssetStreamable {

    public AssetResource(Context context, PathBuilder path) {
        super(context, path);
    }
}
