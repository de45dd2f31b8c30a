/*
 * Fills the empty URL, title and summary of a share info from a template given at construction,
 * and logs each replacement. It accepts every share info and platform and reports support
 * unconditionally. Media-only shares are left unchanged.
 */
package com.torbenix.unisdk.umeng.base.processor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.unisdk.umeng.base.RtShareInfo;
import com.torbenix.unisdk.umeng.base.ShareInfoProcessor;
import com.umeng.socialize.ShareAction;

/**
 * 对分享消息，默认参数的填充
 */
public class FillDefaultContentProcessor implements ShareInfoProcessor {
    private static final String TAG = "umeng#FillDefaultContentProcessor";

    /**
     * This default instance is always replaced by the constructor's argument.
     */
    private RtShareInfo template = new RtShareInfo();

    public FillDefaultContentProcessor(RtShareInfo template) {
        this.template = template;
    }

    @Override
    public Pair<Integer, String> checkShareSupport(Context context) {
        return new Pair<Integer, String>(0, "");
    }

    @Override
    public boolean accept(RtShareInfo shareInfo, String platform) {
        return true; // 这个容错处理
    }

    @Override
    public void process(Context context, RtShareInfo shareInfo, ShareAction shareAction, String platform) {
        // For a media-only share, an empty URL, title or summary stays empty.
        if (shareInfo.isOnlyMedia())
            return;

        // Each field is checked on its own. For example, a share info with only a title gets its
        // URL and summary from the template and keeps its own title.
        if (TextUtils.isEmpty(shareInfo.getUrl())) {
            shareInfo.setUrl(this.template.getUrl());
            LogUtil.e(TAG, String.format(">> ShareInfo processor >> url is missing, replace by: %s", this.template.getUrl()));
        }
        if (TextUtils.isEmpty(shareInfo.getTitle())) {
            shareInfo.setTitle(this.template.getTitle());
            LogUtil.e(TAG, String.format(">> ShareInfo processor >> title is missing, replace by: %s", this.template.getTitle()));
        }
        if (TextUtils.isEmpty(shareInfo.getSummary())) {
            shareInfo.setSummary(this.template.getSummary());
            LogUtil.e(TAG, String.format(">> ShareInfo processor >> summary is missing, replace by: %s", this.template.getSummary()));
        }
    }
}
