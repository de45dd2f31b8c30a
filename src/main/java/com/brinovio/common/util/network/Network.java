/*
 * Static helpers that answer questions about the device's network: whether it is on Wi-Fi or
 * mobile, the access point tag, the cellular generation, proxy settings, carrier codes and cell
 * location. Most connection queries go through fetchNetworkInfo. It returns the info from an
 * installed CachedNetworkState snapshot first. Next, for cached lookups, it returns the last
 * fetched NetworkInfo, or schedules a background refresh on a miss. Otherwise it asks
 * ConnectivityManager directly. resolveNetworkName and resolveGenerationName turn that info into
 * string codes, and the boolean, mode and access-type helpers are built on those strings, so
 * changing a returned string changes every caller's answer. Wi-Fi, telephony and proxy helpers
 * query the system services directly, some through the privacy-manager wrapper.
 */
package com.brinovio.common.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;

import com.torbenix.ejoysdk.EjoySDKPrivacyManager;
import cn.dallevan.base.utils.AppContextHelper;
import com.brinovio.common.util.device.DeviceInfo;
import com.brinovio.common.util.thread.ThreadPool;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

/**
 * All members are static, and the snapshot, the cached info and the fetch flag are shared by every
 * caller in the process.
 */
public class Network {

    /**
     * Values returned by resolveNetworkName; isCellular treats all three as "not cellular", so a
     * mobile connection with no extra info (reported as "unknown") is not counted as cellular.
     */
    public static final String WIFI_NAME = "wifi";
    public static final String NO_NETWORK_NAME = "no_network";
    public static final String UNKNOWN_NAME = "unknown";

    /**
     * Returned by getAccessType; ACCESS_UNKNOWN is used when there is no usable network name.
     */
    public static final int ACCESS_WAP = 0;
    public static final int ACCESS_NET = 1;
    public static final int ACCESS_WIFI = 2;
    public static final int ACCESS_UNKNOWN = 99;

    /**
     * getNetworkMode returns these as literal numbers, so changing a value here does not change
     * what that method returns.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_2G = 1;
    public static final int MODE_3G = 2;
    public static final int MODE_PROXY = 3;

    /**
     * Returned by getGenerationCode; the numbers match the values of the NetWorkType enum below.
     */
    public static final int NET_TYPE_UNKNOWN = 0;
    public static final int NET_TYPE_2G = 1;
    public static final int NET_TYPE_2_5G = 2;
    public static final int NET_TYPE_2_75G = 3;
    public static final int NET_TYPE_3G = 4;
    public static final int NET_TYPE_WIFI = 5;
    public static final int NET_TYPE_4G = 6;

    /**
     * NO_INFO_CODE means a live lookup found no network info; NO_INFO_CACHED_CODE means a cached
     * lookup found nothing yet and a background refresh was scheduled.
     */
    public static final String NO_INFO_CODE = "-1";
    public static final String NO_INFO_CACHED_CODE = "-2";

    /**
     * Generation code for any subtype the switch in resolveGenerationName does not list.
     */
    public static final String SUBTYPE_UNKNOWN = "0";
    public static final String GEN_2G_NAME = "2G";
    public static final String GEN_2_5G_NAME = "2.5G";
    public static final String GEN_2_75G_NAME = "2.75G";
    public static final String GEN_3G_NAME = "3G";
    public static final String GEN_4G_NAME = "4G";

    /**
     * Values are distinct powers of two (1, 2, 4, 8), so they can be combined into a bit mask;
     * getNetType returns a single one.
     */
    public static enum NetType {
        None(1 << 0), Mobile(1 << 1), Wifi(1 << 2), Other(1 << 3);
        public int value;

        private NetType(int value) {
            this.value = value;
        }
    }
    /**
     * Values equal the NET_TYPE_* constants, so an enum value and getGenerationCode's int can be
     * compared directly.
     */
    public static enum NetWorkType {
        UnKnown(0), Net2G(1), Net2_5G(2), Net2_75G(3), Net3G(4), Wifi(5), Net4G(6);
        public int value;

        private NetWorkType(int value) {
            this.value = value;
        }
    }
    private static Object lock = new byte[0];

    /**
     * Result of the most recent live fetch (which may be null), or the info from the last
     * installed snapshot; served to cached lookups.
     */
    private static NetworkInfo cachedInfo;
    /**
     * Set when a background refresh is scheduled and cleared in the live fetch's finally block, so
     * repeated cached misses schedule only one refresh at a time.
     */
    private static boolean fetching;
    private static HashMap<String, String> stringMap;
    /**
     * When non-null, overrides live queries in every method that checks it; the outer
     * unsynchronized null test skips locking on the usual path, and the re-check under the class
     * lock guards against the snapshot being cleared in between.
     */
    private static CachedNetworkState cachedState;

