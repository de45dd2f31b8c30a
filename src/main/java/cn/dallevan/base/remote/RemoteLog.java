/*
 * Sends remote-module log lines to LogHelper.d under the tag "remote"; both methods log the same
 * way.
 */
package cn.dallevan.base.remote;

import cn.dallevan.base.log.LogHelper;

public class RemoteLog {
    private static final String TAG = "remote";

    public static void logDebug(String desc) {
        LogHelper.d(TAG, desc);
    }

    public static void logVerbose(String desc) {
        LogHelper.d(TAG, desc);
    }

}
