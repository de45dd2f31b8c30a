/*
 * Shares RtShareInfo content to Weibo through the Weibo SDK and reports the outcome to a
 * UMShareListener. share stores the listener and registers the SDK lazily through initSdk. It then
 * builds a WeiboMultiMessage from text, the first image, a web page and super group parts, and
 * passes it to shareMessage. The SDK's result comes back through onActivityResult into
 * doResultIntent, which calls this object's WbShareCallback methods. Those funnel into onShareSucc
 * or onShareFailed, which fire the stored listener once and then clear it. Local images are
 * written into a sina_share_tmp folder under the external files directory and exposed as
 * FileProvider URIs on API 24 and above.
 */
package com.torbenix.unisdk.umeng.base.originplatform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.torbenix.ejoysdk.EjoySDK;
import com.torbenix.ejoysdk.androidcompact.FileProvider;
import com.torbenix.ejoysdk.utils.AsyncCallback;
import com.torbenix.ejoysdk.utils.FileUtil;
import com.torbenix.ejoysdk.utils.IOUtils;
import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.unisdk.umeng.base.RtShareInfo;
import com.torbenix.unisdk.umeng.base.utils.Thumbnail;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.SuperGroupObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class SinaPlatform extends AbsSharePlatform implements WbShareCallback {

    private static final String TAG = "SinaPlatformImpl";

    /**
     * Stays null until registration starts and is reset to null on failure, so the next share
     * tries to register again.
     */
    private IWBAPI mWBAPI;
    /**
     * Holds the listener for the current share only. A new share overwrites it, and it is cleared
     * after the first outcome, so later callbacks are logged and dropped.
     */
    private UMShareListener mUMShareListener;

    private String mAppId;
    private String mAppSecret;
    /**
     * The package name plus ".fileprovider"; fileToUri passes it to FileProvider on API 24 and
     * above.
     */
    private String mSinaAuthority;

    /**
     * Combined with an index, e.g. "img_0", "img_1". Because the names repeat, every share
     * overwrites the temp files of the previous one.
     */
    private static final String TMP_IMG_FILE_PREFIX = "img_";

    private static final String EXT_PARAM_STR = "ext_param_str";
    private static final String SUPER_GROUP_NAME = "super_group_name";
    private static final String SECTION_NAME = "section_name";

    /**
     * The permission scope passed to AuthInfo when the SDK is registered.
     */
    private static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,invitation_write";

    /**
     * These codes reach the listener inside a RuntimeException message of the form "code-msg",
     * e.g. "7015111-cancelled".
     */
    private static final int CODE_SINA_INIT_FAILED = 7015110;
    private static final int CODE_SHARE_CACELLED = 7015111;
    private static final int CODE_SHARE_FAILED = 7015112;

    private static final String SINA_TEMP_PATH = "sina_share_tmp";

    public SinaPlatform(String appId, String appSecret) {
        this.mAppId = appId;
        this.mAppSecret = appSecret;
        mSinaAuthority = EjoySDK.getInstance().getAppCtx().getPackageName() + ".fileprovider";
    }

    /**
     * A null list gives an empty result. Images that yield no URI are skipped, so the output can
     * be shorter than the input: with three images where the second fails, it holds the URIs from
     * img_0 and img_2.
     */
    private ArrayList<Uri> imageToUriList(List<RtShareInfo.Image> imageList) {
        int count = (imageList != null ? imageList.size() : 0);
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String fileName = TMP_IMG_FILE_PREFIX + i;
            Uri imageUri = getShareUriForImage(imageList.get(i), fileName);
            if (imageUri != null) {
                uris.add(imageUri);
            }
        }
        return uris;
    }

    private File getCachePath(Context ctx) {
        return ctx.getExternalFilesDir( null);
    }

    /**
     * Raw bytes take priority over a URI. An image with neither, or one whose bytes fail to save,
     * gives null.
     */
    private Uri getShareUriForImage(RtShareInfo.Image image, String fileName) {
        Context ctx = EjoySDK.getInstance().getAppCtx();
        Uri result = null;
        File targetFile = null;

        if (image.getImageBytes() != null) {    // bytes + fileName
            targetFile = saveBytesToUriFile(ctx, image.getImageBytes(), fileName);
        } else if (image.getImageUri() != null) {
            Uri originUri = image.getImageUri();
            String scheme = originUri.getScheme();
            // A path with no scheme or a file: URI is copied into the temp folder, so it can be
            // exposed through the provider authority rather than as a raw path.
            if (TextUtils.isEmpty(scheme) || "file".equals(scheme)) {
                targetFile = copyToCacheDir(ctx, new File(originUri.getPath()), fileName);
                if (targetFile == null) {
                    LogUtil.w(TAG, "imageToUriList, copyToCacheDir failed");
                    return result;
                }
            } else if ("http".equals(scheme) || "https".equals(scheme)) {
                // Remote URLs are passed on as they are, without copying.
                result = originUri;
            } else {
                // Any other scheme, such as content, is not supported here and gives null.
                return result;
            }
        }

        if (targetFile != null) {
            result = fileToUri(ctx, targetFile);
        }

        return result;
    }

    private Uri fileToUri(Context ctx, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(ctx, mSinaAuthority, file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Registers the SDK only once; later calls report success straight away while mWBAPI is
     * non-null. mWBAPI is assigned before registerApp reports back.
     */
    private void initSdk(Activity activity, final AsyncCallback<Boolean> callback) {
        if (mWBAPI == null) {
            try {
                AuthInfo authInfo = new AuthInfo(activity,
                        mAppId, null, SCOPE);
                mWBAPI = WBAPIFactory.createWBAPI(activity);
                mWBAPI.registerApp(activity, authInfo, new SdkListener() {
                    @Override
                    public void onInitSuccess() {
                        callback.onSuccess(Boolean.TRUE);
                    }

                    @Override
                    public void onInitFailure(Exception e) {
                        // Clearing the handle lets the next share attempt registration again
                        // rather than reuse a failed instance.
                        mWBAPI = null;
                        callback.onFail(CODE_SINA_INIT_FAILED, e.getMessage());
                    }
                });
            } catch(Throwable e) {
                // Exceptions thrown while setting up are reported with the same init-failure code
                // as a failure from the SDK listener.
                mWBAPI = null;
                callback.onFail(CODE_SINA_INIT_FAILED, e.getMessage());
                LogUtil.w(TAG, "");
                e.printStackTrace();
            }
        } else {
            callback.onSuccess(Boolean.TRUE);
        }
    }

    @Override
    public void onActivityResult(Activity caller, int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "onActivityResult received");
        // Results that arrive before registration, or after it failed, are ignored. Otherwise
        // doResultIntent routes them to onComplete, onError or onCancel on this object.
        if (mWBAPI != null) {
            try {
                mWBAPI.doResultIntent(data, this);
            } catch (Throwable e) {
                LogUtil.w("onActivityResult to sina failed:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    private void onShareFailed(int code, String msg) {
        if (mUMShareListener == null) {
            LogUtil.w(TAG, "onShareFailed skip , listener is nil, code:" + code +", msg:" + msg);
            return;
        }
        // After this the listener is cleared, so only the first outcome of a share reaches the
        // caller.
        mUMShareListener.onError(SHARE_MEDIA.SINA, new RuntimeException(code + "-" + msg));
        mUMShareListener = null;
    }

    private void onShareSucc() {
        if (mUMShareListener == null) {
            LogUtil.w(TAG, "onShareSucc skip , listener is nil");
            return;
        }
        mUMShareListener.onResult(SHARE_MEDIA.SINA);
        mUMShareListener = null;
    }

    @Override
    public void onComplete() {
        LogUtil.d(TAG, "share onComplete");
        onShareSucc();
    }

    @Override
    public void onError(UiError error) {
        LogUtil.d(TAG, "share onError:" + error.errorCode + ", msg:" + error.errorMessage);
        // The SDK's own error code and message are passed through unchanged.
        onShareFailed(error.errorCode, error.errorMessage);
    }

    @Override
    public void onCancel() {
        LogUtil.d(TAG, "share onCancel");
        onShareFailed(CODE_SHARE_CACELLED, "cancelled");
    }

    @Override
    public void share(final Activity activity, final RtShareInfo shareInfo,
                      UMShareListener listener) {
        // The listener is stored before initSdk runs, so an init failure also reaches it through
        // onFail and onShareFailed.
        mUMShareListener = listener;

        initSdk(activity, new AsyncCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                try {
                    LogUtil.d(TAG, "initSdk succ share received");
                    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

                    //text
                    String summary = shareInfo.getSummary();
                    String title = shareInfo.getTitle();
                    // A text object is added when either the summary or the title is non-empty;
                    // the other field may then be empty or null.
                    if (!TextUtils.isEmpty(summary) || !TextUtils.isEmpty(title)) {
                        TextObject textObject = new TextObject();
                        textObject.text = summary;
                        textObject.title = title;
                        weiboMessage.textObject = textObject;
                    }

                    //images
                    List<RtShareInfo.Image> imageList = shareInfo.getImageList();
                    int imageCount = (imageList != null ? imageList.size() : 0);
                    // Only the first image is shared even when the list has more, and its title is
                    // the summary rather than the title.
                    if (imageCount > 0) {
                        MultiImageObject imageObject = new MultiImageObject();
                        RtShareInfo.Image firstImage = imageList.get(0);
                        ArrayList<RtShareInfo.Image> subImages = new ArrayList<>();
                        subImages.add(firstImage);
                        imageObject.imageList = imageToUriList(subImages);
                        imageObject.title = shareInfo.getSummary();
                        weiboMessage.multiImageObject = imageObject;
                    }

                    //web
                    if (!TextUtils.isEmpty(shareInfo.getUrl())) {
                        WebpageObject webObj = new WebpageObject();
                        webObj.identify = UUID.randomUUID().toString();
                        webObj.title = shareInfo.getTitle();
                        webObj.description = shareInfo.getSummary();
                        webObj.actionUrl = shareInfo.getUrl();
                        webObj.defaultText = shareInfo.getSummary();
                        if (imageCount > 0) {
                            RtShareInfo.Image firstImage = imageList.get(0);
                            // Uses the same "img_0" name as the image object above, so the same
                            // temp file is written again for the thumbnail.
                            Uri imageUri = getShareUriForImage(firstImage, TMP_IMG_FILE_PREFIX + "0");
                            if (imageUri != null) {
                                webObj.thumbData = Thumbnail.createThumbnailData(activity, imageUri);
                            }
                        }
                        // Falls back to the app icon, compressed as JPEG at quality 100. If the
                        // icon is not a BitmapDrawable, the cast throws, the error is caught, and
                        // thumbData stays null.
                        if (webObj.thumbData == null) {
                            ByteArrayOutputStream outputStream = null;
                            Context ctx = EjoySDK.getInstance().getAppCtx();
                            PackageManager pm = ctx.getPackageManager();
                            Drawable drawable = pm.getApplicationInfo(ctx.getPackageName(), 0).loadIcon(pm);

                            try {
                                outputStream = new ByteArrayOutputStream();
                                ((BitmapDrawable) drawable).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                webObj.thumbData = outputStream.toByteArray();
                            } catch (Throwable e) {
                                e.printStackTrace();
                                LogUtil.w(TAG, "create thumbData with drawable failed:" + e.getMessage());
                            }
                            IOUtils.closeQuietly(outputStream);
                        }
                        weiboMessage.mediaObject = webObj;
                    }

                    //super group
                    JSONObject jsonObject = shareInfo.getExtObj();
                    // A super group is attached only when super_group_name is non-empty; the
                    // section name and the extra parameter default to "" through optString.
                    if (jsonObject != null) {
                        String sgName = jsonObject.optString(SUPER_GROUP_NAME);
                        if (!TextUtils.isEmpty(sgName)) {
                            LogUtil.d(TAG, "sina super group name:" + sgName);
                            SuperGroupObject group = new SuperGroupObject();
                            group.sgName = sgName;
                            group.secName = jsonObject.optString(SECTION_NAME);
                            group.sgExtParam = jsonObject.optString(EXT_PARAM_STR);
                            weiboMessage.superGroupObject = group;
                        }
                    }

                    mWBAPI.shareMessage(activity, weiboMessage, true);
                } catch (Throwable e) {
                    onShareFailed(CODE_SHARE_FAILED, e.getMessage());
                    LogUtil.w(TAG, "share failed, message:" + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errCode, String msg) {
                // An init failure reaches the listener with the code it carried, usually
                // CODE_SINA_INIT_FAILED.
                onShareFailed(errCode, msg);
            }
        });
    }

    /**
     * Writes the bytes into the temp folder and overwrites any file of the same name. Returns null
     * if the write fails for any reason, including a folder that mkdirs could not create.
     */
    private File saveBytesToUriFile(Context ctx, byte[] data, String fileName) {
        File cachePath = getCachePath(ctx);
        File sharePath = new File(cachePath, SINA_TEMP_PATH);
        if (!sharePath.exists()) {
            sharePath.mkdirs();
        }

        File targetFile = new File(sharePath, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(targetFile);
            fos.write(data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            targetFile = null;
        } catch (Throwable e) {
            e.printStackTrace();
            targetFile = null;
        } finally {
            IOUtils.closeQuietly(fos);
        }
        return targetFile;
    }

    /**
     * Copies the file into the temp folder under targetName. Returns null when FileUtil.copyFile
     * reports false, so callers must check for null.
     */
    public File copyToCacheDir(Context context, File file, String targetName) {
        File cachePath = getCachePath(context);
        File tarDir = new File(cachePath, SINA_TEMP_PATH);
        if (!tarDir.exists()) {
            tarDir.mkdirs();
        }
        File targetFile = new File(tarDir, targetName);
        boolean result = FileUtil.copyFile(file, targetFile);
        LogUtil.i("EjoyFileProvider copyToCacheDir result: " + result);
        if (result != true) {
            targetFile = null;
        }
        return targetFile;
    }
}
