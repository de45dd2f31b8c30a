/*
 * Gson-mapped description of one popup entry: an id, a page URL, a maximum display count and a
 * string map of query parameters. PopupWindowModel uses the id to key a persisted display counter,
 * compares that counter with the display count, and appends the map to the URL.
 */
package cn.dallevan.ftimpl.init.popupWindow;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class PopupConfig {

    @Expose
    @SerializedName("configId")
    private String configId;

    @Expose
    @SerializedName("configUrl")
    private String configUrl;

    /**
     * Bound to the JSON key spelled "dispayTimes". If the key is absent this stays 0, and a stored
     * count of at least 0 is never below 0, so shouldShowPopup then always returns false.
     */
    @Expose
    @SerializedName("dispayTimes")
    private int showTimes;

    /**
     * buildPopupUrl URL-encodes each entry and joins them as key=value pairs.
     */
    @Expose
    @SerializedName("configValue")
    private Map<String, String> configValue;// json格式,直接用key=value拼接起来

    public int getShowTimes(){
        return showTimes;
    }

    public void setShowTimes(int showTimes){
        this.showTimes = showTimes;
    }

    public void setConfigId(String configId){
        this.configId = configId;
    }

    public void setConfigValue(Map<String, String> configValue) {
        this.configValue = configValue;
    }

    public String getConfigId(){
        return configId;
    }

    public void setConfigUrl(String configUrl){
        this.configUrl = configUrl;
    }

    public String getConfigUrl(){
        return configUrl;
    }

    public Map<String, String> getConfigValue(){
        return configValue;
    }
}
