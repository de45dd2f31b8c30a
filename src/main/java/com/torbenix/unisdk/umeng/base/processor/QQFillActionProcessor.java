/*
 * Converts share info for the QQ messenger target, which is supported only if the QQ package is
 * installed. process attaches either all images plus the summary as text, or a web link with
 * title, description and first-image thumbnail.
 */
package com.torbenix.unisdk.umeng.base.processor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.torbenix.unisdk.umeng.base.RtShareInfo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 对QQ平台的特殊处理
 */
public class QQFillActionProcessor extends FillActionProcessor {

    @Override
    public Pair<Integer, String> checkShareSupport(Context context) {
        return checkInstalled(context, "com.tencent.mobileqq");
    }

    @Override
    public boolean accept(RtShareInfo shareInfo, String platform) {
        boolean isQQ = "qq_share_messenger".equals(platform);
        return isQQ;
    }

    /**
     * 自定义QQ的分享内容
     */
    @Override
    public void process(Context context, RtShareInfo shareInfo, ShareAction shareAction, String platform) {
        UMImage[] images = generateThumbnailMedia(context, shareInfo);
        int imgNum = images != null ? images.length : 0;
        if (shareInfo.isOnlyMedia()) {
            shareAction.withMedias(images);
            shareAction.withText(shareInfo.getSummary());
        } else {
            // An empty or null summary becomes a single space, unlike the Qzone and WeChat
            // processors, which pass the summary through unchanged.
            String summary = TextUtils.isEmpty(shareInfo.getSummary()) ? " " : shareInfo.getSummary();
            UMWeb web = new UMWeb(shareInfo.getUrl());
            web.setTitle(shareInfo.getTitle());
            web.setDescription(summary);
            // Without images, the link carries no thumbnail.
            if (imgNum > 0) {
                web.setThumb(images[0]);
            }
            shareAction.withMedia(web);
        }
    }
}
