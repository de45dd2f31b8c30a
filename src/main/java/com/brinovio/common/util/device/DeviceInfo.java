package com.brinovio.common.util.device;

import com.torbenix.ejoysdk.EjoySDKPrivacyManager;

import java.net.NetworkInterface;
import java.util.Collections;

public final class DeviceInfo {

    private DeviceInfo() {
    }

    /**
     * The Wi-Fi interface's hardware address as "AA:BB:CC:DD:EE:FF", or "" when there is none.
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = EjoySDKPrivacyManager.getHardwareAddress(ni);
                if (mac == null || mac.length == 0) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // no interface list: no address
        }
        return "";
    }
}
