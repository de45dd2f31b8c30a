/*
 * Accepts any share info with a non-empty URL, whatever the platform, and reports every platform
 * as supported. Unless the share is media-only, process reads the URL and writes the same value
 * back. It leaves the ShareAction untouched.
 */
package com.torbenix.unisdk.umeng.base.processor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.torbenix.unisdk.umeng.base.RtShareInfo;
import com.torbenix.unisdk.umeng.base.ShareInfoProcessor;
import com.umeng.socialize.ShareAction;

public class FillCommonParamsProcessor implements ShareInfoProcessor {
    private static final String PLATFORM = "android";

    private long lastLoginUcid = 0;
    private String lastRtId = "";

    @Override
    public Pair<Integer, String> checkShareSupport(Context context) {
        // Always (0, ""), with no install check.
        return new Pair<Integer, String>(0, "");
    }

    @Override
    public boolean accept(RtShareInfo shareInfo, String platform) {
        // TextUtils.isEmpty treats null and "" alike, so a null URL is rejected too.
        boolean ok = !TextUtils.isEmpty(shareInfo.getUrl());
        return ok;
    }

    @Override
    public void process(Context context, RtShareInfo shareInfo, ShareAction shareAction, String platform) {
        if (shareInfo.isOnlyMedia())
            return;

        String url = shareInfo.getUrl();
        shareInfo.setUrl(url);
    }
}
