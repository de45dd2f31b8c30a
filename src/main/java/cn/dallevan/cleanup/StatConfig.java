package cn.dallevan.cleanup;

import cn.dallevan.base.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Stat log timers, in seconds, read from the "statConfig" entry. Without the entry the defaults
 * hold: flush every 10 s, send priority 2 every 30 s and priority 1 every 120 s.
 */
@ConfigObj("statConfig")
public class StatConfig {

    @Expose
    @SerializedName("flushInterval")
    private int flushInterval = 10;

    @Expose
    @SerializedName("highPriorityInterval")
    private int highPriorityInterval = 30;

    @Expose
    @SerializedName("lowPriorityInterval")
    private int lowPriorityInterval = 120;

    public int getFlushInterval() {
        return flushInterval;
    }

    public int getHighPriorityInterval() {
        return highPriorityInterval;
    }

    public int getLowPriorityInterval() {
        return lowPriorityInterval;
    }
}
