package cn.dallevan.error;

import android.util.SparseArray;

/**
 * Text of the SDK's own error codes, shown with the code by ErrorTips.
 */
public class ErrorConstants {

    private static final String DEFAULT_MESSAGE = "未知错误";

    private static final SparseArray<String> messages = new SparseArray<String>();

    static {
        messages.put(-10101, "AndroidManifest.xml缺少gameId配置");
        messages.put(-10102, "AndroidManifest.xml缺少channelId配置");
        messages.put(-10103, "AndroidManifest.xml缺少channelVer配置");
        messages.put(-10104, "渠道SDK初始化失败");
        messages.put(-10105, "加载RSA公钥失败");
        messages.put(-10106, "获取系统配置失败");
        messages.put(-10112, "登录失败，请重新登录");
    }

    /**
     * Unknown codes give a generic text.
     */
    public static String getMessage(int errorCode) {
        return messages.get(errorCode, DEFAULT_MESSAGE);
    }
}
