package cn.dallevan.base.remote.dns;

import cn.dallevan.base.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Read from the "dnsConfig" entry. Defaults to off, so the system resolver is used.
 */
@ConfigObj("dnsConfig")
public class DnsConfig {
    @Expose
    @SerializedName("open")
    boolean enabled = false;

    public boolean isEnabled() {
        return enabled;
    }
}
