package com.torbenix.unisdk.umeng.base.buttons;

import android.app.Activity;

import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;

/**
 * A share board button of our own. showword and icon/grayicon are resource names (string and
 * drawable) as the share board takes them; keyword identifies the clicked button; platform is the
 * share platform key it stands for.
 */
public abstract class ShareButton {
    public String showword;
    public String keyword;
    public String icon;
    public String grayicon;
    public String platform;

    public abstract void onShareBtnClick(Activity activity, ShareContent content, UMShareListener listener);

    /**
     * The text a button hands on: title, description and URL of the web card, else the text.
     */
    protected static String contentText(ShareContent content) {
        if (content.mWeb == null) {
            return content.mText != null ? content.mText : "";
        }
        StringBuilder sb = new StringBuilder();
        if (content.mWeb.getDescription() != null) {
            sb.append(content.mWeb.getDescription());
        } else if (content.mWeb.getTitle() != null) {
            sb.append(content.mWeb.getTitle());
        }
        if (content.mWeb.toUrl() != null && sb.indexOf(content.mWeb.toUrl()) < 0) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(content.mWeb.toUrl());
        }
        return sb.toString();
    }
}
