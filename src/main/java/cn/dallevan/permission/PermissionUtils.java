/*
 * Routes runtime-permission checks and requests through the bridge held by PermissionBridgeHolder,
 * which the static initializer sets to a PermissionRequestHandler when the class loads.
 * requestPermissions drops permissions that are already granted and passes the rest to
 * requestPermissionsWithCallback. It then folds the per-permission result Bundle into one granted
 * or denied answer, keeping the static requesting flag set until that answer arrives.
 * requestPermissionsWithCallback wraps each callback in a dynamic proxy that reports to
 * PermissionTracker when the request is made and again after finished. Further helpers show
 * confirmation and settings dialogs, open the vendor or system permission screen, and keep boolean
 * flags in a private SharedPreferences file.
 */
package cn.dallevan.permission;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.export.PermissionCheckResult;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * 权限处理类.
 */
public class PermissionUtils {

    /**
     * Compared case-insensitively with Build.MANUFACTURER in openAppPermissionSettings to choose
     * the vendor permission editor over the standard app details screen.
     */
    static final String XIAOMI_BRAND = "xiaomi";

    private static final String LOG_TAG = "PermissionUtils";
    // Whether a permission request is in progress
    private static boolean requesting = false;

    /**
     * Created lazily from the "permissionConfig" file by whichever of saveFlag or getSavedFlag
     * runs first.
     */
    private static SharedPreferences prefs;

    public static final String promptText = "短信发送失败，请获取验证码进行登录";
    private static final String manufacturer = Build.MANUFACTURER;

    private static final int targetSdkVersion = AppContextHelper.appContext().getApplicationInfo().targetSdkVersion;

    static {
        // Runs once when the class is first used, so from then on every check and request below
        // goes through a PermissionRequestHandler bridge.
        PermissionBridgeHolder.getInstance().setBridge(new PermissionRequestHandler());
    }

    public static IPermissionRequestBridge getRequestBridge() {
        return PermissionBridgeHolder.getInstance().getBridge();
    }


