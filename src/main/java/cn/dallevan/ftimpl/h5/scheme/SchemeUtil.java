/*
 * Opens other apps by URI scheme and checks schemes against prefix lists. getWhiteList reads the
 * prefix list from the SchemeSettings config, and matchesPrefix tests a scheme against such a
 * list. openScheme starts a view activity for a scheme string.
 */
package cn.dallevan.ftimpl.h5.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.StringUtil;

import java.util.List;

public class SchemeUtil {
    
    public static List<String> getWhiteList() {
        SchemeSettings settings = SystemConfig.instance().get(SchemeSettings.class);
        // Returns null when SystemConfig holds no SchemeSettings.
        return settings == null ? null : settings.schemePrefixWhiteList;
    }
    
    public static void openScheme(String schemeName, Context context) {
        if (!StringUtil.isEmpty(schemeName) && context != null) {
            try {
                Uri uri = Uri.parse(schemeName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK lets a non-activity Context start the activity. Exceptions are only
                // printed, and the statistic is recorded only after a successful start.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                LogHelper.stat(BizStat.PULL_UP_OTHER_APP_BY_SCHEME).succ().done();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public static boolean matchesPrefix(String scheme, List<String> whiteList) {
        if (!StringUtil.isEmpty(scheme) && whiteList != null && whiteList.size() != 0) {
            for (String prefix : whiteList) {
                if (scheme.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }
}
