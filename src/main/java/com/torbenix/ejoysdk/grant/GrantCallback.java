package com.torbenix.ejoysdk.grant;

/**
 * The answer for one permission of a GrantManager request.
 */
public interface GrantCallback {
    void onGranted(String permission);

    void onDeny(String permission);

    /**
     * Denied with "don't ask again": only the system settings can grant it now.
     */
    void onDenyNeverAsk(String permission);
}
