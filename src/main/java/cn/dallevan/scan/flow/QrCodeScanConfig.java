/*
 * Feature switch that SystemConfig loads under qrCodeScanEnabled; the JSON field "open" maps to
 * enabled.
 */
package cn.dallevan.scan.flow;

import cn.dallevan.base.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@ConfigObj("qrCodeScanEnabled")
public class QrCodeScanConfig {
    @Expose
    @SerializedName("open")
    boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }
}
