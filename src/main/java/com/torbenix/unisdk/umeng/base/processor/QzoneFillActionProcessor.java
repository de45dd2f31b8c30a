/*
 * Converts share info for the Qzone target and checks for the same package as the QQ messenger
 * processor. A media-only share attaches every image with the summary as text. Otherwise it
 * attaches a web link titled from the share info, with the summary as its description and the
 * first image as its thumbnail.
 */
package com.torbenix.unisdk.umeng.base.processor;

import android.content.Context;
import android.util.Pair;

import com.torbenix.unisdk.umeng.base.RtShareInfo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * QQ空间平台的特殊处理
 */
public class QzoneFillActionProcessor extends FillActionProcessor {

    @Override
    public Pair<Integer, String> checkShareSupport(Context context) {
        return checkInstalled(context, "com.tencent.mobileqq");
    }

    @Override
    public boolean accept(RtShareInfo shareInfo, String platform) {
        boolean isQzone = "qq_share_qzone".equals(platform);
        return isQzone;
    }

    @Override
    public void process(Context context, RtShareInfo shareInfo, ShareAction shareAction, String platform) {
        UMImage[] images = generateThumbnailMedia(context, shareInfo);
        int imgNum = images != null ? images.length : 0;
        if (shareInfo.isOnlyMedia()) {
            // Null image slots from generateThumbnailMedia are passed along as they are.
            shareAction.withMedias(images);
            shareAction.withText(shareInfo.getSummary());
        } else {
            UMWeb web = new UMWeb(shareInfo.getUrl());
            web.setTitle(shareInfo.getTitle());
            // With no images, the link is sent without a thumbnail.
            if (imgNum > 0) {
                web.setThumb(images[0]);
            }
            // The summary is used as is, so an empty summary gives an empty description.
            web.setDescription(shareInfo.getSummary());
            shareAction.withMedia(web);
        }
    }
}
