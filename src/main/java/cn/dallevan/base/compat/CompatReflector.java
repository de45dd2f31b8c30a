/*
 * Reflection helpers that choose between two class names, find public methods and invoke them with
 * a fallback value. findClassOrFallback tries the primary name, then the fallback name, and caches
 * the outcome under the primary name in a synchronized map. It throws when neither class loads.
 * invokeMethod and findMethod swallow reflection failures and return the caller's default or null.
 */
package cn.dallevan.base.compat;

import cn.dallevan.base.log.LogHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CompatReflector {
    private static final String TAG = "FlyCompatHelper";

    /**
     * Keyed by the primary name only. A null outcome is stored too, but because get then returns
     * null, the next call looks the class up again.
     */
    private static Map<String, Class> classCache = new HashMap<>();

    private static Class findClass(String clsName) {
        Class localClass = null;
        try {
            localClass = Class.forName(clsName);
        } catch (ClassNotFoundException e) {
            LogHelper.w(TAG, "findClass failed:" + e.getMessage());
        }
        return localClass;
    }

    public static Class findClassOrFallback(String primaryClsName, String fallbackClsName) {
        Class targetCls;
        // The whole lookup runs under the cache lock, so concurrent callers do not load the same
        // class in parallel.
        synchronized (classCache) {
            targetCls = classCache.get(primaryClsName);
            if (targetCls != null) {
                return targetCls;
            }

            targetCls = findClass(primaryClsName);
            String use = "findClass use androidx cls:" + primaryClsName;
            if (targetCls == null) {
                targetCls = findClass(fallbackClsName);
                use = "findClass use support cls:" + fallbackClsName;
            }

            LogHelper.d(TAG, use);

            classCache.put(primaryClsName, targetCls);

        }

        // Thrown outside the lock after both names failed to load.
        if (targetCls == null) { //final error
            throw new RuntimeException("android PermissionChecker class not found, androidx:" + primaryClsName + ", support-v4:" + fallbackClsName);
        }

        return targetCls;
    }

    /**
     * A void method runs only for its side effect and yields the default. A null result or any
     * exception also yields defaultValue; for example, a method returning Boolean.TRUE gives true,
     * and one that throws gives the default. The cast to T is unchecked.
     */
    public static <T> T invokeMethod(Method method, Object instance, T defaultValue, Object... args) {
        if (method == null) {
            LogHelper.w(TAG, "invokeMethod failed, method is null");
            return defaultValue;
        }
        Object result = null;
        try {
            if (void.class.equals(method.getReturnType())) {
                method.invoke(instance, args);
            } else {
                result = method.invoke(instance, args);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != null) {
            return (T) result;
        }
        return defaultValue;
    }

    /**
     * getMethod finds only public methods, inherited ones included. A missing method prints the
     * exception and returns null, which invokeMethod turns into its default; a null class throws
     * NullPointerException, which is not caught.
     */
    public static Method findMethod(Class pcl, String methodName, Class... params) {
        Method method = null;
        try {
            method = pcl.getMethod(methodName, params);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return null;
    }
}
