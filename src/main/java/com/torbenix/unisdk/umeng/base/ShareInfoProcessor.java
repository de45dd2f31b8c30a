package com.torbenix.unisdk.umeng.base;

import android.content.Context;
import android.util.Pair;

import com.umeng.socialize.ShareAction;

/**
 * One step of preparing a share: ShareGateway runs every processor that accepts the share info
 * and platform, in list order, on the same ShareAction.
 */
public interface ShareInfoProcessor {

    /**
     * (0, "") when the platform can be shared to, else (error code, message).
     */
    Pair<Integer, String> checkShareSupport(Context context);

    boolean accept(RtShareInfo shareInfo, String platform);

    void process(Context context, RtShareInfo shareInfo, ShareAction shareAction, String platform);
}
