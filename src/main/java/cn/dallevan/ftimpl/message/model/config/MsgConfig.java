/*
 * Holds message settings that Gson fills from the "msgConfig" object. When a key is missing from
 * the data, the field keeps its initialiser value. MsgPuller reads checkPeriod, in seconds, as its
 * starting poll interval.
 */
package cn.dallevan.ftimpl.message.model.config;

import cn.dallevan.base.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@ConfigObj("msgConfig")
public class MsgConfig {

    /**
     * Null, so a business id is absent unless the config provides one.
     */
    public static final String DEFAULT_BIZ_ID = null;

    @Expose
    @SerializedName("reddotOpen")
    boolean reddotOpen = false;
    @Expose
    @SerializedName("checkPeriod")
    int checkPeriod = 60;
    @Expose
    @SerializedName("mallBizId")
    String mallBizId = DEFAULT_BIZ_ID;
    @Expose
    @SerializedName("mailBoxBizId")
    String mailBoxBizId = DEFAULT_BIZ_ID;

    /**
     * 是否显示小红点上的红点数量
     */
    @Expose
    @SerializedName("displayDotNum")
    boolean displayDotNum = false;


    public boolean isReddotOpen() {
        return reddotOpen;
    }

    public int getCheckPeriod() {
        return checkPeriod;
    }


    public String getMallBizId() {
        return mallBizId;
    }

    public String getMailBoxBizId() {
        return mailBoxBizId;
    }

    public boolean isDisplayDotNum() {
        return displayDotNum;
    }
}
