package com.torbenix.unisdk.umeng.base.buttons;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * "Copy link" (platform fzlj): puts the share link into the clipboard. The share board reports it
 * as DROPBOX, which ShareGateway maps back to fzlj.
 */
public class CopyLinkButton extends ShareButton {

    public CopyLinkButton() {
        showword = "share_copy_link";
        keyword = "fzlj";
        icon = "umeng_socialize_copyurl";
        grayicon = "umeng_socialize_copyurl";
        platform = "fzlj";
    }

    @Override
    public void onShareBtnClick(Activity activity, ShareContent content, UMShareListener listener) {
        String link = content.mWeb != null && content.mWeb.toUrl() != null ? content.mWeb.toUrl() : contentText(content);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            listener.onError(SHARE_MEDIA.DROPBOX, new IllegalStateException("no clipboard"));
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("link", link));
        listener.onResult(SHARE_MEDIA.DROPBOX);
    }
}
