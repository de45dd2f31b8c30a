/*
 * Converts share info for the WeChat chat and timeline targets, both of which require the WeChat
 * package. A media-only share attaches every image with the summary as text. Otherwise it attaches
 * a web link with title and summary, plus the first image as its thumbnail.
 */
package com.torbenix.unisdk.umeng.base.processor;

import android.content.Context;
import android.util.Pair;

import com.torbenix.unisdk.umeng.base.RtShareInfo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 对微信平台的特殊处理
 */
public class WechatFillActionProcessor extends FillActionProcessor {

    @Override
    public Pair<Integer, String> checkShareSupport(Context context) {
        return checkInstalled(context, "com.tencent.mm");
    }

    @Override
    public boolean accept(RtShareInfo shareInfo, String platform) {
        // Both targets map to this one processor, and process ignores the platform, so chat and
        // timeline get identical content.
        boolean isWechat = "wechat_share_messenger".equals(platform) || "wechat_share_timeline".equals(platform);
        return isWechat;
    }

    @Override
    public void process(Context context, RtShareInfo shareInfo, ShareAction shareAction, String platform) {
        UMImage[] images = generateThumbnailMedia(context, shareInfo);
        int imgNum = images != null ? images.length : 0;
        if (shareInfo.isOnlyMedia()) {
            // Null image slots from generateThumbnailMedia are passed along unchanged.
            shareAction.withMedias(images);
            shareAction.withText(shareInfo.getSummary());
        } else {
            UMWeb web = new UMWeb(shareInfo.getUrl());
            web.setTitle(shareInfo.getTitle());
            web.setDescription(shareInfo.getSummary());
            if (imgNum > 0) {
                // With no images, the link has no thumbnail.
                web.setThumb(images[0]);
            }
            shareAction.withMedia(web);
        }
    }
}