    @SuppressWarnings("unchecked")
    public static boolean isMobileDataOn() {
        ConnectivityManager cm = (ConnectivityManager) AppContextHelper.appContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;

        Class cmClass = cm.getClass();
        try {
            Method getMobileDataEnabledMethod = cmClass.getMethod("getMobileDataEnabled", new Class[0]);
            return (Boolean) getMobileDataEnabledMethod.invoke(cm);
        } catch (Exception e) {
            Log.d("Network", "isMobileTurnOn()", e);
        }
        return false;
    }

    /**
     * Order: snapshot name; for cached lookups, "nocache" when nothing is cached yet (which also
     * schedules a refresh); "no_network" when there is no info; "wifi" for Wi-Fi. For mobile, the
     * first access point tag found in the lowercased extra info is returned; the tags are checked
     * in a fixed order, and without a match the lowercased extra info itself (or "unknown") is
     * returned. Example: extra info "3GNET" becomes "3gnet" and matches that tag.
     */
    private static String resolveNetworkName(boolean cached) {
        if (cachedState != null) {
            synchronized (Network.class) {
                if (cachedState != null) {
                    return cachedState.networkName;
                }
            }
        }

        NetworkInfo info;
        if (cached) {
            info = getCachedNetworkInfo();
            if (info == null) {
                return "nocache";
            }
        } else {
            info = getNetworkInfo();
        }

        if (info == null)
            return "no_network";

        int type = info.getType();
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
            return "wifi";

        // Lowercasing makes the tag checks case-insensitive; a null extra info becomes "unknown",
        // which matches no tag and is returned unchanged for mobile.
        String result = info.getExtraInfo() == null ? "unknown" : info.getExtraInfo().toLowerCase();
        if (type == ConnectivityManager.TYPE_MOBILE) {
            if (result.contains("cmwap")) {
                return "cmwap";
            }
            if (result.contains("cmnet")) {
                return "cmnet";
            }
            if (result.contains("uniwap")) {
                return "uniwap";
            }
            if (result.contains("uninet")) {
                return "uninet";
            }
            if (result.contains("3gwap")) {
                return "3gwap";
            }
            if (result.contains("3gnet")) {
                return "3gnet";
            }
            if (result.contains("ctwap")) {
                return "ctwap";
            }
            if (result.contains("ctnet")) {
                return "ctnet";
            }
        } else {
            // Any connection type other than Wi-Fi or mobile is reported as "wifi", so isWifi is
            // true for it too.
            result = "wifi";
        }

        return result;
    }

    /**
     * Reads the snapshot only indirectly, through fetchNetworkInfo. The subtype is mapped without
     * checking the connection type, so on a non-mobile connection the answer depends only on
     * whatever subtype that info reports.
     */
    private static String resolveGenerationName(boolean cached) {
        NetworkInfo info;
        if (cached) {
            info = getCachedNetworkInfo();
            if (info == null) {
                return NO_INFO_CACHED_CODE;
            }
        } else {
            info = getNetworkInfo();
        }

        if (info == null) {
            return NO_INFO_CODE;
        }

        // The grouping here must stay in step with the telephony switch in getNetWorkType, which
        // maps the same codes to enum values.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return GEN_2_75G_NAME;
            case TelephonyManager.NETWORK_TYPE_GPRS: // 2.5G
                return GEN_2_5G_NAME;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case EVDO_B_TYPE: // EVDO_B
            case EHRPD_TYPE:// EHRPD
            case HSPAP_TYPE: // HSPAP
                return GEN_3G_NAME;
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return GEN_2G_NAME;
            case LTE_TYPE:// 4G
                return GEN_4G_NAME;
        }

