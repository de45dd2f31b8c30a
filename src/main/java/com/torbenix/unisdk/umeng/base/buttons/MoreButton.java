package com.torbenix.unisdk.umeng.base.buttons;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;

/**
 * "More" (platform more): hands the share text to the system share chooser.
 */
public class MoreButton extends ShareButton {

    public MoreButton() {
        showword = "share_more";
        keyword = "more";
        icon = "umeng_socialize_more";
        grayicon = "umeng_socialize_more";
        platform = "more";
    }

    @Override
    public void onShareBtnClick(Activity activity, ShareContent content, UMShareListener listener) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, contentText(content));
        if (content.mWeb != null && content.mWeb.getTitle() != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, content.mWeb.getTitle());
        }
        try {
            activity.startActivity(Intent.createChooser(send, null));
            listener.onResult(null);
        } catch (Exception e) {
            listener.onError(null, e);
        }
    }
}
