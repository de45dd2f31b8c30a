/*
 * Supplies the helpers that the platform processors share when turning share parameters into an
 * Umeng ShareAction. The first checks whether a package is installed; the second converts the
 * share info's image list into UMImage objects. Subclasses call checkInstalled from
 * checkShareSupport and generateThumbnailMedia from process. accept and the rest of the
 * ShareInfoProcessor contract are left to each subclass.
 */
package com.torbenix.unisdk.umeng.base.processor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Pair;

import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.unisdk.umeng.base.RtShareInfo;
import com.torbenix.unisdk.umeng.base.ShareInfoProcessor;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.List;

/**
 * 分享参数转换成分享action的处理
 */
public abstract class FillActionProcessor implements ShareInfoProcessor {
    private static final String TAG = "umeng#FillActionProcessor";

    /**
     * Returns true only when PackageManager returns info for the package. Any exception, including
     * the not-found exception thrown by getPackageInfo, is logged and yields false.
     */
    public static boolean hasPkgInstalled(Context context, String pkg) {
        boolean exist = false;
        try {
            PackageManager pManager = context.getPackageManager();
            if (pManager.getPackageInfo(pkg, 0) != null) {
                exist = true;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "hasPkgInstalled exception:" + e.getMessage());
        }
        return exist;
    }

    /**
     * Maps the install check to an (error code, message) pair: (0, "") when the package is
     * installed, or 10005 with a not-installed message otherwise.
     */
    protected Pair<Integer, String> checkInstalled(Context context, String pkg) {
        int errCode = 0;
        String errMsg = "";
        if (!hasPkgInstalled(context, pkg)) {
            errCode = 10005;
            errMsg = "未安装此应用";
        }
        return new Pair<Integer, String>(errCode, errMsg);
    }

    /**
     * Builds one UMImage per entry of the image list, in the same order, and a null list gives an
     * empty array. Each entry uses the first non-null source among bitmap, bytes and URI, so an
     * entry with none of these leaves a null slot.
     */
    protected UMImage[] generateThumbnailMedia(Context context, RtShareInfo shareInfo) {
        List<RtShareInfo.Image> infoImages = shareInfo.getImageList();
        int imageNum = infoImages != null ? infoImages.size() : 0;
        UMImage[] images = new UMImage[imageNum];
        for (int i = 0; i < imageNum; i++) {
            RtShareInfo.Image rtShareInfoImage = infoImages.get(i);
            UMImage image = null;
            if (rtShareInfoImage.getImageBitmap() != null) {
                image = new UMImage(context, rtShareInfoImage.getImageBitmap());
            } else if (rtShareInfoImage.getImageBytes() != null) {
                image = new UMImage(context, rtShareInfoImage.getImageBytes());
            } else if (rtShareInfoImage.getImageUri() != null) {
                Uri uri = rtShareInfoImage.getImageUri();
                // A file URI is loaded from its local path, and a drawable URI is read as a
                // resource id.
                if ("file".equals(uri.getScheme())) {
                    File file = new File(uri.getPath());
                    image = new UMImage(context, file);
                } else if ("drawable".equals(uri.getScheme())) {
                    try {
                        // The part after the scheme, without leading slashes, is parsed as an
                        // integer resource id. A non-numeric value is logged and leaves this slot null.
                        int id = Integer.parseInt(uri.getSchemeSpecificPart().replaceFirst("^/+", ""));
                        image = new UMImage(context, id);
                    } catch (NumberFormatException e) {
                        LogUtil.e(TAG, e.getMessage());
                    }
                } else {
                    // Any other scheme, such as http, is passed as the full URI string.
                    image = new UMImage(context, uri.toString());
                }
            }
            if (image != null) {
                // Each image becomes its own thumbnail, and null slots stay null in the returned
                // array.
                image.setThumb(image);
            }
            images[i] = image;
        }
        return images;
    }
}
