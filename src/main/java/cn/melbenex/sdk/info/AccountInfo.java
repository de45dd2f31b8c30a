/*
 * Holds account identifiers as process-wide static strings, filled by init from an InitParam and
 * read through static getters. init changes a field only when its parameter is non-empty, and the
 * literal "empty" clears the field to "", so repeated init calls can update fields one at a time.
 * toJson is an instance method, but it copies six of the static fields into JSON and leaves si
 * out; SdkRequestInfo reads si through getSi.
 */
package cn.melbenex.sdk.info;

import android.content.Context;

import cn.melbenex.sdk.export.InitParam;
import cn.dallevan.base.utils.pref.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo {

    public static final String KEY_CH_USER_TYPE = "chUserType";
    public static final String KEY_CHUID        = "chuid";
    public static final String KEY_ACCOUNT_ID   = "accountId";
    public static final String KEY_OPEN_ID      = "openId";
    public static final String KEY_PERSON_ID    = "personId";
    public static final String KEY_UCID         = "ucid";

    private static String si = "";
    private static String reserved = "";

    private static String chUserType = "";
    private static String chuid      = "";
    private static String accountId  = "";
    private static String openId     = "";
    private static String personId   = "";
    private static String ucid = "";


    public static void init(Context context, InitParam param) {

        // A null param is reported through ErrorReporter and leaves every field as it was. The
        // context argument is not used.
        if (param == null) {
            ErrorReporter.report("AccountInfo", "InitParam is null");
            return;
        }

        // si follows its own rule. A null or empty param.si falls back to Prefs.get under this key
        // with "" as the default argument, and there is no "empty" sentinel.
        si = android.text.TextUtils.isEmpty(param.si)
                ? Prefs.get("cn.melbenex.xdatasdk.pref.si", "")
                : param.si;

        if (!android.text.TextUtils.isEmpty(param.chUserType)) {
            // Example: "empty" becomes "", a null or "" value keeps the previous chUserType, and
            // any other text is stored as is. The five fields below follow the same rule.
            if ("empty".equals(param.chUserType)) {
                chUserType = "";
            } else {
                chUserType = param.chUserType;
            }
        }

        if (!android.text.TextUtils.isEmpty(param.chuid)) {
            if ("empty".equals(param.chuid)) {
                chuid = "";
            } else {
                chuid = param.chuid;
            }
        }

        if (!android.text.TextUtils.isEmpty(param.ucId)) {
            if ("empty".equals(param.ucId)) {
                ucid = "";
            } else {
                ucid = param.ucId;
            }
        }

        if (!android.text.TextUtils.isEmpty(param.accountId)) {
            if ("empty".equals(param.accountId)) {
                accountId = "";
            } else {
                accountId = param.accountId;
            }
        }

        if (!android.text.TextUtils.isEmpty(param.openId)) {
            if ("empty".equals(param.openId)) {
                openId = "";
            } else {
                openId = param.openId;
            }
        }

        if (!android.text.TextUtils.isEmpty(param.personId)) {
            if ("empty".equals(param.personId)) {
                personId = "";
            } else {
                personId = param.personId;
            }
        }
    }

    /**
     * Can store null. SdkRequestInfo turns a null si into "" when it copies it.
     */
    public static void setSi(String si) {
        AccountInfo.si = si;
    }

    public static String getSi() {
        return si;
    }

    public static String getChUserType() {
        return chUserType;
    }

    public static String getChuid() {
        return chuid;
    }

    public static String getAccountId() {
        return accountId;
    }

    public static String getOpenId() {
        return openId;
    }

    public static String getPersonId() {
        return personId;
    }

    public static String getUcid() {
        return ucid;
    }

    /**
     * A JSONException is swallowed, so any keys put before a failure stay in the returned object.
     */
    public JSONObject toJson() {

        JSONObject json = new JSONObject();

        try {
            json.put(KEY_CH_USER_TYPE, getChUserType());
            json.put(KEY_CHUID, getChuid());
            json.put(KEY_ACCOUNT_ID, getAccountId());
            json.put(KEY_OPEN_ID, getOpenId());
            json.put(KEY_PERSON_ID, getPersonId());
            json.put(KEY_UCID, getUcid());

        } catch (JSONException e) {
            //IGNORE
        }

        return json;

    }

}
