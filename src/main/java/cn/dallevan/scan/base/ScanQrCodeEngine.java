/*
 * Runs a scan request end to end. It checks or requests the camera permission, opens the scan
 * screen and decodes the text the screen returns. Auth codes then go to the adapter's scan-login
 * handler and order codes to its scan-pay handler. Failures at each step reach the caller's
 * OnScanCallback through notifyScanFailed, with a numeric code and the session id unknown. Success
 * is not reported here; the adapter receives the caller's callback along with the decoded result.
 */
package cn.dallevan.scan.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.export.PermissionCheckResult;
import cn.dallevan.permission.PermissionUtils;
import cn.dallevan.scan.base.adapter.IRequestAdapter;

import java.lang.ref.WeakReference;

public class ScanQrCodeEngine {

    public static final String MODULE_NAME = "scanQrCode";

    private static final String TAG = "ScanQrCodeEngine";

    public static void requestScan(final Activity activity, final SDKParams scanParams, final ScanQrCode.OnScanCallback scanCallback) {
        // There are three outcomes. If the permission is already held, the scanner opens directly.
        // Where runtime permissions are supported, it is requested with code 101 and the result
        // decides the branch. Otherwise the settings dialog is shown.
        if (!PermissionUtils.checkPermission(Manifest.permission.CAMERA)) {    // 若未获取到相机权限
            if (PermissionUtils.isRuntimePermissionSupported()) {
                PermissionCheckResult permissionCheckResult = new PermissionCheckResult() {
                    @Override
                    public void onAllPermissionGranted() {
                        openScanActivity(activity, scanParams, scanCallback);
                    }

                    @Override
                    public void onPermissionDenied() {
                        // A denial shows the settings dialog, which itself reports failure 1002
                        // when its button is pressed.
                        showCameraPermissionDialog(activity, scanParams, scanCallback);
                        LogHelper.stat(BizStat.QRCODE_HAS_CAMERA_PERMISSION).fail().done();
                    }
                };
                PermissionUtils.requestPermissions(101, permissionCheckResult, Manifest.permission.CAMERA);
            } else {
                showCameraPermissionDialog(activity, scanParams, scanCallback);
            }
        } else {    // 若已获取到相机权限
            openScanActivity(activity, scanParams, scanCallback);
        }
    }

    public static void notifyScanFailed(ScanQrCode.OnScanCallback scanCallback, String sessionId, int errorcode, String msg) {
        // Null-safe, so a caller may pass a null callback, in which case the failure goes nowhere.
        if (scanCallback != null) {
            scanCallback.onScanFailed(sessionId, errorcode, msg);
        }
    }

    private static void notifyScanSuccess(ScanQrCode.OnScanCallback scanCallback, String sessionId, SDKParams params) {
        if (scanCallback != null) {
            scanCallback.onScanSuccess(sessionId, params);
        }
    }

    private static void showCameraPermissionDialog(final Activity activity, final SDKParams scanParams, final ScanQrCode.OnScanCallback scanCallback) {
        // The dialog cannot be cancelled by back or an outside touch, so its single button is the
        // only way out. Pressing it opens the app's permission settings and reports 1002 at once,
        // without waiting for the user to return.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Only the button handler reads the activity, and it does so through this weak reference.
        final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
        builder.setMessage("请在系统设置中开启应用的拍照权限")
                .setCancelable(false)
                .setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                PermissionUtils.openAppPermissionSettings(activityRef.get());
                                LogHelper.w(TAG, "showSettingsDialog dialog close with activity is null, not show qrcode view!");
                                notifyScanFailed(scanCallback, "unknown", 1002, "has no camera permission!");
                            }
                        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    private static void openScanActivity(final Activity activity, final SDKParams scanParams, final ScanQrCode.OnScanCallback scanCallback) {
        // This is recorded as a permission success on both the already-granted path and the
        // just-granted path.
        LogHelper.stat(BizStat.QRCODE_HAS_CAMERA_PERMISSION).succ().done();
        // Each screen outcome maps to one failure code: cancel gives 1006 and camera error gives
        // 1000. Decode failures pass on the decoder's own code and message.
        ScanQrCodeActivity.start(new OnResultCallback() {
            @Override
            public void onScanCancel() {
                LogHelper.w(TAG, "scanQrCodeonScanCancelled");
                notifyScanFailed(scanCallback, "unknown", 1006, "扫码操作取消！");
            }

            @Override
            public void onScanError(Exception e) {
                LogHelper.w(TAG, "scanQrCodeonScanError:" + e.getMessage());
                notifyScanFailed(scanCallback, "unknown", 1000, "无法打开相机，请在设置中开启相机权限");
            }

            @Override
            public void onScanResult(String scanResultString) {
                ScanQrCodeDecoder.decode(scanResultString, new ScanQrCodeDecoder.OnDecodeCallback() {
                    @Override
                    public void onDecodeFailed(int errorcode, String msg) {
                        LogHelper.stat(BizStat.QRCODE_SCAN_RESULT).fail().done();
                        notifyScanFailed(scanCallback, "unknown", errorcode, msg);
                    }

                    @Override
                    public void onDecodeSuccess(DecodeResult decodeResult) {
                        LogHelper.stat(BizStat.QRCODE_SCAN_RESULT).succ().done();

                        // Only auth and order can arrive here, because decode succeeds only for
                        // those two types. If no adapter is set, neither branch calls back.
                        if (ScanQrCodeDecoder.TYPE_AUTH.equals(decodeResult.type)) {
                            LogHelper.stat(BizStat.QRCODE_SCENE_SCAN).succ().done();
                            IRequestAdapter requestAdapter = ScanQrCode.getInstance().getRequestAdapter();
                            if (requestAdapter != null) {
                                requestAdapter.onRequestScanLogin(decodeResult, scanParams, scanCallback);
                            }
                        } else if (ScanQrCodeDecoder.TYPE_ORDER.equals(decodeResult.type)) {
                            // The order path records the scene statistic as a failure, while the
                            // auth path records it as a success.
                            LogHelper.stat(BizStat.QRCODE_SCENE_SCAN).fail().done();
                            IRequestAdapter requestAdapter = ScanQrCode.getInstance().getRequestAdapter();
                            if (requestAdapter != null) {
                                requestAdapter.onRequestScanPay(decodeResult, scanParams, scanCallback);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Package-private contract between the scan screen and this engine. The screen calls at most
     * one of these methods per run.
     */
    interface OnResultCallback {
        void onScanResult(String result);

        void onScanCancel();

        void onScanError(Exception e);
    }

}
