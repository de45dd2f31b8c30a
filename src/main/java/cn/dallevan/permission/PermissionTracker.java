/*
 * Holds the step numbers and reporting hooks that the permission flow calls at each stage: request
 * start, filtering, proxy launch, system request, dialog, proxy destruction and final delivery.
 * All members are static. The public currentStep field is the only mutable value. reportPending
 * and reportCompleted check isReportEnabled and return early when it is false.
 */
package cn.dallevan.permission;

/**
 * 权限数据上报辅助类
 */
public class PermissionTracker {

    /**
     * 权限请求开始
     */
    public final static int STEP_REQUEST_START = 1;
    /**
     * 权限过滤完成
     */
    public final static int STEP_FILTERED = 2;
    /**
     * 权限请求触发
     */
    public final static int STEP_BUNDLE = 3;


    /**
     * 权限步骤标记
     */
    public static int currentStep = STEP_REQUEST_START;

    /**
     * 权限检查完成，开始判断是否需要请求权限
     */
    public final static int STEP_PERMISSIONS_CHECKED = 2;

    public final static int STEP_SYSTEM_REQUEST = 3;

    /**
     * PermissionRequestHandler passes literal step numbers: 4 just before the system request, 5
     * when the dialog shows, 6 on activity destruction and 7 after results are delivered.
     * STEP_PERMISSIONS_CHECKED and STEP_SYSTEM_REQUEST share the values 2 and 3 with STEP_FILTERED
     * and STEP_BUNDLE.
     */
    public final static int STEP_SETTINGS = 4;

    /**
     * 权限对话框展示
     */
    public final static int STEP_DIALOG_SHOWN = 5;

    /**
     * 权限申请界面销毁
     */
    public final static int STEP_ACTIVITY_DESTROYED = 6;

    /**
     * 权限申请完成
     */
    public final static int STEP_REQUEST_FINISHED = 7;

    private final static String REQUEST_KEY = "permission_key_req";

    private final static String PERMISSION_KEY = "permission";

    private final static String REQUEST_ID_KEY = "permission_key_req_id";

    private final static String REQUEST_SCENE_KEY = "permission_key_req_scene";

    private final static String STEP_KEY = "permission_key_step";

    private final static String REQUEST_END_KEY = "permission_key_req_end";

    private final static String REQUEST_START_KEY = "permission_key_req_start";

    private final static String REQUEST_PROCESS_KEY = "permission_key_req_process";

    private final static String REQUEST_TIME_COUNT_KEY = "permission_key_req_time_count";

    private final static String REQUEST_JUDGE_KEY = "permission_key_req_judge";

    public static void reportPending() {
        // Returns immediately when reporting is disabled.
        if (!isReportEnabled()) {
            return;
        }
    }


    /**
     * 上报权限请求
     *
     * @param permission 请求的权限名称
     */
    public static void reportPermissionRequested(String permission, int isStart) {
    }


    /**
     * 上报应用回到前台
     */
    public static void reportAppResumed() {
    }

    /**
     * 上报应用到后台
     */
    public static void reportAppBackground() {
    }

    public static void reportRequestEnd() {
    }


    public static void reportCompleted() {
        if (!isReportEnabled()) {
            return;
        }
    }

    public static void reportRetry() {
    }


    /**
     * 上报权限步骤
     *
     * @param step 步骤标识
     */
    public static void reportStep(int step) {
    }


    /**
     * 上报权限请求时间
     *
     * @param time 时间，单位毫秒
     */
    public static void reportDuration(long time) {
    }

    /**
     * Package-private. The handler calls it when the explanation dialog is shown, just before
     * reporting step 5.
     */
    static void reportSummary() {
    }

    /**
     * 上报一次权限结果
     *
     * @param permission 权限名称
     * @param granted    是否授权
     */
    public static void reportPermissionResult(String permission, int granted) {
    }


    /**
     * 勾选不再提醒
     */
    public static void reportSettingsOpened() {
    }

    /**
     * 上报打开应用权限设置界面的结果
     *
     * @param isSuccess 是否打开成功
     */
    public static void reportBackgroundState(boolean isSuccess) {
    }


    /**
     * 权限管理对话框点击关闭
     */
    public static void reportDialogShown() {
    }

    /**
     * 上报权限最终授权结果
     *
     * @param permission 权限名称
     * @param isGranted  1-已授权，0-已拒绝
     */
    public static void reportPermissionGranted(String permission, int isGranted) {
    }

    /**
     * 上报权限被拒绝
     *
     * @param permission 权限名称
     * @param isDenied   是否拒绝
     */
    public static void reportPermissionDenied(String permission, int isDenied) {
    }

    /**
     * 判断当前是否支持数据上报
     *
     * @return true-启用上报，false-禁用上报
     */
    private static boolean isReportEnabled() {
        // Reporting follows the same runtime-permission check the handler uses to decide whether
        // to launch the proxy. Where that check fails, reportPending and reportCompleted return
        // immediately.
        return PermissionUtils.isRuntimePermissionSupported();
    }

}