    public static int dpToPx(float dp) {
        float dp2 = dp / 2;
        float density = AppContextHelper.appContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds a positive pixel value to the nearest integer
        // instead of truncating it.
        return (int) (dp2 * density + 0.5f);
    }
    /******************* 申请权限 start ***********************/
    /**
     * 根据申请的权限列表，判断出还未授权的权限. <p>
     *     如果所申请的权限已经得到授权，则不添加在返回列表
     * @param permissions
     * @return 返回未授权的列表
     */
    private static List<String> filterNotGranted(String... permissions) {
        // Keeps, in input order, each permission whose bridge hasPermission check is false; an
        // empty input gives an empty list, which requestPermissions treats as all granted.
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionUtils.checkPermission(permission)) {
                needRequestPermissionList.add(permission);
            }
        }
        return needRequestPermissionList;
    }

    public static void requestPermissions(int requestCode, final PermissionCheckResult callback, String... permissions) {
        PermissionUtils.requesting = true;
        // Wraps the caller's callback so that requesting is cleared before the caller is notified,
        // on both outcomes; with a null callback the flag is still cleared.
        final PermissionCheckResult newCb = new PermissionCheckResult() {
            @Override
            public void onAllPermissionGranted() {
                PermissionUtils.requesting = false;
                if(callback!=null)
                    callback.onAllPermissionGranted();
            }

            @Override
            public void onPermissionDenied() {
                PermissionUtils.requesting = false;
                if(callback!=null)
                    callback.onPermissionDenied();
            }
        };
        List<String> needRequestPermissionList = filterNotGranted(permissions);
        int length = needRequestPermissionList.size();
        // Nothing left to ask for, so the answer is granted at once, synchronously on the caller's
        // thread.
        if(length == 0){
            newCb.onAllPermissionGranted();
        } else if (PermissionUtils.isRuntimePermissionSupported()) {
            String[] checkPermissions = new String[length];
            needRequestPermissionList.toArray(checkPermissions);
            // Only the still-missing permissions are asked for; the checkPermissions array is also
            // the list of keys read back from the result Bundle.
            PermissionUtils.requestPermissionsWithCallback(checkPermissions, new PermissionResultCallbackBridge() {
                @Override
                public void finished(Bundle result) {
                    boolean isAllPermissionSuccess = true;
                    for (String key : checkPermissions) {
                        // A key missing from the Bundle counts as denied because of the false
                        // default; e.g. asking for SEND_SMS and READ_PHONE_STATE and getting back
                        // only {SEND_SMS=true} ends in onPermissionDenied.
                        if(!result.getBoolean(key, false)){
                            isAllPermissionSuccess = false;
                            break;
                        }
                    }
                    if (isAllPermissionSuccess) {
                        newCb.onAllPermissionGranted();
                    } else {
                        newCb.onPermissionDenied();
                    }
                }

                // Per-permission callbacks are ignored here; only finished decides the outcome.
                @Override
                public void onGranted(String permission) {

                }

                @Override
                public void onDenied(String permission) {
                }
            }, null, requestCode);
        } else {
            // Some permission is not granted but the device or the target SDK is below 23, so the
            // answer is denied without asking.
            newCb.onPermissionDenied();
        }
    }

    /**
     * Passes no callback, so the outcome is visible only through the requesting flag being cleared
     * and through the tracking in the proxy.
     */
    public static void requestPermissionsForCode(int requestCode, String... permissions) {
        PermissionUtils.requestPermissions(requestCode, null, permissions);
    }


    public static void showSettingsDialog(final Context context, String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final String content = str;
        // The dialog cannot be cancelled, so its single button is the only way to close it, and
        // that button opens the app's permission settings.
        builder.setMessage(content).setCancelable(false).setNegativeButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                PermissionUtils.openAppPermissionSettings(context);
                LogHelper.w(LOG_TAG, "showSettingsDialog dialog close with activity is null, not show qrcode view!");
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public static void showConfirmDialog(final Context context, final String title, final String str, final Task.Callback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Built inside a Runnable given to UIHandler.post, so the dialog appears later
                // rather than during this call; the negative button reports onFailed(null), the
                // positive one onSuccess(null), and setCancelable(false) leaves those two buttons
                // as the only way out.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                final String contentText = str;
                builder.setTitle(title).setMessage(contentText).setCancelable(false).setNegativeButton("\u53d6\u6d88",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                if (callback != null) {
                                    callback.onFailed(null);
                                }
                            }
                        }
                ).setPositiveButton("\u786e\u5b9a",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(callback!=null)
                            callback.onSuccess(null);
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        };
        UIHandler.post(runnable);
    }



    public static void requestSmsPermissions(PermissionResultCallbackBridge callback) {
        SDKParams args = new SDKParams();
        // Request code 2 marks this SMS request for the proxy and PermissionTracker;
        // requestPermissionsWithCallback sets the flag entry again on its own copy of the args.
        args.put("flag", 301989888);
        args.put("opendialog", true);
        PermissionUtils.requestPermissionsWithCallback(
                new String[]{
                        Manifest.permission.SEND_SMS,
                        Manifest.permission.READ_PHONE_STATE,
                },
                callback, args, 2);
    }

    public static void requestStoragePermissions(PermissionResultCallbackBridge callback, SDKParams args) {
        // Request code 3 marks storage requests; the single-argument overload below passes null
        // args.
        PermissionUtils.requestPermissionsWithCallback(
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                },
                callback, args, 3);
    }

    public static void requestStoragePermissions(PermissionResultCallbackBridge callback) {
        PermissionUtils.requestStoragePermissions(callback, null);
    }



    public static void saveFlag(String key,boolean flag) {

        if (prefs == null) {
            prefs = AppContextHelper.appContext().getSharedPreferences("permissionConfig", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key,flag);
        // commit writes synchronously, so the flag is stored once this method returns.
        edit.commit();
    }

    public static boolean getSavedFlag(String key, boolean default_f) {
        if (prefs == null) {
            prefs = AppContextHelper.appContext().getSharedPreferences("permissionConfig", Context.MODE_PRIVATE);
        }
        return prefs.getBoolean(key,default_f);

    }

    public static void requestPermissionsWithParams(String[] checkPermissions, PermissionResultCallbackBridge callback, SDKParams args) {
        // The request code is whatever PermissionTracker.currentStep holds at the moment of the
        // call.
        PermissionUtils.requestPermissionsWithCallback(checkPermissions, callback, args,
                PermissionTracker.currentStep);
    }

    /**
     * 向App发起权限申请，参数和结果回调参考API标准
     */
    public static void requestPermissionsWithCallback(String[] permissionsList, PermissionResultCallbackBridge callback,
                                                             SDKParams args, int requestCode) {
        PermissionResultCallbackBridge proxyCallback = null;
        if (callback != null) {
            // Creating the handler already reports to PermissionTracker, so that report happens
            // before the bridge is asked for anything.
            InvocationHandler handler = new CallbackInvocationHandler(callback, requestCode);
            // The proxy implements only the interfaces declared directly by the callback's own
            // class, so that class must itself declare PermissionResultCallbackBridge or this cast
            // throws ClassCastException.
            proxyCallback = (PermissionResultCallbackBridge) Proxy
                    .newProxyInstance(callback.getClass().getClassLoader(),
                            callback.getClass().getInterfaces(), handler);
        }
        // With a null callback, proxyCallback stays null and the bridge receives no callback at
        // all.
        SDKParams newArgs = new SDKParams(args);
        newArgs.put("flag", 301989888);
        PermissionBridgeHolder.getInstance().getBridge().requestPermissionsForResult(permissionsList, proxyCallback, newArgs);
    }

    /**
     * Sits behind the proxy: it forwards each call to the real callback and, after finished,
     * reports to the tracker again under the same key and request code.
     */
    private static class CallbackInvocationHandler implements InvocationHandler {
        private PermissionResultCallbackBridge callback;
        private String key;
        private int requestCode;

        private CallbackInvocationHandler(PermissionResultCallbackBridge callback, int requestCode) {
            this.callback = callback;
            // The key combines this handler's default toString (class name and identity hash) with
            // the current time in milliseconds, so that both tracker reports for one request share
            // the same key.
            this.key = toString() + System.currentTimeMillis();
            this.requestCode = requestCode;
            PermissionTracker.reportPermissionDenied(this.key, this.requestCode);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            method.invoke(callback, args);
            // The second report comes only after the callback returns; if the callback throws, the
            // exception propagates first and this report is skipped.
            if ("finished".equals(method.getName())) {
                PermissionTracker.reportPermissionRequested(this.key, this.requestCode);
            }
            return null;
        }
    }

    /******************* 申请权限 end ***********************/


    /******************* 引导用户去设置开启权限 start ***********************/
    /**
     * 打开App的详情设置
     */
    public static boolean openAppPermissionSettings(Context context) {
        try {
            if (XIAOMI_BRAND.equalsIgnoreCase(manufacturer)) {
                // If the vendor action has no handling activity, startActivity throws and the
                // catch below falls back to the app details screen.
                openMiuiPermissionEditor(context);
            } else {
                return openAppDetailsSettings(context);
            }
        } catch (Exception e) {
            return openAppDetailsSettings(context);
        }
        // Reached only after the vendor editor has started; the other paths return the result of
        // openAppDetailsSettings.
        return true;
    }

    /**
     * MIUI开启应用权限编辑界面
     */
    private static void openMiuiPermissionEditor(Context context) {
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.APP_PERM_EDITOR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("extra_pkgname", context.getPackageName());

        // NEW_TASK is required when context is not an Activity, for example the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * 打开应用详情界面，在应用详情界面可以给App授权权限
     */
    private static boolean openAppDetailsSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A package URI with this app's name makes the settings screen open on this app's
            // details page.
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // false tells openAppPermissionSettings that no settings screen could be opened.
            return false;
        }
    }
    /******************* 引导用户去设置开启权限 end ***********************/


    /******************* 权限工具类 start ***********************/

    /**
     * 直接通过权限桥判断权限是否已授权
     */
    public static boolean checkPermission(String permission) {
        // Unlike isPermissionGranted, this always asks the bridge, even where runtime permissions
        // are not supported.
        return PermissionBridgeHolder.getInstance().getBridge().hasPermission(permission);
    }

    /**
     * 判断是否正在申请权限
     */
    public static boolean isRequestingPermission() {
        LogHelper.d(LOG_TAG, "isRequestingPermission:" + requesting);
        return requesting;
    }

    /**
     * 判断是否支持动态权限申请
     */
    public static boolean isRuntimePermissionSupported() {
        int appTargetSdkVersion = AppContextHelper.appContext().getApplicationInfo().targetSdkVersion;
        // Both the device and the app's target must be at least 23; e.g. a device on 30 with
        // targetSdkVersion 22 gives false.
        return Build.VERSION.SDK_INT >= 23 && appTargetSdkVersion >= 23;
    }


    public static boolean isPermissionGranted(String permission) {
        if (!isRuntimePermissionSupported()) {
            // Below the runtime model, permissions are granted at install time, so they count as
            // granted without asking the bridge.
            return true;
        }
        return PermissionBridgeHolder.getInstance().getBridge().hasPermission(permission);
    }



    /******************* 权限工具类 end ***********************/
}
