/*
 * Gson holder for a list of PopupConfig entries stored under the JSON key "popupConfigList",
 * marked with ConfigObj under that same name.
 */
package cn.dallevan.ftimpl.init.popupWindow;

import cn.dallevan.base.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@ConfigObj("popupConfigList")
public class PopupConfigList {

    @Expose
    @SerializedName("popupConfigList")
    private List<PopupConfig> configs;

    public List<PopupConfig> getConfigs() {
        return configs;
    }

    public void setConfigs(List<PopupConfig> configs) {
        this.configs = configs;
    }
}
