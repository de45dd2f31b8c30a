// Stand-in for the Umeng share SDK (com.umeng.socialize): the share platforms.
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA, DROPBOX, KAKAO;

    public String getName() {
        return name().toLowerCase(Locale.US);
    }
}
