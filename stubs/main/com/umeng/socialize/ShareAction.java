// Stand-in for the Umeng share SDK (com.umeng.socialize): collects the content of one share and
// hands it to UMShareAPI, which passes it to the platform's app.
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private final ShareContent content = new ShareContent();
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private final List<SHARE_MEDIA> displayList = new ArrayList<>();
    private final List<SnsPlatform> buttons = new ArrayList<>();
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList.clear();
        displayList.addAll(Arrays.asList(list));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA media) {
        platform = media;
        return this;
    }

    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        SnsPlatform button = new SnsPlatform();
        button.mShowWord = showWord;
        button.mKeyword = keyword;
        button.mIcon = icon;
        button.mGrayIcon = grayIcon;
        buttons.add(button);
        return this;
    }

    /**
     * There is no share board UI in this stand-in: the board's platforms and buttons are only
     * logged, and no click follows.
     */
    public void open(ShareBoardConfig config) {
        Log.i("ShareAction", "share board: " + displayList + " + " + buttons.size() + " buttons, listener: " + (boardListener != null));
    }

    public void share() {
        UMShareAPI.get(activity).doShare(activity, content, platform, callback);
    }

    public ShareContent getShareContent() {
        return content;
    }

    public ShareAction withMedias(UMImage... images) {
        for (UMImage image : images) {
            if (image != null) {
                content.mImages.add(image);
            }
        }
        return this;
    }

    public ShareAction withText(String text) {
        content.mText = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        if (image != null) {
            content.mImages.add(image);
        }
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        content.mWeb = web;
        return this;
    }
}
