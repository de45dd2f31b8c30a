package com.torbenix.ejoysdk.utils;

import android.os.Build;

public class SimulatorUtil {

    /** Whether the build fields are those of an emulator image. */
    public static boolean isSimulator() {
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String product = lower(Build.PRODUCT);
        String hardware = lower(Build.HARDWARE);
        return fingerprint.startsWith("generic")
                || fingerprint.contains("emulator")
                || fingerprint.contains("vbox")
                || model.contains("google_sdk")
                || model.contains("emulator")
                || model.contains("android sdk built for")
                || lower(Build.MANUFACTURER).contains("genymotion")
                || (lower(Build.BRAND).startsWith("generic") && lower(Build.DEVICE).startsWith("generic"))
                || product.equals("sdk") || product.startsWith("sdk_") || product.contains("google_sdk")
                || hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox");
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase();
    }
}
