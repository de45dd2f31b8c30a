package cn.dallevan.scan.flow;

import cn.dallevan.base.config.ConfigObj;
import cn.dallevan.base.gson.annotations.Expose;
import cn.dallevan.base.gson.annotations.SerializedName;

@ConfigObj("qrCodeScanEnabled")
public class QrCodeScanConfig {
    @Expose
    @SerializedName("open")
    boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }
}
