package com.torbenix.unisdk;

import org.json.JSONObject;

/**
 * Told the outcome of login, logout and exit (SDKProxyBase's onVendorLogin*, onVendorLogout*,
 * onVendorExit*).
 */
public interface AuthListener {
    enum AUTH_ERROR {
        AUTH_FAIL
    }

    void onLoginSuccess(String vendor, UserInfo userInfo, JSONObject extra);

    void onLoginFailure(String vendor, AUTH_ERROR error, String msg, JSONObject extra);

    void onLogoutSuccess(String vendor, JSONObject extra);

    void onExit(String vendor);

    void onExitCancelled(String vendor);
}
