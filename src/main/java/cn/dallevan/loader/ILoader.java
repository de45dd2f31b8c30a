package cn.dallevan.loader;

import android.app.Application;

import cn.dallevan.base.ISdk;

/**
 * Builds the channel SDK around the core SDK, or gives null when none can be loaded.
 */
public interface ILoader {
    ISdk loadSdkDelegate(Application application, ISdk mainSdk);
}
