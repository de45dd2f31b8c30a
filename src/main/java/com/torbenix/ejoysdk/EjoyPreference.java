package com.torbenix.ejoysdk;

import android.content.Context;

/**
 * The framework's own preferences (store "ejoysdk", as PushInitHelper reads it).
 */
public class EjoyPreference {

    private static final String SP_STORE = "ejoysdk";

    /** defValue when the key is unset or no application context is known yet. */
    public static String getString(String key, String defValue) {
        Context ctx = EjoySDK.getInstance().getAppCtx();
        if (ctx == null) {
            return defValue;
        }
        return ctx.getSharedPreferences(SP_STORE, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
