// Stand-in for the Umeng share SDK (com.umeng.socialize): sends a share to the platform's app and
// reports the outcome to the share listener. The app must be installed as PackageManager says,
// else the listener gets an error at once. The content goes to the app as an ACTION_SEND intent
// (package of the app, extras EXTRA_*) started for result; the app's answer comes back through
// onActivityResult: RESULT_CANCELED is a cancel, RESULT_OK a success, any other code an error.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;

public class UMShareAPI {
    public static final int REQUEST_CODE_SHARE = 10103;
    public static final String EXTRA_PLATFORM = "umeng_platform";
    public static final String EXTRA_TEXT = "umeng_text";
    public static final String EXTRA_WEB_URL = "umeng_web_url";
    public static final String EXTRA_WEB_TITLE = "umeng_web_title";
    public static final String EXTRA_WEB_DESCRIPTION = "umeng_web_description";
    public static final String EXTRA_WEB_THUMB = "umeng_web_thumb";
    public static final String EXTRA_IMAGES = "umeng_images";
    public static final String EXTRA_FILE_PROVIDER = "umeng_file_provider";

    private static UMShareAPI instance;
    private SHARE_MEDIA pendingMedia;
    private UMShareListener pendingListener;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA media) {
        String pkg = packageOf(media);
        if (pkg == null || activity == null) {
            return false;
        }
        try {
            return activity.getPackageManager().getPackageInfo(pkg, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SHARE_MEDIA media;
        UMShareListener listener;
        synchronized (this) {
            if (requestCode != REQUEST_CODE_SHARE || pendingListener == null) {
                return;
            }
            media = pendingMedia;
            listener = pendingListener;
            pendingMedia = null;
            pendingListener = null;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onResult(media);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel(media);
        } else {
            listener.onError(media, new RuntimeException("share failed, result code: " + resultCode));
        }
    }

    void doShare(Activity activity, ShareContent content, SHARE_MEDIA media, UMShareListener listener) {
        if (listener == null) {
            listener = new UMShareListener() {
                public void onStart(SHARE_MEDIA p) { }
                public void onResult(SHARE_MEDIA p) { }
                public void onError(SHARE_MEDIA p, Throwable t) { }
                public void onCancel(SHARE_MEDIA p) { }
            };
        }
        if (media == null || packageOf(media) == null) {
            listener.onError(media, new IllegalArgumentException("unsupported share platform: " + media));
            return;
        }
        listener.onStart(media);
        if (!PlatformConfig.isConfigured(media)) {
            listener.onError(media, new IllegalStateException(media.getName() + " app id not configured"));
            return;
        }
        if (!isInstall(activity, media)) {
            listener.onError(media, new IllegalStateException(media.getName() + " app not installed"));
            return;
        }
        if (content.mText == null && content.mWeb == null && content.mImages.isEmpty()) {
            listener.onError(media, new IllegalArgumentException("share content is empty"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(packageOf(media));
        intent.putExtra(EXTRA_PLATFORM, media.getName());
        intent.putExtra(EXTRA_TEXT, content.mText);
        intent.putExtra(EXTRA_FILE_PROVIDER, PlatformConfig.getFileProvider(media));
        UMWeb web = content.mWeb;
        if (web != null) {
            intent.putExtra(EXTRA_WEB_URL, web.toUrl());
            intent.putExtra(EXTRA_WEB_TITLE, web.getTitle());
            intent.putExtra(EXTRA_WEB_DESCRIPTION, web.getDescription());
            intent.putExtra(EXTRA_WEB_THUMB, web.getThumbImage() != null ? web.getThumbImage().getSource() : null);
        }
        ArrayList<String> images = new ArrayList<>();
        for (UMImage image : content.mImages) {
            images.add(image.getSource());
        }
        intent.putStringArrayListExtra(EXTRA_IMAGES, images);
        synchronized (this) {
            if (pendingListener != null) {
                pendingListener.onCancel(pendingMedia);
            }
            pendingMedia = media;
            pendingListener = listener;
        }
        activity.startActivityForResult(intent, REQUEST_CODE_SHARE);
    }

    private static String packageOf(SHARE_MEDIA media) {
        if (media == null) {
            return null;
        }
        switch (media) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            case QQ:
            case QZONE:
                return "com.tencent.mobileqq";
            case SINA:
                return "com.sina.weibo";
            default:
                return null;
        }
    }
}
