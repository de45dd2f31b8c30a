/*
 * Reads hardware, display and SIM facts straight from platform services and build constants. Each
 * method stands alone, and the only shared state is the cached model string. Lookup failures in
 * the package and telephony helpers come back as fallback values (0, null or 1) rather than
 * exceptions.
 */
package cn.dallevan.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class DeviceInfoUtils {

    /**
     * Filled from Build.MODEL on the first getDeviceModel call and returned unchanged afterwards.
     */
    private static String cachedModel;

    public static String getDeviceModel(Context context) {
        if (cachedModel == null) {
            cachedModel = Build.MODEL;
        }
        return cachedModel;
    }

    public static boolean isMeituDevice() {
        return Build.MANUFACTURER.toLowerCase().contains("meitu");
    }

    public static int getTargetSdkVersion(Context context)
    {
        PackageManager packageManager = context.getPackageManager();
        int result = 0;
        try
        {
            // Reads targetSdkVersion from this app's own ApplicationInfo; 0 is returned if the
            // lookup fails.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            if (applicationInfo != null) {
                result = applicationInfo.targetSdkVersion;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public static String[] getSimOperatorParts(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        if (manager != null) {
            String simOp = manager.getSimOperator();
            if (simOp != null && !"".equalsIgnoreCase(simOp)) {
                // Splits the operator code after its third character, e.g. "12345" gives ["123",
                // "45"]. Null is returned when there is no telephony service or the code is null
                // or empty.
                String[] values = new String[]{simOp.substring(0, 3),
                        simOp.substring(3, simOp.length())};
                return values;
            }
        }
        return null;
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Gives width by height in pixels from the current display metrics, e.g. "1080x1920".
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static float getScreenDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

    public static int getOpenGlEsVersion(Context context) {
        int version = 1;
        // Scans system features for the entry with a null name, which Android uses to carry the
        // OpenGL ES version. The first such entry ends the loop, and 1 is kept if none is found or
        // its version is 0.
        FeatureInfo[] features = context.getPackageManager().getSystemAvailableFeatures();
        if (features != null && features.length > 0) {
            for (FeatureInfo info : features) {
                if (info.name == null) {
                    if (info.reqGlEsVersion != 0) {
                        version = getMajorVersion(info.reqGlEsVersion);
                    }
                    break;
                }
            }
        }
        return version;
    }

    private static int getMajorVersion(int glesVersion) {
        // The major version sits in the upper 16 bits, e.g. 0x00030001 masks to 0x00030000 and
        // shifts to 3.
        return ((glesVersion & 0xffff0000) >> 16);
    }

}
