package cn.melbenex.sdk.core;

import cn.melbenex.sdk.info.GameInfo;

/**
 * The SDK's own settings.
 */
public class SdkConfigHolder {
    private static final SdkConfigHolder INSTANCE = new SdkConfigHolder();

    private final Config config = new Config();

    public static SdkConfigHolder getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * The version the SDK was initialised with (GameInfo's, from InitParam).
     */
    public static String getSdkVersion() {
        return GameInfo.getSdkVersion();
    }

    public static class Config {
        /**
         * Whether the SDK's own events (errors included) are committed. Off until set.
         */
        public volatile boolean uploadInternalEvents;
    }
}
