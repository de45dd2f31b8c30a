/*
 * Shows error messages as long toasts and writes them to the error log, but only when debug
 * logging is enabled; the three show methods return early otherwise. A message comes from a
 * numeric code via ErrorConstants, from per-code arguments with fixed fallback texts, or from raw
 * text.
 */
package cn.dallevan.error;

import android.widget.Toast;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.ToastUtil;

public class ErrorTips {

    /**
     * The message is built by buildErrorMessage, so code 2 shows the ErrorConstants text for 2
     * followed by "，错误码=2".
     */
    public static void showErrorCode(int errorCode) {
        if (!LogHelper.needPrintDebugLog()) {
            return;
        }
        final String msg = buildErrorMessage(errorCode);
        ToastUtil.show(buildErrorMessage(errorCode), Toast.LENGTH_LONG);
        LogHelper.e("ErrorTips", msg);
    }

    /**
     * Only codes 4, 7 and 2 produce a message; codes 4 and 2 use a String first argument, and code
     * 7 reads payFailedMsg from an SDKParams first argument. A missing or wrongly typed argument
     * falls back to the fixed text for that code.
     */
    public static void showErrorWithArgs(int errorCode, Object... args) {
        if (!LogHelper.needPrintDebugLog()) {
            return;
        }
        String msg = null;
        switch (errorCode) {
            case 4:
                msg = args != null && args.length > 0 && args[0] != null && args[0] instanceof String ? ((String) args[0]) : "登录失败，请重新登录";
                break;
            case 7:
                if (args != null && args.length > 0 && args[0] != null && args[0] instanceof SDKParams ) {
                    SDKParams callbackParams = (SDKParams) args[0];
                    msg = callbackParams.get("payFailedMsg", "支付失败，请重新支付");
                } else {
                    msg = "支付失败，请重新支付";
                }
                break;
            case 2:
                msg = args != null && args.length > 0 && args[0] != null && args[0] instanceof String ? ((String) args[0]) : "程序异常，请重新启动游戏";
                break;
            default:
                break;
        }
        // Any other code leaves msg null, and the empty check then skips both the toast and the
        // log line.
        if (!StringUtil.isEmpty(msg)) {
            ToastUtil.show(msg, Toast.LENGTH_LONG);
            LogHelper.e("ErrorTips", msg);
        }
    }

    public static void showErrorText(String msg) {
        if (!LogHelper.needPrintDebugLog()) {
            return;
        }
        if (StringUtil.isEmpty(msg)) {
            return;
        }
        ToastUtil.show(msg, Toast.LENGTH_LONG);
        LogHelper.e("ErrorTips", msg);
    }

    /**
     * Appends the code to its ErrorConstants text; for code -10112 the result is that text
     * followed by "，错误码=-10112". It does not check the debug flag, so it can be called to build
     * text on its own.
     */
    public static String buildErrorMessage(int errorCode) {
        return String.format("%s，错误码=%d",
                ErrorConstants.getMessage(errorCode), errorCode);
    }

}
