/*
 * Sends an sdk.error.statinfo event through EventTracker, with the given field name as key and the
 * error text as value. It sends only when both strings are non-empty and the config's
 * uploadInternalEvents flag is on.
 */
package cn.melbenex.sdk.info;

import android.text.TextUtils;

import cn.melbenex.sdk.core.SdkConfigHolder;
import cn.melbenex.sdk.event.EventTracker;

public class ErrorReporter {

    public static void report(String field, String error) {
        if (!TextUtils.isEmpty(field) && !TextUtils.isEmpty(error)) {
            if(SdkConfigHolder.getInstance().getConfig().uploadInternalEvents) {
                EventTracker.create("commit_event").add("event", "sdk.error.statinfo").add(field, error).commit();
            }
        }

    }


}
