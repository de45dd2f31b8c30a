package cn.dallevan.ftimpl.exit;

import cn.dallevan.base.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Loaded through SystemConfig under exitConfig. Without the key the exit dialog is off and the
 * game exits at once.
 */
@ConfigObj("exitConfig")
public class ExitConfig {

    @Expose
    @SerializedName("enabled")
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
