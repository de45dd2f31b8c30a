/*
 * Converts share info for the Weibo target, which is supported only if the Weibo package is
 * installed. accept rejects shares whose extension object names a super group. Unlike the other
 * platform processors, a media-only share here carries at most the first image, and a link share
 * also sets the summary as share text.
 */
package com.torbenix.unisdk.umeng.base.processor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.torbenix.unisdk.umeng.base.RtShareInfo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONObject;

/**
 * 对新浪微博的特殊处理
 */
public class SinaFillActionProcessor extends FillActionProcessor {
    private static String TAG = "SinaFillActionProcessor";
    private static final String EXT_PARAM_STR = "ext_param_str";
    private static final String SUPER_GROUP_NAME = "super_group_name";
    private static final String SECTION_NAME = "section_name";

    @Override
    public Pair<Integer, String> checkShareSupport(Context context) {
        return checkInstalled(context, "com.sina.weibo");
    }

    @Override
    public boolean accept(RtShareInfo shareInfo, String platform) {
        boolean isSina = "sina_share_weibo".equals(platform);
        if (!isSina) {
            return false;
        }

        // A missing extension object accepts the share. optString returns "" for a missing key, so
        // only a non-empty super_group_name value rejects it.
        JSONObject extObjTmp = shareInfo.getExtObj();
        if (null != extObjTmp) {
            String superGroupName = extObjTmp.optString(SUPER_GROUP_NAME);
            if (!TextUtils.isEmpty(superGroupName)) {
                return false; // 不支持微博分享至超级话题
            }
        }
        return true;
    }

    @Override
    public void process(Context context, RtShareInfo shareInfo, ShareAction shareAction, String platform) {
        // Logs the full share detail at error level on every call.
        Log.e(TAG, shareInfo.toDetailString());
        UMImage[] images = generateThumbnailMedia(context, shareInfo);
        int imgNum = images != null ? images.length : 0;
        if (shareInfo.isOnlyMedia()) {
            // Only the first image is attached; with none, the share carries text alone.
            if (imgNum > 0) {
                shareAction.withMedia(images[0]);
            }
            shareAction.withText(shareInfo.getSummary());
        } else {
            UMWeb web = new UMWeb(shareInfo.getUrl());
            web.setTitle(shareInfo.getTitle());
            if (imgNum > 0) {
                web.setThumb(images[0]);
            }
            web.setDescription(shareInfo.getSummary());

            // The summary is sent both as the link's description and as the share text.
            shareAction.withText(shareInfo.getSummary());
            shareAction.withMedia(web);
        }
    }
}
