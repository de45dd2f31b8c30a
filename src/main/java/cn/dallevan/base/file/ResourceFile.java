package cn.dallevan.base.file;

import android.content.Context;

/**
 * A resource file shipped inside the app, read from its assets by relative path.
 */
public class ResourceFile extends AssetStreamable {

    public ResourceFile(Context context, PathBuilder path) {
        super(context, path);
    }
}
