/*
 * Stand-in for the Huawei ads identifier SDK's AdvertisingIdClient (an outside SDK, not on Maven).
 * A plain stand-in: there is no HMS Core service to ask, so by default the lookup fails as it does
 * on a device without that service. Only a test's own call (setServiceAnswer) makes it answer, or
 * the example host's, when it plays a Huawei device whose HMS Core answers.
 */
package com.huawei.hms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {

    private static volatile Info sServiceAnswer;

    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    /** What the device's HMS Core answers; null = the service is not available. For tests and the example host. */
    public static void setServiceAnswer(Info answer) {
        sServiceAnswer = answer;
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        Info answer = sServiceAnswer;
        if (answer == null) {
            throw new IOException("HMS Core advertising id service is not available");
        }
        return answer;
    }
}
