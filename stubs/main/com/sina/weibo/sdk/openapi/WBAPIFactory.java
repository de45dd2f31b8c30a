// Stand-in for the Weibo SDK (com.sina.weibo.sdk). registerApp accepts a non-empty app key.
// shareMessage sends the message to the Weibo app (package com.sina.weibo; it must be installed
// as PackageManager says) as an ACTION_SEND intent started for result, extras EXTRA_*; image
// content URIs are granted for reading. The app's answer comes back as the activity result's data,
// which the game passes to doResultIntent: EXTRA_RESP_ERRCODE 0 (or no answer code) completes the
// share, 1 cancels it, any other code is an error with EXTRA_RESP_ERRSTR.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.util.ArrayList;

public class WBAPIFactory {
    public static final int REQUEST_CODE_SHARE = 32973;
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String EXTRA_APP_KEY = "_weibo_app_key";
    public static final String EXTRA_TEXT = "_weibo_text";
    public static final String EXTRA_TITLE = "_weibo_title";
    public static final String EXTRA_WEB_URL = "_weibo_web_url";
    public static final String EXTRA_WEB_THUMB_SIZE = "_weibo_web_thumb_size";
    public static final String EXTRA_SUPER_GROUP = "_weibo_super_group";
    public static final String EXTRA_RESP_ERRCODE = "_weibo_resp_errcode";
    public static final String EXTRA_RESP_ERRSTR = "_weibo_resp_errstr";

    public static IWBAPI createWBAPI(Activity activity) {
        return new IWBAPI() {
            private AuthInfo authInfo;
            private boolean sharePending;

            @Override
            public void registerApp(Context context, AuthInfo info, SdkListener listener) {
                if (info == null || TextUtils.isEmpty(info.getAppKey())) {
                    listener.onInitFailure(new IllegalArgumentException("weibo app key is empty"));
                    return;
                }
                authInfo = info;
                listener.onInitSuccess();
            }

            @Override
            public void shareMessage(Activity caller, WeiboMultiMessage message, boolean clientOnly) {
                if (authInfo == null) {
                    throw new IllegalStateException("weibo app not registered");
                }
                try {
                    caller.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    throw new IllegalStateException("weibo app not installed");
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage(WEIBO_PACKAGE);
                intent.putExtra(EXTRA_APP_KEY, authInfo.getAppKey());
                if (message.textObject != null) {
                    intent.putExtra(EXTRA_TEXT, message.textObject.text);
                    intent.putExtra(EXTRA_TITLE, message.textObject.title);
                }
                if (message.multiImageObject != null && message.multiImageObject.imageList != null) {
                    ArrayList<Uri> uris = message.multiImageObject.imageList;
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                if (message.mediaObject != null) {
                    intent.putExtra(EXTRA_WEB_URL, message.mediaObject.actionUrl);
                    intent.putExtra(EXTRA_WEB_THUMB_SIZE, message.mediaObject.thumbData == null ? 0 : message.mediaObject.thumbData.length);
                }
                if (message.superGroupObject != null) {
                    intent.putExtra(EXTRA_SUPER_GROUP, message.superGroupObject.sgName);
                }
                sharePending = true;
                caller.startActivityForResult(intent, REQUEST_CODE_SHARE);
            }

            @Override
            public void doResultIntent(Intent data, WbShareCallback callback) {
                if (!sharePending || callback == null) {
                    return;
                }
                sharePending = false;
                int code = data == null ? 0 : data.getIntExtra(EXTRA_RESP_ERRCODE, 0);
                if (code == 0) {
                    callback.onComplete();
                } else if (code == 1) {
                    callback.onCancel();
                } else {
                    callback.onError(new UiError(code, data.getStringExtra(EXTRA_RESP_ERRSTR)));
                }
            }
        };
    }
}
