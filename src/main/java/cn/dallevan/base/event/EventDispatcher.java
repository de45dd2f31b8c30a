/*
 * Calls one reflected method when an event is dispatched, holding the method's target only through
 * a weak reference. The constructor caches whether the method is static and whether it takes no
 * parameters. dispatch then invokes the method directly, or through invokeMethodWithParameter,
 * which checks each argument against the declared types first. Every failure is caught inside
 * dispatch and reported as a false return plus an error log.
 */
package cn.dallevan.base.event;

import android.util.Log;

import cn.dallevan.base.log.LogHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class EventDispatcher implements IEventDispatcher {

    private static final String TAG = "EventDispatcher";

    /**
     * setAccessible allows non-public methods to be invoked later. mEmptyArgs stays false unless
     * the method declares no parameters.
     */
    EventDispatcher(Object obj, Method method) {
        mTargetRef = new WeakReference<Object>(obj);
        mMethod = method;
        mMethod.setAccessible(true);
        mIsStaticMethod = Modifier.isStatic(mMethod.getModifiers());
        Class<?>[] paramType = mMethod.getParameterTypes();
        if (paramType == null || paramType.length == 0) {
            mEmptyArgs = true;
        }
    }

    @Override
    public boolean dispatch(Object... param) {
        boolean isInvokeMethodOK = false;
        try {
            if (mIsStaticMethod) {
                if (mEmptyArgs) {
                    mMethod.invoke(null);
                } else {
                    invokeMethodWithParameter(null, param);
                }
                isInvokeMethodOK = true;
            } else if (mTargetRef.get() != null) {
                if (mEmptyArgs) {
                    mMethod.invoke(mTargetRef.get());
                } else {
                    invokeMethodWithParameter(mTargetRef.get(), param);
                }
                isInvokeMethodOK = true;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isInvokeMethodOK) {
            Log.e(TAG, "dispatch method:" + mMethod.toString());
        }

        return isInvokeMethodOK;
    }

    private WeakReference<Object> mTargetRef;
    private Method mMethod;
    private boolean mIsStaticMethod;
    private boolean mEmptyArgs;

    /**
     * Checks each argument against the method's parameter types, then invokes the method.
     */
    private void invokeMethodWithParameter(Object target, Object... params) {
        Class<?>[] parameterTypes = mMethod.getParameterTypes();
        int typeLen = parameterTypes != null ? parameterTypes.length
                : 0;
        int paramLen = params != null ? params.length
                : 0;

        // Only too few arguments fail. Extra arguments are dropped, so a two-parameter method
        // dispatched with three arguments receives the first two.
        if (typeLen > paramLen) {
            LogHelper.w(TAG, "type mismatch, param len less than type len");
            throw new RuntimeException("type mismatch");
        }

        Object[] resultParam = new Object[typeLen];
        for (int i = 0; i < typeLen; i++) {
            final Class<?> refType = parameterTypes[i];
            // A null argument throws NullPointerException here, which dispatch catches and reports
            // as a failure.
            final Class<?> setType = params[i].getClass();
            if (isAssignableFrom(refType, setType)) {
                resultParam[i] = params[i];
            } else {
                LogHelper.w(TAG, "type mismatch, method param type:"
                        + refType + ", invoke param type:" + setType);
                throw new RuntimeException("type mismatch");
            }
        }

        try {
            // Reflection exceptions, including one thrown by the called method, are rethrown
            // unchecked so that the catch in dispatch handles them.
            mMethod.invoke(target, resultParam);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * The table applies when either type is primitive, and since arguments come from getClass,
     * that means a primitive parameter. A long or double parameter accepts long, int, short,
     * double or float values, while an int or float parameter accepts int, short or float. Short,
     * char and boolean accept only their own kind. Example: an Integer argument passes for a long
     * parameter but a Long fails for an int parameter, and a byte parameter matches nothing.
     */
    private static boolean isAssignableFrom(Class<?> refType, Class<?> setType) {
        if (refType.isPrimitive() || setType.isPrimitive()) {
            return (refType.equals(Long.class) || refType
                    .equals(Long.TYPE) || refType.equals(Double.class) || refType
                    .equals(Double.TYPE))
                    && (setType.equals(Long.class) || setType
                    .equals(Long.TYPE)
                    || setType.equals(Integer.class) || setType
                    .equals(Integer.TYPE)
                    || setType.equals(Short.class) || setType
                    .equals(Short.TYPE)
                    || setType.equals(Double.class) || setType
                    .equals(Double.TYPE)
                    || setType.equals(Float.class) || setType
                    .equals(Float.TYPE))
                    || (refType.equals(Integer.class) || refType
                    .equals(Integer.TYPE) || refType.equals(Float.class) || refType
                    .equals(Float.TYPE))
                    && (setType.equals(Integer.class)
                    || setType.equals(Integer.TYPE)
                    || setType.equals(Short.class) || setType
                    .equals(Short.TYPE)
                    || setType.equals(Float.class) || setType
                    .equals(Float.TYPE))
                    || (refType.equals(Short.class) || refType
                    .equals(Short.TYPE))
                    && (setType.equals(Short.class) || setType
                    .equals(Short.TYPE))
                    || (refType.equals(Character.class) || refType
                    .equals(Character.TYPE))
                    && (setType.equals(Character.class) || setType
                    .equals(Character.TYPE))
                    || (refType.equals(Boolean.class) || refType
                    .equals(Boolean.TYPE))
                    && (setType.equals(Boolean.class) || setType
                    .equals(Boolean.TYPE));
        } else if (refType.isAssignableFrom(setType)) {
            return true;
        } else {
            return false;
        }

    }

}
