// Stand-in for ShadowHook (com.bytedance.shadowhook), the inline hook library that ByteHook can
// run on. Only its mode names are used here.
package com.bytedance.shadowhook;

public class ShadowHook {
    public enum Mode {
        UNIQUE
    }
}
