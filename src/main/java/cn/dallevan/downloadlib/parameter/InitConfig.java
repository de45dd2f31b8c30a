package cn.dallevan.downloadlib.parameter;

import android.os.Looper;

import java.util.concurrent.ExecutorService;

/**
 * Settings for IUCDownloadManager.init. Null executor, looper or connection creator keep the
 * manager's defaults.
 */
public class InitConfig {
    public String appKey;
    public String appName;
    public String appVersion;
    public String channel;
    public ExecutorService utilConfig;
    public Looper looperConfig;
    public IURLConnectionCreator connectionConfig;
}
