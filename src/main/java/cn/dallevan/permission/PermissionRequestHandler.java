/*
 * Runs a runtime-permission request through a proxy activity. requestPermissionsForResult first
 * filters out permissions that are already granted. It then either reports results at once or
 * launches PermissionActivity with the denied list. The proxy calls attach, setRealActivity and
 * onCreate. onCreate registers an Application lifecycle callback, then either asks the system or
 * shows an explanation dialog that can open the app's settings page. Results reach the caller
 * through notifyPermissionChanges, either from onRequestPermissionsResult or when the lifecycle
 * callback sees a non-proxy activity resume after the proxy closed. The static sResumeMode and
 * sRequestFinished flags are shared by all these paths.
 */
package cn.dallevan.permission;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import cn.dallevan.base.activity.ActivityLauncher;
import cn.dallevan.base.activity.proxy.ProxyExtraKeys;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.crash.AppForegroundState;
import cn.dallevan.crash.IStateChanage;
import cn.dallevan.permission.combatible.ActivityCompat;

import java.util.Arrays;

/**
 * 权限请求工具类
 */
public class PermissionRequestHandler implements IPermissionRequestBridge {
    private static final String TAG = "i";

    /**
     * The launch bundle carries this mode next to the "permission" array. onCreate here reads only
     * the array.
     */
    private static final String REQUEST_MODE_KEY = "requestMode";
    private static final int REQUEST_MODE_VALUE = 1;
    private static final String PROXY_ACTIVITY_CLASS = ProxyExtraKeys.proxyActivityClassName;
    private static final int MAX_WAIT_COUNT = 20;
    /**
     * Read once when the class loads. checkPermissionGranted compares against this copy, while
     * checkCompatPermission reads Build.MANUFACTURER directly.
     */
    private static final String MANUFACTURER = Build.MANUFACTURER;

    //生命周期回调是否已注册
    private boolean lifecycleRegistered = false;

    //4: 代理页面已关闭或已跳转设置界面，3: 已回调权限结果
    private static int sResumeMode = 0;

    //SDK权限请求是否回调结束
    private static boolean sRequestFinished = false;

    /**
     * Set by onCreate from the launch intent. onRequestPermissionsResult reports this whole list,
     * whatever subset the system answered.
     */
    private String[] pendingPermissions;
    /**
     * Set by setRealActivity. The system request is issued on this activity, not on the one passed
     * to requestPermissionsInternal, so setRealActivity must run before onCreate.
     */
    private Activity proxyActivity;
    /**
     * Set by attach and cleared by launchPermissionActivity and onDestroy. onCreate does nothing
     * while it is null.
     */
    private Activity hostActivity;
    /**
     * Replaced by buildOptions on every request. requestPermissionsInternal and the lifecycle
     * callback read its disableDialog and openSettings flags.
     */
    private PermissionConfig options = PermissionConfig.PermissionConfigBuilder.createDefault();
    /**
     * The explanation dialog currently shown, if any. The lifecycle destroy handler dismisses it
     * without clearing the field, while dismissDialog clears it.
     */
    private Dialog dialog;
    private Application.ActivityLifecycleCallbacks lifecycleCallback;
    /**
     * Callback from the latest request. While it is null, nothing is delivered, and the lifecycle
     * resume handler takes its proxy-activity branch.
     */
    private PermissionResultCallbackBridge resultCallback;


    public PermissionRequestHandler() {
    }

    /**
     * With params, the first builder argument is opendialog unless the saved "disableDialog" flag
     * is set. Example: {opendialog=true, goToSetting=true} with no saved flag gives (true, true,
     * FLAG_ACTIVITY_NEW_TASK). Once the flag is saved, the first argument is always false.
     */
    private PermissionConfig buildOptions(SDKParams params) {
        PermissionConfig options;

        if (params == null) {
            options = PermissionConfig.PermissionConfigBuilder.createDefault();
        } else {
            boolean disableDialog = PermissionUtils.getSavedFlag("disableDialog", false);
            boolean openDialog = params.get("opendialog", false);
            boolean openSettings = params.get("goToSetting", false);
            // Defaults to FLAG_ACTIVITY_NEW_TASK when params has no "flag" entry.
            int flag = params.get("flag", Intent.FLAG_ACTIVITY_NEW_TASK);
            boolean finalOpenPermissionDialog;

            //如果用户选择了不再提醒，以后都不再弹窗
            if (!disableDialog) {
                finalOpenPermissionDialog = openDialog;
            } else {
                finalOpenPermissionDialog = false;
            }
            options = new PermissionConfig.PermissionConfigBuilder(finalOpenPermissionDialog, openSettings, flag).build();
        }
        return options;
    }

