/*
 * Holds the "baxiaConfig" switch, read from the key "open"; it stays false unless the source sets
 * that key to true.
 */
package cn.dallevan.base.remote;

import cn.dallevan.base.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@ConfigObj("baxiaConfig")
public class BaxiaConfig {
    @Expose
    @SerializedName("open")
    boolean enabled = false;

    public boolean isEnabled() {
        return enabled;
    }
}
