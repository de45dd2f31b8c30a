package com.torbenix.unisdk;

import org.json.JSONObject;

/**
 * Told the outcome of a pay (SDKProxyBase.onVendorPaySuccess / onVendorPayFailure).
 */
public interface PayListener {
    enum PAY_ERROR {
        PAY_FAIL
    }

    void onPaySuccess(String vendor, String orderId, JSONObject extra);

    void onPayFailure(String vendor, String orderId, PAY_ERROR error, String msg, JSONObject extra);
}
