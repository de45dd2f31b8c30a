// Stand-in for ByteHook (com.bytedance.android.bytehook), the PLT hook library. Its native part is
// not on this machine, so init reports it unavailable (a non-zero status) and installs nothing.
package com.bytedance.android.bytehook;

import android.util.Log;

import com.bytedance.shadowhook.ShadowHook;

public class ByteHook {
    /**
     * Status init returns: the native hook library could not be loaded.
     */
    public static final int ERRNO_LOAD_LIBRARY_EXCEPTION = 100;

    public enum Mode {
        AUTOMATIC, MANUAL
    }

    public static int init(Config config) {
        Log.w("ByteHook", "native hook library not available, mode: " + (config == null ? null : config.mode));
        return ERRNO_LOAD_LIBRARY_EXCEPTION;
    }

    public static class Config {
        Mode mode;
    }

    public static class ConfigBuilder {
        private final Config config = new Config();

        public ConfigBuilder setMode(Mode mode) {
            config.mode = mode;
            return this;
        }

        public ConfigBuilder setDebug(boolean debug) {
            return this;
        }

        public ConfigBuilder setShadowhookMode(ShadowHook.Mode mode) {
            return this;
        }

        public ConfigBuilder setShadowhookDebug(boolean debug) {
            return this;
        }

        public Config build() {
            return config;
        }
    }
}
