// Stand-in for the Alipay SDK's sign-in (com.alipay.sdk.app.AuthTask), which the ALIGAMES plug-in
// calls by reflection: there is no Alipay sign-in service here, so every sign-in ends as the user
// cancelling it (resultStatus 6001, an empty result).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private static final String CANCELLED = "6001";
    private static final String MEMO = "user cancelled";

    public AuthTask(Activity activity) {
    }

    /** The result as the text "resultStatus={..};memo={..};result={..}". */
    public String auth(String authInfo, boolean showLoading) {
        return "resultStatus={" + CANCELLED + "};memo={" + MEMO + "};result={}";
    }

    /** The result as the entries resultStatus, memo and result. */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", CANCELLED);
        result.put("memo", MEMO);
        result.put("result", "");
        return result;
    }
}
