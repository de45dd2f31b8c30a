/*
 * Runs the pre-init chain on InitHelper, starts init stats and activity monitoring, and reports
 * whether manifest extraction succeeded by checking InitHelper.isInitialized.
 */
package cn.dallevan.ftimpl.preinit;

import android.content.Context;

import cn.dallevan.base.activity.ActivityDetector;
import cn.dallevan.base.stat.init.InitStats;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.base.utils.pref.Prefs;

public class PreInitFacade {

    public String getExtractedInfo() {
        return InitHelper.getExtractedInfo();
    }

    public boolean init(Context context) {
        final InitHelper inith = InitHelper.getInstance(context);
        inith.initExtractInfo()
                .initHTTPDns()
                .initXDataSdk();

        // Passes true when no session id has been stored yet.
        InitStats.startInit(StringUtil.isEmpty(Prefs.RESERVERD.get("cn.dallevan.pref.si", null)));
        ActivityDetector.getInstance().startMonitoring();
        // On failure it reports code 7101 and skips the ft_pre_inited flag; getExtractedInfo then
        // returns the extraction error.
        if (!InitHelper.isInitialized()) {
            InitStats.reportResult(false, 7101, null);
            return false;
        }
        PersistHelper.put("ft_pre_inited", true);
        return true;
    }

}
