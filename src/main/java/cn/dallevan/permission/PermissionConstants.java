/*
 * Shared preference keys, action codes and dialog text for the permission flow. The static block
 * builds PERMISSION_MESSAGES, which maps each permission that has a dialog explanation to a
 * (title, label) Pair of strings read by PermissionDialogView.buildMessage. It also builds the
 * three-entry DEFAULT_PERMISSIONS array.
 */
package cn.dallevan.permission;

import android.Manifest;
import android.util.Pair;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PermissionConstants {

    //Constants
    public static final String PREF_NAME = "permission";
    public static final String PREF_CONFIG_KEY = "permissionConfig";
    public static final String FIRST_RUN_KEY = "fisrtRun";
    public static final String OPEN_DIALOG_KEY = "opendialog";
    public static final String GO_TO_SETTING_KEY = "goToSetting";
    /**
     * PermissionConfigBuilder.createDefault reads this key through PermissionUtils.getSavedFlag to
     * restore the disable-dialog setting.
     */
    public static final String DISABLE_DIALOG_KEY = "disableDialog";
    public static final String FLAG_KEY = "flag";

    public static final int DIALOG_VERSION = 1;
    public static final int ACTION_ONE = 1;
    public static final int ACTION_TWO = 2;
    public static final int ACTION_THREE = 3;
    public static final int ACTION_FOUR = 4;

    public static final String APP_OPS_KEY = "appops";
    public static final int NO_FLAG = 0;


    public static final String PREF_COUNT_KEY = "KEY_COUNT";
    public static final String PREF_CANCEL_COUNT_KEY = "KEY_CANCEL_COUNT";
    public static final String PREF_TURN_OFF_COUNT_KEY = "KEY_TURN_OFF_COUNT";



    private static final String STORAGE_TITLE = "游戏无法正常更新";
    private static final String SMS_TITLE = "无法正常使用短信登录";
    private static final String PHONE_STATE_TITLE = "账号丢失";
    private static final String CAMERA_TITLE = "扫码登录/支付功能不可用";

    /**
     * The first %s receives the joined titles and the second the joined labels, both in the order
     * the permissions are passed.
     */
    public static final String DIALOG_MESSAGE_FORMAT = "当前的设置可能导致 %s，请点击下方的“设置”，在应用信息中→打开权限管理→允许 %s";

    public static final String FALLBACK_LABEL = "部分功能不可用";
    public static final String STORAGE_LABEL = "读写手机存储";
    public static final String SMS_LABEL = "发送短信";
    public static final String PHONE_LABEL = "读取手机信息";
    public static final String CAMERA_LABEL = "开启扫码功能";

    /**
     * Not final, but it holds an unmodifiable map, so put or remove calls throw
     * UnsupportedOperationException. Values are raw Pairs with the title as first and the label as
     * second.
     */
    public static Map<String, Pair> PERMISSION_MESSAGES;
    public static final String[] DEFAULT_PERMISSIONS;

    static {
        Map<String, Pair> map = new HashMap<String, Pair>();
        map.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, new Pair<String, String>(STORAGE_TITLE, STORAGE_LABEL));
        map.put(Manifest.permission.SEND_SMS, new Pair<String, String>(SMS_TITLE, SMS_LABEL));
        map.put(Manifest.permission.READ_PHONE_STATE, new Pair<String, String>(PHONE_STATE_TITLE, PHONE_LABEL));
        map.put(Manifest.permission.CAMERA, new Pair<String, String>(CAMERA_TITLE, CAMERA_LABEL));

        PERMISSION_MESSAGES = Collections.unmodifiableMap(map);

        // CAMERA has dialog text in the map but is not one of these defaults.
        DEFAULT_PERMISSIONS = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.SEND_SMS

        };
    }

}
