package cn.dallevan.export;

/**
 * Outcome of a permission request made through FTGameSdk.requestPermissions.
 */
public interface PermissionCheckResult {
    void onAllPermissionGranted();

    void onPermissionDenied();
}