        // Subtypes not listed, including newer radio types, all collapse to "0", which the
        // predicates below treat as neither 2G, 3G nor 4G.
        return SUBTYPE_UNKNOWN;
    }

    /**
     * Uses the snapshot's wifi flag when present; otherwise it compares the resolved name with
     * "wifi", so a cached miss ("nocache") reads as not Wi-Fi.
     */
    private static boolean isWifiState(boolean cached) {
        if (cachedState != null) {
            synchronized (Network.class) {
                if (cachedState != null) {
                    return cachedState.wifi;
                }
            }
        }

        String name = resolveNetworkName(cached);
        return WIFI_NAME.equals(name);
    }

    public static boolean isWifi() {
        return isWifiState(false);
    }

    /**
     * Returns false until a live fetch has filled the cache; the first call also schedules that
     * fetch.
     */
    public static boolean isCachedWifi() {
        return isWifiState(true);
    }

    /**
     * Only the first Wi-Fi entry in the list decides the answer; returns false when there is none
     * or the list is null.
     */
    public static boolean isWifiAvailable(Context context) {
        ConnectivityManager connectivity = getConnectivityManager(context);
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (info != null) {
            for (NetworkInfo networkInfo : info) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return networkInfo.isAvailable();
                }
            }
        }

        return false;
    }

    /**
     * Same scan as isWifiAvailable, but for the first mobile entry.
     */
    public static boolean isMobileAvailable(Context context) {
        ConnectivityManager connectivity = getConnectivityManager(context);
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (info != null) {
            for (NetworkInfo networkInfo : info) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return networkInfo.isAvailable();
                }
            }
        }

        return false;
    }

    /**
     * Returns false when the service is missing, Wi-Fi is off, or the call throws.
     */
    public static boolean isWifiEnabled() {
        try {
            WifiManager wifimanager = (WifiManager) AppContextHelper.appContext().getSystemService("wifi");
            if (wifimanager == null)
                return false;
            if (wifimanager.isWifiEnabled())
                return true;
        } catch (Exception e) {
            Log.d("Network", "isWifiTurnOn()", e);
        }
        return false;
    }

    /**
     * Returns -1 only when the Wi-Fi service is missing; otherwise the signal strength comes from
     * the connection info fetched through the privacy-manager wrapper.
     */
    public static int getWifiRssi() {
        WifiManager wifimanager = (WifiManager) AppContextHelper.appContext().getSystemService("wifi");
        return wifimanager != null ?
                EjoySDKPrivacyManager.getConnectionInfo(wifimanager).getRssi()
                : -1;
    }

    /**
     * Returns null when the service or connection info is unavailable or any step throws; the SSID
     * text is whatever the wrapper returns.
     */
    public static String getWifiSsid() {
        String ssid = null;
        try {
            WifiManager wifiManager = (WifiManager) AppContextHelper.appContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = EjoySDKPrivacyManager.getConnectionInfo(wifiManager);
            if (info != null) {
                ssid = EjoySDKPrivacyManager.getSSID(info);
            }
        } catch (Exception e) {
            Log.d("Network", "getWiFiSSID()", e);
        }

        return ssid;
    }

    /**
     * Same flow as getWifiSsid, but reads the BSSID.
     */
    public static String getWifiBssid() {
        String ssid = null;
        try {
            WifiManager wifiManager = (WifiManager) AppContextHelper.appContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = EjoySDKPrivacyManager.getConnectionInfo(wifiManager);
            if (info != null) {
                ssid = EjoySDKPrivacyManager.getBSSID(info);
            }
        } catch (Exception e) {
            Log.d("Network", "getWiFiBSSID()", e);
        }
        return ssid;
    }

    /**
     * Picks the current network's configuration, then reports it as secure if it has a pre-shared
     * key or any of the four WEP key slots is set. Returns false when no configuration matches or
     * any step throws, for example when the configured list cannot be read.
     */
    public static boolean isWifiSecure() {

        try {
            WifiManager wifiManager = (WifiManager) AppContextHelper.appContext().getSystemService("wifi");
            List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
            WifiConfiguration wfc = null;
            if (list != null && !list.isEmpty()) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    WifiConfiguration conf = list.get(i);
                    if (conf.status == WifiConfiguration.Status.CURRENT) {
                        wfc = conf;
                        break;
                    }
                }
                // If no configuration is marked CURRENT, falls back to the first one whose text
                // form shows a non-empty LinkAddresses list.
                if (wfc == null) {
                    for (int i = 0; i < size; i++) {
                        WifiConfiguration conf = list.get(i);
                        String str = conf.toString();
                        int index = str.indexOf("LinkAddresses: [");
                        if (index > 0) {
                            // 16 is the length of "LinkAddresses: [", so the search starts just
                            // after the bracket; "LinkAddresses: []" gives an end equal to index +
                            // 16 and is rejected, while any address text between the brackets
                            // passes.
                            int indexEnd = str.indexOf("]", index + 16);
                            if (indexEnd > index + 16) {
                                wfc = conf;
                                break;
                            }
                        }
                    }
                }
            }

            if (wfc != null) {

                if (!TextUtils.isEmpty(wfc.preSharedKey)) {
                    return true;
                }

                if (!TextUtils.isEmpty(wfc.wepKeys[0])
                        || !TextUtils.isEmpty(wfc.wepKeys[1])
                        || !TextUtils.isEmpty(wfc.wepKeys[2])
                        || !TextUtils.isEmpty(wfc.wepKeys[3])) {
                    return true;
                }

            }
        } catch (Exception e) {
            Log.d("Network", "checkCurWifiIsSecurity()", e);
        }

        return false;

    }

    /**
     * Falls back to "unknown" when the device reports no address, then strips separators, e.g.
     * "AA:BB-CC" becomes "AABBCC".
     */
    public static String getMacAddress() {

        String macAddress = DeviceInfo.getMacAddress();

        if (TextUtils.isEmpty(macAddress))
            macAddress = UNKNOWN_NAME;

        return macAddress.replace(":", "").replace("-", "");

    }

    /**
     * Uses the snapshot's cellular flag when present; otherwise it uses the live name, so any
     * access point tag or raw extra info counts as cellular.
     */
    public static boolean isCellular() {
        if (cachedState != null) {
            synchronized (Network.class) {
                if (cachedState != null) {
                    return cachedState.cellular;
                }
            }
        }

        String name = getNetworkName();
        return !WIFI_NAME.equals(name) && !UNKNOWN_NAME.equals(name) && !NO_NETWORK_NAME.equals(name);
    }

    /**
     * True for the whole 2G family: 2G, 2.5G and 2.75G.
     */
    public static boolean isCellular2G() {
        String code = getGenerationName();
        return GEN_2G_NAME.equals(code) || GEN_2_5G_NAME.equals(code) || GEN_2_75G_NAME.equals(code);
    }

    /**
     * A live generation lookup yields "-1", "0", a 2G variant, "3G" or "4G", so after the
     * exclusions this is true only for "3G" and "4G".
     */
    public static boolean isCellular3GOrBelow() {
        String code = getGenerationName();
        return !NO_INFO_CODE.equals(code)
                && !SUBTYPE_UNKNOWN.equals(code)
                && !GEN_2G_NAME.equals(code)
                && !GEN_2_5G_NAME.equals(code)
                && !GEN_2_75G_NAME.equals(code);
    }

    /**
     * True for any 2G variant or "3G"; false for "4G", "0" and "-1".
     */
    public static boolean isUpTo3G() {
        String code = getGenerationName();
        return GEN_2G_NAME.equals(code) || GEN_2_5G_NAME.equals(code) || GEN_2_75G_NAME.equals(code)
                || GEN_3G_NAME.equals(code);
    }

    /**
     * With the live values listed above, only "4G" passes all the exclusions.
     */
    public static boolean is4G() {
        String code = getGenerationName();
        return !NO_INFO_CODE.equals(code)
                && !SUBTYPE_UNKNOWN.equals(code)
                && !GEN_2G_NAME.equals(code)
                && !GEN_2_5G_NAME.equals(code)
                && !GEN_2_75G_NAME.equals(code)
                && !GEN_3G_NAME.equals(code);
    }

    /**
     * The Wi-Fi check comes first, so a Wi-Fi connection returns 3 whatever its subtype. Example:
     * an LTE mobile link is not Wi-Fi and not 2G, and isCellular3GOrBelow is true for "4G", so it
     * returns 2.
     */
    public static int getNetworkMode() {
        if (isWifi()) {
            return 3;
        }
        if (isCellular2G()) {
            return 1;
        }
        if (isCellular3GOrBelow()) {
            return 2;
        }
        return 0;
    }

    /**
     * Returns false without an application context; otherwise it returns true for any non-null
     * host from getProxyHost, including an empty string.
     */
    public static boolean hasProxy() {
        Context ctx = AppContextHelper.appContext();
        if (ctx == null) {
            return false;
        }
        try {
            String proxyHost = getProxyHost();
            return proxyHost != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * From Honeycomb on, it reads the http.proxyHost system property, which is null when unset.
     * Earlier releases use the framework proxy host, which is replaced by an empty string on Wi-Fi
     * when it contains "10.0.0".
     */
    public static String getProxyHost() {
        String proxyHost = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            proxyHost = System.getProperty("http.proxyHost");
        } else {
            Context ctx = AppContextHelper.appContext();
            if (ctx == null) {
                return null;
            }
            proxyHost = android.net.Proxy.getHost(ctx);
            if (isWifi() && proxyHost != null && proxyHost.indexOf("10.0.0") != -1) {
                proxyHost = "";
            }
        }
        return proxyHost;
    }

    /**
     * From Honeycomb on, it parses http.proxyPort and gives -1 when the property is missing or not
     * a number. Earlier releases return 80 without a context, otherwise the framework port, or -1
     * under the same Wi-Fi rule as getProxyHost.
     */
    public static int getProxyPort() {
        int proxyPort = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            String portStr = System.getProperty("http.proxyPort");
            if (portStr == null) {
                portStr = "-1";
            }

            try {
                proxyPort = Integer.parseInt(portStr);
            } catch (Exception e) {
                proxyPort = -1;
            }

        } else {
            Context ctx = AppContextHelper.appContext();
            if (ctx == null) {
                return 80;
            }
            String proxyHost = android.net.Proxy.getHost(ctx);
            proxyPort = android.net.Proxy.getPort(ctx);
            if (isWifi() && proxyHost != null && proxyHost.indexOf("10.0.0") != -1) {
                proxyPort = -1;
            }
        }

        return proxyPort;
    }

    /**
     * Without a snapshot, a live name of "no_network" gives ACCESS_UNKNOWN and "wifi" gives
     * ACCESS_WIFI. Any other name is treated as mobile and split on hasProxy. Example: "cmnet"
     * with no http.proxyHost property set gives ACCESS_NET.
     */
    public static int getAccessType() {
        if (cachedState != null) {
            synchronized (Network.class) {
                if (cachedState != null) {
                    return cachedState.accessType;
                }
            }
        }

        int result = ACCESS_UNKNOWN;
        String temp = getNetworkName();
        if (!NO_INFO_CODE.equals(temp) && !SUBTYPE_UNKNOWN.equals(temp) && !NO_NETWORK_NAME.equals(temp)) {
            if (WIFI_NAME.equalsIgnoreCase(temp)) {
                result = ACCESS_WIFI;
            } else {
                result = hasProxy() ? ACCESS_WAP : ACCESS_NET;
            }
        } else {
            result = ACCESS_UNKNOWN;
        }

        return result;
    }

    /**
     * ACCESS_UNKNOWN and any value outside the three cases keep the default "unknown".
     */
    public static String getAccessTypeName() {
        String name = "unknown";
        int accessType = getAccessType();
        switch (accessType) {
            case ACCESS_NET:
                name = "net";
                break;
            case ACCESS_WAP:
                name = "wap";
                break;
            case ACCESS_WIFI:
                name = "wifi";
                break;
        }

        return name;
    }

    public static String getNetworkName() {
        return resolveNetworkName(false);
    }

    /**
     * Returns "nocache" until a live fetch has stored a result; the first miss schedules that
     * fetch.
     */
    public static String getCachedNetworkName() {
        return resolveNetworkName(true);
    }

    public static String getGenerationName() {
        return resolveGenerationName(false);
    }

    /**
     * Returns "-2" until a live fetch has stored a result; the first miss schedules that fetch.
     */
    public static String getCachedGenerationName() {
        return resolveGenerationName(true);
    }

    /**
     * Wi-Fi wins over the generation string. On the cached path, isWifiState and
     * resolveGenerationName can both miss, but the fetching flag lets only the first miss schedule
     * a refresh. "-1", "-2" and "0" all end as NET_TYPE_UNKNOWN.
     */
    private static int getGenerationCode(boolean cached) {
        int result = NET_TYPE_UNKNOWN;
        if (isWifiState(cached)) {
            result = NET_TYPE_WIFI;
        } else {
            String name = resolveGenerationName(cached);
            if (name != null) {
                if (GEN_2G_NAME.equalsIgnoreCase(name)) {
                    result = NET_TYPE_2G;
                } else if (GEN_2_5G_NAME.equalsIgnoreCase(name)) {
                    result = NET_TYPE_2_5G;
                } else if (GEN_2_75G_NAME.equalsIgnoreCase(name)) {
                    result = NET_TYPE_2_75G;
                } else if (GEN_3G_NAME.equalsIgnoreCase(name)) {
                    result = NET_TYPE_3G;
                } else if (GEN_4G_NAME.equalsIgnoreCase(name)) {
                    result = Network.NET_TYPE_4G;
                } else {
                    result = NET_TYPE_UNKNOWN;
                }
            }
        }

        return result;
    }

    public static int getGeneration() {
        return getGenerationCode(false);
    }

    public static int getCachedGenerationCode() {
        return getGenerationCode(true);
    }

    public static NetworkInfo getNetworkInfo() {
        return fetchNetworkInfo(false);
    }

    private static NetworkInfo getCachedNetworkInfo() {
        return fetchNetworkInfo(true);
    }

    /**
     * Same values as the TelephonyManager NETWORK_TYPE_* constants with the matching names (HSPAP,
     * EHRPD, LTE, EVDO_B), used as literals in both generation switches.
     */
    private static final int HSPAP_TYPE = 15;
    private static final int EHRPD_TYPE = 14;
    private static final int LTE_TYPE = 13;
    private static final int EVDO_B_TYPE = 12;

    /**
     * Read without the class lock; returns null when no snapshot is installed.
     */
    public static CachedNetworkState getCachedNetworkState() {
        return cachedState;
    }

    /**
     * A non-null state also seeds cachedInfo. Passing null clears only the snapshot, so cached
     * lookups keep returning the old state's info until the next live fetch replaces it.
     */
    public static void setCachedNetworkState(CachedNetworkState state) {
        synchronized (Network.class) {
            cachedState = state;
        }
        if (state != null) {
            cachedInfo = state.info;
        }
    }

    /**
     * Plain mutable holder. isWifiState, fetchNetworkInfo, isConnected2, getAccessType,
     * resolveNetworkName and isCellular read its fields directly, so fill it before installing; no
     * method here reads typeName.
     */
    public static class CachedNetworkState {

        public boolean wifi;

        public NetworkInfo info;

        public String typeName;

        public boolean connected;

        public int accessType;

        public String networkName;

        public boolean cellular;
    }

    /**
     * Live mode tries the active network first and returns it only if it is connected, then looks
     * for the first connected entry in the full list. If neither is found, the active info is
     * returned even though it is not connected, or null if there was no active network.
     */
    private static NetworkInfo fetchNetworkInfo(boolean cached) {
        if (cachedState != null) {
            synchronized (Network.class) {
                if (cachedState != null) {
                    return cachedState.info;
                }
            }
        }

        // Cached mode never blocks: it returns the stored info or null, and on a miss it starts at
        // most one background live fetch.
        if (cached) {
            if (cachedInfo != null) {
                return cachedInfo;
            }
            if (!fetching) {
                fetching = true;

                // The background task runs a live fetch, whose finally block stores its result in
                // cachedInfo for later cached calls.
                ThreadPool.execute(0, new Runnable() {
                    @Override
                    public void run() {
                        fetchNetworkInfo(false);
                    }
                });
            }
            return null;
        }


        NetworkInfo connectedNetworkInfo = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) AppContextHelper.appContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != connectivityManager) {
                connectedNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (connectedNetworkInfo != null && connectedNetworkInfo.isConnected()) {
                    return connectedNetworkInfo;
                }

                NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
                if (infos != null) {
                    for (int i = 0; i < infos.length; i++) {
                        NetworkInfo info = infos[i];
                        if (info != null && info.isConnected()) {
                            connectedNetworkInfo = info;
                            break;
                        }
                    }
                }
            } else {
                // Logged only when the connectivity service is unavailable; the result then stays
                // null.
                Log.w("ConnectivityStatus", "isQuickNet,ConnectivityManager==null");
            }
        } catch (Exception e) {
            Log.d("Network", "doGetActiveNetworkInfo()", e);
        } finally {
            // Runs on every path, so a failed or empty fetch also overwrites the cache with null,
            // and clearing the flag lets a later cached miss schedule a new refresh.
            cachedInfo = connectedNetworkInfo;
            fetching = false;
        }

        return connectedNetworkInfo;
    }

    /**
     * True only when the active network exists, is mobile and is connected.
     */
    public static boolean isMobileConnected(Context ctx) {

        ConnectivityManager conn = getConnectivityManager(ctx);
        NetworkInfo info = conn.getActiveNetworkInfo();
        return !(info == null || info.getType() != ConnectivityManager.TYPE_MOBILE
                || !info.isConnected());

    }

    /**
     * Same test as isMobileConnected but for Wi-Fi, using the application context.
     */
    public static boolean isWifiConnected() {

        ConnectivityManager conn = getConnectivityManager(AppContextHelper.appContext());
        NetworkInfo info = conn.getActiveNetworkInfo();
        return !(info == null || info.getType() != ConnectivityManager.TYPE_WIFI
                || !info.isConnected());

    }

    public static boolean isNetworkAvailable(Context context) {
        // && binds tighter than ||, so this reads as: Wi-Fi available, or mobile available with
        // data enabled.
        return isWifiAvailable(context)
                || isMobileAvailable(context) && isMobileDataEnabled(context);
    }

    /**
     * Reflects on ConnectivityManager's own declared method and forces access; unlike
     * isMobileDataOn it returns true when reflection fails.
     */
    public static boolean isMobileDataEnabled(Context context) {
        try {
            Method getMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            getMobileDataEnabledMethod.setAccessible(true);
            return (Boolean) getMobileDataEnabledMethod.invoke(getConnectivityManager(context));
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Any Throwable, including a missing service, yields false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean result = false;
        try {
            ConnectivityManager connectivity = getConnectivityManager(context);
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            result = networkInfo != null && networkInfo.isConnected();
        } catch (Throwable localThrowable) {
        }
        return result;
    }

    /**
     * Checks only that telephony reports a known radio type; it says nothing about the active
     * connection.
     */
    public static boolean hasCellularNetwork() {
        TelephonyManager tm = (TelephonyManager) AppContextHelper.appContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkType() != TelephonyManager.NETWORK_TYPE_UNKNOWN;
    }

    /**
     * True if any listed network is connected or still connecting.
     */
    public static boolean hasConnectingNetwork(Context context) {
        ConnectivityManager connectivity = getConnectivityManager(context);
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (info != null) {
            for (NetworkInfo networkInfo : info) {
                if (networkInfo.isConnectedOrConnecting())
                    return true;
            }
        }

        return false;
    }

    /**
     * Uses the snapshot info when one is installed; -1 when there is no info.
     */
    public static int getNetworkTypeId() {
        NetworkInfo currentNetworkInfo = getNetworkInfo();
        return currentNetworkInfo == null ? -1 : currentNetworkInfo.getType();
    }

    /**
     * Reads the active network directly, ignoring the snapshot; returns -1 when there is none or
     * the query throws.
     */
    public static int getActiveNetworkType(Context context) {
        int networkType = -1;
        try {

            ConnectivityManager connectivity = getConnectivityManager(context);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                Log.i(TAG, "NetworkInfo: " + info.toString());
                networkType = info.getType();
            } else
                return -1;
        } catch (Exception ex) {
            return -1;
        }
        return networkType;
    }

    /**
     * Returns an empty string instead of null when there is no info or no type name.
     */
    public static String getNetworkTypeName() {
        NetworkInfo currentNetworkInfo = getNetworkInfo();
        String name = currentNetworkInfo == null ? null : currentNetworkInfo.getTypeName();
        return name == null ? "" : name;
    }

    /**
     * The isConnected check matters because the live fetch can return an active but disconnected
     * info.
     */
    public static boolean isConnected2() {
        if (cachedState != null) {
            synchronized (Network.class) {
                if (cachedState != null) {
                    return cachedState.connected;
                }
            }
        }

        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Returns characters 3 and 4 of the subscriber id, e.g. "12345678" gives "45". Returns "0"
     * when the id is empty or missing, and also when it is shorter than five characters, because
     * substring throws and the catch falls through.
     */
    public static String getMnc2() {

        try {
            TelephonyManager tm = (TelephonyManager) AppContextHelper.appContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = EjoySDKPrivacyManager.getSubscriberId(tm);
            if (!TextUtils.isEmpty(imsi)) {
                return imsi.substring(3, 5);
            }
        } catch (Exception e) {
            Log.d("Network", "getMnc()", e);
        }

        return "0";

    }

    /**
     * Returns the first three characters of the subscriber id, e.g. "12345678" gives "123".
     * Returns the fixed "460" when the id is empty, missing or too short.
     */
    public static String getMcc2() {

        try {
            TelephonyManager tm = (TelephonyManager) AppContextHelper.appContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = EjoySDKPrivacyManager.getSubscriberId(tm);
            if (!TextUtils.isEmpty(imsi)) {
                return imsi.substring(0, 3);
            }
        } catch (Exception e) {
            Log.d("Network", "getMcc()", e);
        }

        return "460";

    }

    /**
     * Fills [phone type, area or network id, cell or base-station id]. For a GSM location these
     * are the LAC and CID; for CDMA, the network and base-station ids. Otherwise both ids stay 0.
     * If a call throws, entries not yet set keep their default 0.
     */
    public static int[] getPhoneTypeAndCellInfo() {
        int []  i = new int[3];
        try {
            TelephonyManager tm = (TelephonyManager) AppContextHelper.appContext().getSystemService(Context.TELEPHONY_SERVICE);
            i[0] = tm.getPhoneType();
            CellLocation location =EjoySDKPrivacyManager.getCellLocation(tm);
            if(location==null)
            {
                i[1] = 0;
                i[2] = 0;
            }
            else   if(location instanceof GsmCellLocation )
            {
                GsmCellLocation gsmcl = (GsmCellLocation)location;
                i[1] = gsmcl.getLac();
                i[2] = gsmcl.getCid();
            }
            else if(location instanceof CdmaCellLocation)
            {
                CdmaCellLocation cdmacl = (CdmaCellLocation)location;
                i[1] = cdmacl.getNetworkId();
                i[2] = cdmacl.getBaseStationId();
            }
            else
            {
                i[1] = 0;
                i[2] = 0;
            }

        } catch (Exception e) {
            Log.d("Network", "getPhonetypeAndLacAndCid()", e);
        }
        return i;
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static int getTelephonyNetworkType(Context context) {
        TelephonyManager manager = getTelephonyManager(context);
        return manager.getNetworkType();
    }

    /**
     * The active connection type is checked first: Wi-Fi returns at once, any non-mobile or
     * missing network returns UnKnown, and only the mobile variants go on to the telephony radio
     * type. Example: TYPE_MOBILE with radio type 13 (LTE) gives Net4G.
     */
    public static NetWorkType getNetWorkType(Context context) {

        int activeNetworkType = getActiveNetworkType(context);

        NetWorkType retNetWorkType = NetWorkType.UnKnown;
        switch (activeNetworkType) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI: {
                //2G 3G 4G 类型
                break;
            }
            case ConnectivityManager.TYPE_WIFI: {
                return NetWorkType.Wifi;
            }
            default: {
                return retNetWorkType;
            }
        }

        // Uses the telephony radio type rather than the NetworkInfo subtype, with the same
        // grouping as resolveGenerationName.
        int networkType = getTelephonyNetworkType(context);
        switch (networkType) {

            case TelephonyManager.NETWORK_TYPE_GPRS:
                return NetWorkType.Net2_5G;

            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NetWorkType.Net2_75G;

            case TelephonyManager.NETWORK_TYPE_UMTS://3G
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case EVDO_B_TYPE:
            case EHRPD_TYPE:
            case HSPAP_TYPE:
                return NetWorkType.Net3G;

            case TelephonyManager.NETWORK_TYPE_CDMA://2G
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetWorkType.Net2G;

            case LTE_TYPE:
                return NetWorkType.Net4G;
        }


        return retNetWorkType;
    }

    /**
     * Dumps the active network and every listed network's flags to the log; the return value is
     * always false.
     */
    public static boolean logNetworkInfo(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn != null) {
            NetworkInfo info = conn.getActiveNetworkInfo();
            Log.i(TAG, "-------------$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$-------------");
            Log.i(TAG, "getActiveNetworkInfo: " + info);
            NetworkInfo[] infos = conn.getAllNetworkInfo();
            if (infos != null) {
                for (int i = 0; i < infos.length; i++) {
                    Log.i(TAG, "NetworkInfo[" + i + "]isAvailable : "
                            + infos[i].isAvailable());
                    Log.i(TAG, "NetworkInfo[" + i + "]isConnected : "
                            + infos[i].isConnected());
                    Log.i(TAG,
                            "NetworkInfo[" + i + "]isConnectedOrConnecting : "
                                    + infos[i].isConnectedOrConnecting());
                    Log.i(TAG, "NetworkInfo[" + i + "]: " + infos[i]);
                }
                Log.i(TAG, "\n");
            } else {
                Log.i(TAG, "getAllNetworkInfo is null");
            }
        }
        return false;
    }

    private static final String TAG = "Network";

    /**
     * Queries the active network directly, ignoring the snapshot; no active network gives None,
     * and any type other than mobile or Wi-Fi gives Other.
     */
    public static NetType getNetType() {

        ConnectivityManager conn = getConnectivityManager(AppContextHelper.appContext());
        NetworkInfo activeNetworkInfo = conn.getActiveNetworkInfo();
        if (null != activeNetworkInfo) {
            switch (activeNetworkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    return NetType.Mobile;
                case ConnectivityManager.TYPE_WIFI:
                    return NetType.Wifi;
                default:
                    return NetType.Other;
            }
        }
        return NetType.None;
    }

}
