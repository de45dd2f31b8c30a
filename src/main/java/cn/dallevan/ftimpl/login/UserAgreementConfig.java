/*
 * Settings object bound to the "userAgreementSettings" config key, fetched through SystemConfig in
 * LoginHandler. The agreement page is shown only when enablePopupWin is true and url is non-empty.
 */
package cn.dallevan.ftimpl.login;

import cn.dallevan.base.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@ConfigObj("userAgreementSettings")
public class UserAgreementConfig {

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("enablePopupWin")
    private boolean enablePopupWin;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setEnablePopupWin(boolean enablePopupWin) {
        this.enablePopupWin = enablePopupWin;
    }

    public boolean isEnablePopupWin() {
        return enablePopupWin;
    }
}
