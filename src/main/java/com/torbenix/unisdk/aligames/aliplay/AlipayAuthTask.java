/*
 * Reaches com.alipay.sdk.app.AuthTask only through reflection, so this class holds no compile-time
 * reference to it. auth and authV2 each build a fresh AuthTask around the given Activity and call
 * its method of the same name with the auth string and showLogin flag, and they share no state.
 * Any exception is caught and printed, whether the class or method is missing or the call itself
 * throws, and the caller gets "" from auth or null from authV2.
 */
package com.torbenix.unisdk.aligames.aliplay;

import android.app.Activity;

import com.torbenix.ejoysdk.utils.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

public class AlipayAuthTask {

    private static final String TAG = "AlipayAuthTask";

    public static String auth(Activity activity, String authInfo, boolean showLogin){
        String result = "";
        try{
            Class<?> authTaskClz = Class.forName("com.alipay.sdk.app.AuthTask");
            Constructor<?> constructor = authTaskClz.getConstructor(Activity.class);
            Object instance = constructor.newInstance(activity);
            // getMethod needs an exact public (String, boolean) signature, and invoke unboxes the
            // Boolean argument back to the primitive.
            Method authMethod = authTaskClz.getMethod("auth", String.class, boolean.class);
            result = (String) authMethod.invoke(instance, authInfo, showLogin);
        }catch (Exception e){
            e.printStackTrace();
            result = "";
        }

        return result;
    }

    public static Map<String, String> authV2(Activity activity, String authInfo, boolean showLogin){
        Map<String, String> result = null;
        try {
            Class<?> authTaskClz = Class.forName("com.alipay.sdk.app.AuthTask");
            Constructor<?> constructor = authTaskClz.getConstructor(Activity.class);
            Object instance = constructor.newInstance(activity);
            Method authMethod = authTaskClz.getMethod("authV2", String.class, boolean.class);
            result = (Map<String, String>) authMethod.invoke(instance, authInfo, showLogin);
        }catch (Exception e){
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Loads the class only to test for it; a missing class is logged as a warning and yields
     * false.
     */
    private static boolean supportAlipayAuth() {
        boolean exist = false;
        try {
            Class.forName("com.alipay.sdk.app.AuthTask");
            exist = true;
        } catch (ClassNotFoundException e) {
            LogUtil.w(TAG, e.getMessage());
        }

        return exist;
    }
}
