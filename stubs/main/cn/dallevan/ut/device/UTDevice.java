/*
 * Stand-in for the device-id library's UTDevice (an outside SDK, not on Maven): a small working
 * replacement that makes one random id per install and keeps it in the app's preferences.
 */
package cn.dallevan.ut.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class UTDevice {

    private static final String PREFS = "cn.dallevan.ut.device";
    private static final String KEY_UTDID = "utdid";

    /**
     * @return the id of this install: made on the first call, then read back from preferences
     */
    public static synchronized String getUtdid(Context context) {
        Context app = context.getApplicationContext();
        SharedPreferences prefs = (app != null ? app : context)
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_UTDID, null);
        if (id == null) {
            byte[] bytes = new byte[18];
            new SecureRandom().nextBytes(bytes);
            id = Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.URL_SAFE);
            prefs.edit().putString(KEY_UTDID, id).commit();
        }
        return id;
    }
}
