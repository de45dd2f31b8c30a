package cn.dallevan.permission;

import android.content.Context;
import android.content.Intent;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AppContextHelper;

/**
 * MIUI keeps some permissions (such as sending SMS) in its own permission editor.
 */
public class XiaomiPermissionHelper {
    private static final String TAG = "XiaomiPermissionHelper";

    /**
     * Intent for the MIUI permission editor of this app; the permission asked about travels as an
     * extra.
     */
    public static Intent buildIntent(String permission) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("extra_pkgname", AppContextHelper.appContext().getPackageName());
        intent.putExtra("permission", permission);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * @return true when the editor was opened
     */
    public static boolean launchSettings(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogHelper.w(TAG, "launchSettings failed: " + e);
            return false;
        }
    }
}
