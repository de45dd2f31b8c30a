/*
 * Builds the Umeng content for the "more" platform. A media-only share attaches every converted
 * image. Otherwise it attaches a web link whose description joins the title, the summary and the
 * URL.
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
 * 对更多平台的特殊处理
 */
public class MoreFillActionProcessor extends FillActionProcessor {

    @Override
    public Pair<Integer, String> checkShareSupport(Context context) {
        return new Pair<Integer, String>(0, "");
    }

    @Override
    public boolean accept(RtShareInfo shareInfo, String platform) {
        return "more".equals(platform);
    }

    @Override
    public void process(Context context, RtShareInfo shareInfo, ShareAction shareAction, String platform) {
        UMImage[] images = generateThumbnailMedia(context, shareInfo);
        int imgNum = images != null ? images.length : 0;
        if (shareInfo.isOnlyMedia()) {
            shareAction.withMedias(images);
        } else {
            // For example, title "A", summary "B" and URL "u" give "A, B, u", and an empty summary
            // gives "A, u".
            StringBuilder sb = new StringBuilder();
            sb.append(shareInfo.getTitle()).append(", ");
            if (!TextUtils.isEmpty(shareInfo.getSummary())) {
                sb.append(shareInfo.getSummary()).append(", ");
            }
            sb.append(shareInfo.getUrl());

            UMWeb web = new UMWeb(shareInfo.getUrl());
            web.setTitle(shareInfo.getTitle());
            // Only the first image becomes the link's thumbnail, and any others are not attached.
            if (imgNum > 0) {
                web.setThumb(images[0]);
            }
            web.setDescription(sb.toString());
            shareAction.withMedia(web);
        }
    }
}