    /**
     * 关闭代理页面
     */
    private void finishActivity(Activity activity) {
        // A null or already finishing activity leaves sResumeMode untouched. Otherwise mode 4
        // records that the proxy page closed, so the next non-proxy resume delivers results.
        if (activity == null) {
            return;
        }

        if (!activity.isFinishing()) {
            sResumeMode = 4;
            activity.finish();
        }
    }

    /**
     * 通知权限变化
     *
     * @param activity    当前需要销毁的activity
     * @param permissions 权限组
     */
    private void notifyPermissionChanges(final Activity activity, final String[] permissions) {
        // Posted to the main looper so the caller's callbacks run on the UI thread. resultCallback
        // is read when the runnable runs, not when it is posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (resultCallback == null) {
                    return;
                }
                // A null array delivers nothing, not even finished.
                if (permissions != null) {
                    Bundle result = new Bundle();
                    // Each permission is checked again at delivery time instead of using the
                    // system's grantResults, so a grant made on the settings page is reported too.
                    // Example: [CAMERA, RECORD_AUDIO] with only CAMERA granted gives
                    // onGranted(CAMERA), then onDenied(RECORD_AUDIO), then finished with
                    // {CAMERA=true, RECORD_AUDIO=false}.
                    for (String permission : permissions) {
                        boolean granted = hasPermission(permission);
                        if (granted) {
                            LogHelper.d(TAG, "notifyPermissionsChange " + permission + " 权限已授权");
                            resultCallback.onGranted(permission);
                            PermissionTracker.reportPermissionGranted(permission, 1);
                        } else {
                            LogHelper.d(TAG, "notifyPermissionsChange " + permission + " 权限已拒绝");
                            resultCallback.onDenied(permission);
                            PermissionTracker.reportPermissionGranted(permission, 0);
                        }
                        result.putBoolean(permission, granted);
                    }
                    LogHelper.d(TAG, "notifyPermissionsChange 完成动态申请授权操作: " + result);
                    resultCallback.finished(result);
                    PermissionTracker.reportStep(7);
                }
            }
        });

    }


    /**
     * 判断是否需要展示权限说明，小米机型始终返回true
     *
     * @param permission 权限
     */
    private boolean checkCompatPermission(Activity activity, String permission) {
        // Returning true here means requestPermissionsInternal never takes its dialog branch on
        // this manufacturer.
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        } else {
            return ActivityCompat.shouldShowRationale(activity, permission);
        }
    }

    /**
     * @param permission 安卓权限
     * @return 是否已授权
     */
    private boolean checkPermissionGranted(String permission) {
        Context context = AppContextHelper.appContext();

        boolean isGranted;
        // For SEND_SMS on the matched manufacturer, the result is whatever the helper's
        // launchSettings returns for the built intent, not a permission-state check.
        if (android.Manifest.permission.SEND_SMS.equalsIgnoreCase(permission) && "xiaomi".equalsIgnoreCase(MANUFACTURER)) {
            isGranted = XiaomiPermissionHelper.launchSettings(context, XiaomiPermissionHelper.buildIntent(permission));
        } else {
            if (PermissionUtils.isRuntimePermissionSupported()) {
                int permissionState = ActivityCompat.checkSelfPermission(context, permission);
                isGranted = permissionState == PackageManager.PERMISSION_GRANTED;
            } else {
                // Below API 23 without runtime-permission support, every permission counts as
                // granted, since the platform grants them at install time.
                if (Build.VERSION.SDK_INT < 23) {
                    isGranted = true;
                } else {
                    int permissionState = PermissionChecker.checkPermission(context, permission);
                    isGranted = permissionState == PackageManager.PERMISSION_GRANTED;
                }
            }
        }
        return isGranted;
    }

    /**
     * 检查指定权限未授权的
     *
     * @param permissions 权限组
     * @return 未授权列表
     */
    private String[] filterDeniedPermissions(String[] permissions) {
        // Missing permissions are joined with commas and then split again, which keeps the request
        // order. Example: [A, B, C] with only B granted builds "A,C" and returns [A, C]. If all
        // are granted, the string is empty and the method returns an empty array. Each permission
        // is reported to the tracker once, with 0 or 1.
        StringBuilder permissionSb = new StringBuilder();
        int index = 0;
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                if (index != 0) {
                    permissionSb.append(",");
                }
                permissionSb.append(permission);
                PermissionTracker.reportPermissionResult(permission, 0);
                index++;
            } else {
                PermissionTracker.reportPermissionResult(permission, 1);
            }
        }
        String result = permissionSb.toString();

        if (!TextUtils.isEmpty(result)) {
            return result.split(",");
        }
        return new String[0];
    }

    /**
     * 打开应用权限设置界面，并注册应用前后台监听
     */
    private void registerStateListener(Activity activity) {
        // The foreground listener is installed only if the settings page opened. The outcome is
        // reported either way.
        boolean isSuccess = PermissionUtils.openAppPermissionSettings(activity);
        if (isSuccess) {
            //设置监听
            AppForegroundState.getInstance().setListener(new IStateChanage() {
                @Override
                public void update(int foregroud) {
                    LogHelper.d(TAG, "ForeBackgroundState" + String.valueOf(foregroud));
                    // Only the value 0 is reported as the app resuming. Other values are just
                    // logged.
                    if (foregroud == 0) {
                        PermissionTracker.reportAppResumed();
                    }
                }
            });
        }
        PermissionTracker.reportBackgroundState(isSuccess);
    }

    /**
     * 开始请求指定权限
     *
     * @param activity    触发权限的activity
     * @param permissions 权限组
     */
    private void requestPermissionsInternal(Activity activity, String[] permissions) {
        if (activity == null || permissions == null) {
            return;
        }
        //跳转应用权限设置界面后关闭代理页面
        if (options.disableDialog) {
            registerStateListener(activity);
            finishActivity(activity);
            return;
        }
        //非首次运行
        if (!isFirstRun()) {
            if (options.openSettings) {
                for (String permission : permissions) {
                    if (!hasPermission(permission)) {
                        //系统不再展示权限说明时，展示权限管理对话框
                        boolean showRationale = checkCompatPermission(activity, permission);
                        if (!showRationale) {
                            // The dialog receives the full array, not only the permission that
                            // triggered it.
                            showPermissionDialog(activity, permissions);
                            return;
                        }
                    }
                }
            }
        }

        PermissionTracker.reportStep(4);

        LogHelper.d(TAG, "requestPermissions 请求权限");
        // Request code 1 is sent through proxyActivity. The answer comes back through
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissionsResult(proxyActivity, permissions, 1);
    }

    /**
     * 启动权限请求代理Activity
     *
     * @param permissions 权限组
     */
    private void launchPermissionActivity(String[] permissions) {
        // No relaunch once the request has finished, meaning results were delivered or a dialog
        // button was pressed. Clearing dialog and hostActivity drops the previous page; attach
        // sets hostActivity again for the new proxy.
        if (sRequestFinished) {
            return;
        }
        dialog = null;
        hostActivity = null;

        Bundle bundle = new Bundle();
        bundle.putStringArray("permission", permissions);
        bundle.putInt(REQUEST_MODE_KEY, REQUEST_MODE_VALUE);
        ActivityLauncher.startProxyActivity(PermissionActivity.class.getPackage().getName(), PermissionActivity.class.getName(), bundle);

        sRequestFinished = false;
    }


    /**
     * 注册生命周期回调，监听应用页面的恢复与销毁
     */
    private void registerLifecycleCallback(Activity activity, String[] permissions) {
        // A handler registers at most one callback at a time. The flag is cleared whenever the
        // callback unregisters itself.
        if (lifecycleRegistered) {
            return;
        }

        Context context = AppContextHelper.appContext();
        // The callback is registered only when the app context is an Application. Otherwise no
        // resume- or destroy-driven delivery or relaunch happens.
        if (context instanceof Application) {
            final Application application = (Application) context;
            final Activity openActivity = activity;
            final String[] finalPermissions = permissions;
            // The callback captures the opening activity and permission list. Later relaunches and
            // deliveries use these values, not pendingPermissions.
            lifecycleCallback = new ActivityLifecycleAdapter() {
                @Override
                public void onActivityResumed(Activity activity) {
                    //监听到了非代理的activity
                    if (!PROXY_ACTIVITY_CLASS.equalsIgnoreCase(activity.getClass().getName()) && resultCallback != null) {
                        LogHelper.d(TAG, "addActivityLifeCycle 游戏重启处理");
                        //已经销毁了Activity，处理权限回调
                        if (sResumeMode == 4) {
                            LogHelper.d(TAG, "addActivityLifeCycle 游戏重启回调");
                            sResumeMode = 3;
                            notifyPermissionChanges(openActivity, finalPermissions);
                        } else {
                            finishActivity(openActivity);
                            launchPermissionActivity(finalPermissions);
                            LogHelper.d(TAG, "addActivityLifeCycle 游戏重启显示设置界面");

                        }
                        application.unregisterActivityLifecycleCallbacks(lifecycleCallback);
                        lifecycleRegistered = false;

                        lifecycleCallback = null;
                    } else {
                        // For the proxy itself, or when no callback is pending, results are
                        // delivered only after the settings path, meaning mode 4 with
                        // options.disableDialog. Switching to mode 3 then stops repeats.
                        if (sResumeMode == 4 && options.disableDialog) {
                            sResumeMode = 3;
                            notifyPermissionChanges(openActivity, finalPermissions);
                            LogHelper.d(TAG, "addActivityLifeCycle; 设置回来");
                        }
                        LogHelper.d(TAG, "addActivityLifeCycle 重启activity:>>>>>>>" + activity.getClass().getName());
                    }

                    super.onActivityResumed(activity);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    super.onActivityDestroyed(activity);

                    // Any destroyed activity unregisters this callback, not only the proxy page,
                    // except while mode 4 waits for the game's next resume to deliver the result.
                    if (sResumeMode != 4) {
                        application.unregisterActivityLifecycleCallbacks(lifecycleCallback);
                        lifecycleRegistered = false;
                    }

                    // The dialog is dismissed on any activity's destruction.
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    // While the request is still open, each destroyed activity closes and
                    // relaunches the proxy 200 ms later. For example, the dialog's back key closes
                    // the proxy without marking the request finished, so the proxy comes back.
                    if (!sRequestFinished) {
                        //重新启动
                        UIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                finishActivity(openActivity);
                                launchPermissionActivity(finalPermissions);

                                LogHelper.d(TAG, "addActivityLifeCycle; destroy openActivity");
                            }
                        }, 200L);
                    }
                    LogHelper.d(TAG, "addActivityLifeCycle; onActivityDestroyed");

                    PermissionTracker.reportStep(6);
                }
            };


            application.registerActivityLifecycleCallbacks(lifecycleCallback);
            lifecycleRegistered = true;
        }
    }

    /**
     * 无需启动Activity直接返回结果
     *
     * @param permissions 权限组
     */
    private void notifyWithoutActivity(String[] permissions) {
        // Without a callback there is no one to notify, so nothing is posted.
        if (resultCallback == null) {
            return;
        }
        notifyPermissionChanges(null, permissions);
    }

    /**
     * 展示权限申请对话框
     */
    private void showPermissionDialog(final Activity activity, String[] permissions) {
        LogHelper.d(TAG, "showDialog 权限管理应用");

        // Built on the proxy activity with no title and a transparent background. Taps outside the
        // dialog do not dismiss it.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(PermissionDialogView.buildDialogView(activity, new PermissionDialogClickListener(), permissions));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back closes the proxy but leaves sRequestFinished unset, so the destroy handler
                // relaunches the proxy.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finishActivity(activity);
                    return true;
                }
                return false;
            }
        });


        //输出上报
        PermissionTracker.reportSummary();
        PermissionTracker.reportStep(5);
    }


    /**
     * 判断是否为首次启动
     *
     * @return 是否首次运行
     */
    private boolean isFirstRun() {
        // Reads the saved "fisrtRun" flag, defaulting to true, and stores false on the first read.
        // Only the first call across app runs returns true, so each call has this side effect.
        boolean isFirst = PermissionUtils.getSavedFlag("fisrtRun", true);
        if (isFirst) {
            PermissionUtils.saveFlag("fisrtRun", false);
            return true;
        }
        return false;
    }


    /**
     * 关闭对话框
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void attach(Activity proxyActivity) {
        // The proxy activity is kept as hostActivity, and onCreate reads the permission list from
        // its intent.
        this.hostActivity = proxyActivity;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean hasPermission(String permission) {
        LogHelper.d(TAG, "hasPermission check permission: " + permission);
        return checkPermissionGranted(permission);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.d(TAG, "onCreate 开始请求权限");
        // Without a prior attach nothing happens. A missing or empty permission array finishes the
        // proxy at once without notifying the caller.
        if (hostActivity == null) {
            return;
        }
        Intent intent = hostActivity.getIntent();
        String[] permissions = intent.getStringArrayExtra("permission");
        if (permissions == null || permissions.length == 0) {
            hostActivity.finish();
            return;
        }
        pendingPermissions = permissions;
        // The callback is registered before the request, so resumes and destructions during the
        // system prompt or dialog are seen.
        registerLifecycleCallback(hostActivity, permissions);

        //权限申请
        requestPermissionsInternal(hostActivity, permissions);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void onDestroy() {
        LogHelper.d(TAG, "onDestroy 权限请求结束");
        hostActivity = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogHelper.d(TAG, "onRequestPermissionsResult 权限回调通知：" + Arrays.toString(permissions) + ",result: " + Arrays.toString(grantResults));
        //通知权限
        notifyPermissionChanges(hostActivity, pendingPermissions);

        if (hostActivity != null) {
            sRequestFinished = true;
            hostActivity.finish();
        }
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * 检查或请求指定权限
     *
     * @param permissions 权限组
     * @param callback    权限回调
     * @param params      参数，可为空：opendialog 是否展示权限管理对话框（用户勾选不再提醒后不再展示），
     *                    goToSetting 是否打开应用权限设置界面，
     *                    flag: intent flag
     */
    @Override
    public void requestPermissionsForResult(String[] permissions, PermissionResultCallbackBridge callback, SDKParams params) {
        LogHelper.d(TAG, "requestPermissionsForResult request permissions: " + Arrays.toString(permissions));

        // The duration covers only the work done inside this method.
        final long startTime = System.currentTimeMillis();
        PermissionTracker.reportStep(PermissionTracker.STEP_REQUEST_START);

        // A null or empty list returns without any callback, after the start step has already been
        // reported.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        // Resets the shared static state so flags from a previous request do not affect this one.
        sResumeMode = 0;
        sRequestFinished = false;
        options = buildOptions(params);
        resultCallback = callback;

        String[] deniedPermissions = filterDeniedPermissions(permissions);
        // An empty denied list means every requested permission is already granted.
        boolean allPermissionsGranted = deniedPermissions.length > 0 ? false : true;

        // When everything is already granted, deniedPermissions is empty. The fallback branch then
        // reports on the full requested list.
        PermissionTracker.reportStep(PermissionTracker.STEP_FILTERED);

        //进入业务逻辑
        if (PermissionUtils.isRuntimePermissionSupported() && !allPermissionsGranted) {
            //开始申请权限，启动代理activity
            PermissionTracker.reportStep(PermissionTracker.STEP_BUNDLE);
            // The proxy starts only when runtime permissions are supported and something is
            // missing. Otherwise the caller gets results through a main-looper post without any
            // activity.
            launchPermissionActivity(deniedPermissions);
        } else {
            //直接通知权限监听者，权限已经申请成功或SDK版本不支持
            notifyWithoutActivity(permissions);
        }

        long endTime = System.currentTimeMillis();
        //权限申请时间
        PermissionTracker.reportDuration(endTime - startTime);
    }

    @Override
    public void setRealActivity(Activity activity) {
        // This activity issues the system permission request in requestPermissionsInternal.
        this.proxyActivity = activity;
    }


    /**
     * Handles the dialog's views by id: 1 closes, 2 opens settings, 3 is the do-not-remind
     * checkbox. selectedMode is 0 until the checkbox is touched, then 1 when checked and 2 when
     * unchecked. Only mode 1 saves the "disableDialog" flag.
     */
    private class PermissionDialogClickListener implements View.OnClickListener {
        private int selectedMode = 0;

        @Override
        public void onClick(View view) {
            // Clicks from views whose context is not an Activity are ignored.
            if (!(view.getContext() instanceof Activity)) {
                return;
            }
            Activity activity = (Activity) view.getContext();
            int viewId = view.getId();
            switch (viewId) {
                // Marks the request finished, then falls through to finishActivity, which sets
                // mode 4. The destroy handler therefore does not relaunch, and the next non-proxy
                // resume delivers results.
                case 1:
                    //不再打开权限设置
                    sRequestFinished = true;
                    if (selectedMode == 1) {
                        //保存不再提醒
                        PermissionUtils.saveFlag("disableDialog", true);
                    }
                    dismissDialog();

                    PermissionTracker.reportDialogShown();
                    break;
                case 2:
                    sRequestFinished = true;
                    if (selectedMode == 1) {
                        //保存不再提醒
                        PermissionUtils.saveFlag("disableDialog", true);
                    }
                    // Mode 4 is set before the settings page opens, so returning to the app
                    // delivers results. finishActivity afterwards sets mode 4 again.
                    sResumeMode = 4;
                    dismissDialog();
                    registerStateListener(activity);
                    break;
                case 3:
                    // Toggling the checkbox only records the choice and returns without closing
                    // the proxy.
                    if (view instanceof CheckBox) {
                        if (((CheckBox) view).isChecked()) {
                            selectedMode = 1;
                            PermissionTracker.reportSettingsOpened();
                        } else {
                            selectedMode = 2;
                        }
                    }
                    return;
                default:
                    return;
            }
            finishActivity(activity);
        }
    }

}
