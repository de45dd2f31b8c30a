// Stand-in for the Umeng share SDK (com.umeng.socialize): the platform credentials the game sets.
// ShareAction refuses a platform whose app id is not set.
package com.umeng.socialize;

import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class PlatformConfig {
    private static String weixinId;
    private static String qqId;
    private static String sinaId;
    private static String wxFileProvider;
    private static String sinaFileProvider;
    private static String qqFileProvider;

    public static void setWeixin(String appId, String appSecret) {
        weixinId = appId;
    }

    public static void setWXFileProvider(String authority) {
        wxFileProvider = authority;
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        sinaId = appKey;
    }

    public static void setSinaFileProvider(String authority) {
        sinaFileProvider = authority;
    }

    public static void setQQZone(String appId, String appKey) {
        qqId = appId;
    }

    public static void setQQFileProvider(String authority) {
        qqFileProvider = authority;
    }

    static boolean isConfigured(SHARE_MEDIA media) {
        switch (media) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return !TextUtils.isEmpty(weixinId);
            case QQ:
            case QZONE:
                return !TextUtils.isEmpty(qqId);
            case SINA:
                return !TextUtils.isEmpty(sinaId);
            default:
                return false;
        }
    }

    static String getFileProvider(SHARE_MEDIA media) {
        switch (media) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return wxFileProvider;
            case QQ:
            case QZONE:
                return qqFileProvider;
            default:
                return sinaFileProvider;
        }
    }
}
