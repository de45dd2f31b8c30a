package com.torbenix.unisdk.umeng.base.buttons;

import android.app.Activity;

import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;

/**
 * A button for a platform the game names itself. No share path exists for such a platform here,
 * so a click reports an error naming it.
 */
public class CustomButton extends ShareButton {

    public CustomButton(String showWord, String keyword, String icon, String grayIcon, String platform) {
        this.showword = showWord;
        this.keyword = keyword;
        this.icon = icon;
        this.grayicon = grayIcon;
        this.platform = platform;
    }

    @Override
    public void onShareBtnClick(Activity activity, ShareContent content, UMShareListener listener) {
        listener.onError(null, new UnsupportedOperationException("no share path for platform: " + platform));
    }
}
