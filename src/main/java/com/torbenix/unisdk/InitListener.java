package com.torbenix.unisdk;

/**
 * Told how a plug-in's init ended (SDKProxyBase.onVendorInitSuccess / onVendorInitFailed).
 */
public interface InitListener {
    void onInitSuccess(String vendor);

    void onInitFailed(String vendor, String msg);
}
