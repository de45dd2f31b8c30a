/*
 * Holds one H5 page configuration that Gson fills from the fields marked @Expose, using the JSON
 * names given in @SerializedName. H5PageModel uses configId, configUrl, displayTimes and
 * matchLevel to decide whether the page appears and in what order. H5PageBuilder uses configUrl,
 * configValueMap and pageCloseFlag to build the dialog. The JSON key for displayTimes is
 * dispayTimes, as written in its annotation, and payloads must use that exact key.
 */
package cn.dallevan.ftimpl.login.h5page;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class H5PageConfigItem {

    /**
     * 允许显示的最大次数
     */
    @Expose
    @SerializedName("dispayTimes")
    private int displayTimes;

    /**
     * 配置的匹配级别
     */
    @Expose
    @SerializedName("matchLevel")
    private int matchLevel;

    /**
     * 页面关闭标记，为 2 时不可关闭
     */
    @Expose
    @SerializedName("pageClose")
    private int pageCloseFlag;

    /**
     * The hash of this id is part of the per-account display counter key. An empty id makes the
     * model drop the item.
     */
    @Expose
    @SerializedName("configId")
    private String configId;

    /**
     * An empty value makes the model drop the item. With the query values appended, this becomes
     * the URL the dialog loads and matches events against.
     */
    @Expose
    @SerializedName("configUrl")
    private String configUrl;

    /**
     * These entries are appended to configUrl as query parameters by UrlUtils.appendQuery.
     */
    @Expose
    @SerializedName("configValue")
    private Map<String, String> configValueMap;

    /**
     * This field has no setter, so only Gson fills it. Items built in code keep the value 0.
     */
    @Expose
    @SerializedName("type")
    private int popupType;

    public int getDisplayTimes() {
        return displayTimes;
    }

    public void setDisplayTimes(int displayTimes) {
        this.displayTimes = displayTimes;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public void setConfigValueMap(Map<String, String> configValueMap) {
        this.configValueMap = configValueMap;
    }

    public String getConfigId() {
        return configId;
    }

    public void setMatchLevel(int matchLevel) {
        this.matchLevel = matchLevel;
    }

    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public void setPageCloseFlag(int pageCloseFlag) {
        this.pageCloseFlag = pageCloseFlag;
    }

    public Map<String, String> getConfigValueMap() {
        return configValueMap;
    }

    public int getMatchLevel() {
        return matchLevel;
    }

    public int getPageCloseFlag() {
        return pageCloseFlag;
    }

    public int getPopupType() {
        return popupType;
    }

    @Override
    public String toString() {
        return "H5PageConfigItem{" +
                "mDispayTimes=" + displayTimes +
                ", mMatchLevel=" + matchLevel +
                ", mPageCloseFlag=" + pageCloseFlag +
                ", mConfigId='" + configId + '\'' +
                ", mConfigUrl='" + configUrl + '\'' +
                ", mConfigValueMap=" + configValueMap +
                ", mPopupType=" + popupType +
                '}';
    }
}
