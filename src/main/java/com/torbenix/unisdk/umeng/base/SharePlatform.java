/*
 * Describes one share target as a platform key plus, for custom buttons, a label, a keyword and
 * colour and grey icon references, and can travel in a Parcel. ShareGateway maps the QQ and WeChat
 * keys to Umeng media and turns other keys into extra board buttons.
 */
package com.torbenix.unisdk.umeng.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 可分享的平台描述类
 */
public class SharePlatform implements Parcelable {
    /*
     * 分享平台类型
     * 如果使用自定义按钮，则 platform 为 custom，并填写 showword、keyword、icon、grayicon
     */
    private String mPlatform;
    /*
     * 显示文字
     */
    private String mShowWord;
    /*
     * 用于区分不同分享按钮的关键字，多个按钮不能相同
     */
    private String mKeyword;
    /*
     *图标（彩色）
     */
    private String mIcon;
    /*
     * 图标（灰色）
     */
    private String mGrayIcon;

    /**
     * Reads fields in the order writeToParcel writes them: showword, keyword, icon, grayicon,
     * platform. Changing one order without the other mixes up the fields.
     */
    protected SharePlatform(Parcel in) {
        mShowWord = in.readString();
        mKeyword = in.readString();
        mIcon = in.readString();
        mGrayIcon = in.readString();
        mPlatform = in.readString();
    }

    /**
     * For a built-in key such as qq_share_messenger; label, keyword and icons stay null.
     */
    public SharePlatform(String platform) {
        mPlatform = platform;
    }

    public SharePlatform(
            String showword,
            String keyword,
            String icon,
            String grayicon,
            String platform) {
        mShowWord = showword;
        mKeyword = keyword;
        mIcon = icon;
        mGrayIcon = grayicon;
        // Always marked custom, so ShareGateway builds a CustomButton from the given label,
        // keyword and icons.
        mPlatform = "custom";
    }

    public String getPlatform() {
        return mPlatform;
    }

    public String getShowWord() {
        return mShowWord;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getGrayIcon() {
        return mGrayIcon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mShowWord);
        dest.writeString(mKeyword);
        dest.writeString(mIcon);
        dest.writeString(mGrayIcon);
        dest.writeString(mPlatform);
    }

    /**
     * Parcelable factory that rebuilds single instances through the Parcel constructor and
     * allocates typed arrays.
     */
    public static final Creator<SharePlatform> CREATOR = new Creator<SharePlatform>() {
        @Override
        public SharePlatform createFromParcel(Parcel in) {
            return new SharePlatform(in);
        }

        @Override
        public SharePlatform[] newArray(int size) {
            return new SharePlatform[size];
        }
    };
}
