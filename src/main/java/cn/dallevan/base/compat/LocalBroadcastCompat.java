/*
 * Registers, unregisters and sends local broadcasts through LocalBroadcastManager, using whichever
 * of the AndroidX or support-library classes is present. Each call resolves the manager class
 * through CompatReflector, reuses the getInstance result cached in a static field, looks up the
 * needed method by name and invokes it. When a method lookup or a call fails, register and
 * unregister do nothing and send returns false. If neither class exists, findManagerClass throws.
 */
package cn.dallevan.base.compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.reflect.Method;

public class LocalBroadcastCompat {
    private static final String TAG = "EjoyLocalBroadcastCompat";

    private static final String ANDROIDX_CLASS = "androidx.localbroadcastmanager.content.LocalBroadcastManager";
    private static final String SUPPORT_CLASS = "android.support.v4.content.LocalBroadcastManager";
    /**
     * Cached manager; if getInstance could not be invoked it stays null and is retried on later
     * calls.
     */
    private static Object instance;

    private static Class findManagerClass() {
        return CompatReflector.findClassOrFallback(ANDROIDX_CLASS, SUPPORT_CLASS);
    }

    /**
     * The context of the first successful call decides the cached manager; later contexts are
     * ignored.
     */
    private static Object getManager(Context context) {
        if (instance != null) {
            return instance;
        }
        Method getManagerMethod = CompatReflector.findMethod(
                findManagerClass(),
                "getInstance",
                Context.class);

        instance = CompatReflector.invokeMethod(getManagerMethod, null, null,
                context);
        return instance;
    }

    /**
     * 解绑广播
     */
    public static void unregister(Context context, BroadcastReceiver receiver) {
        Object managerInstance = getManager(context);

        Method method = CompatReflector.findMethod(
                findManagerClass(),
                "unregisterReceiver",
                BroadcastReceiver.class);

        // The Void result is always null; it only fixes the generic type of invokeMethod.
        Void action = CompatReflector.invokeMethod(method, managerInstance, null,
                receiver);
    }

    /**
     * 绑定广播
     */
    public static void register(Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
        Object managerInstance = getManager(context);

        Method method = CompatReflector.findMethod(findManagerClass(),
                "registerReceiver",
                BroadcastReceiver.class, IntentFilter.class);
        Void result = CompatReflector.invokeMethod(method, managerInstance, null,
                receiver, intentFilter);
    }

    /**
     * 发送本地广播
     */
    public static boolean send(Context context, Intent intent) {
        Object managerInstance = getManager(context);

        Method method = CompatReflector.findMethod(findManagerClass(),
                "sendBroadcast",
                Intent.class);

        // The default false covers a missing method or a failed call, so false means either that
        // no receiver matched or that the call failed.
        boolean success = CompatReflector.invokeMethod(method, managerInstance, false,
                intent);
        return success;
    }
}
