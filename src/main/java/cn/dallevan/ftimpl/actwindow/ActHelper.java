/*
 * Opens ActActivity through the proxy launcher after a double-click guard. Every SDK parameter is
 * copied into the launch bundle as a string. A start stat and the page interface state both record
 * whether any red-dot state exists before the launch.
 */
package cn.dallevan.ftimpl.actwindow;

import android.app.Activity;
import android.os.Bundle;

import cn.dallevan.base.activity.ActivityLauncher;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.NoDoubleClickUtils;
import cn.dallevan.ftimpl.message.MsgFacade;
import cn.dallevan.ftimpl.operation.PageStatReporter;

import java.util.Iterator;
import java.util.Map;

/**
 * 显示活动窗口帮助类
 */
public class ActHelper {

    private static final String TAG = "ActHelper";

    public static void show(Activity activity, SDKParams sdkParams) {
        LogHelper.d(TAG, "showActWindow");
        // A repeated call caught by the guard returns before any stat is recorded or any launch
        // happens.
        if (NoDoubleClickUtils.isDoubleClick()) {
            LogHelper.d(TAG, "1秒内多次点击");
            return;
        }
        Bundle bundle = new Bundle();
        if (sdkParams != null) {
            Iterator it = sdkParams.iterator();
            while (it.hasNext()) {
                Map.Entry en = (Map.Entry) it.next();
                // Values are turned into strings with String.valueOf, so a null value arrives as
                // the text "null"; keys are cast to String.
                bundle.putString((String) en.getKey(), String.valueOf(en.getValue()));
            }
        }
        // The same flag feeds both the start stat and the page interface state.
        boolean hasRedDotState = MsgFacade.getInstance().hasRedDotState();

        LogHelper.stat(BizStat.ACT_WINDOW_START).ext("redPoint", hasRedDotState ? "1" : "0").done();
        PageStatReporter.setInterfaceState("activity", hasRedDotState);

        startActivity(bundle);
    }

    private static void startActivity(Bundle bundle) {
        // Launch failures are only printed, so show returns normally even when nothing opens.
        try {
            ActivityLauncher.startProxyActivity(ActActivity.class.getPackage().getName(),
                    ActActivity.class.getName(), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
