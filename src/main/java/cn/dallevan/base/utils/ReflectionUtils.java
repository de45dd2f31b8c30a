package cn.dallevan.base.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflective field and method access. Lookups that fail give null instead of throwing.
 */
public class ReflectionUtils {

    /**
     * Reads a field, declared by the object's class or one of its superclasses, whatever its
     * visibility.
     */
    public static Object getFieldValue(Object obj, String fieldName) {
        if (obj == null) {
            return null;
        }
        Field field = getField(obj.getClass(), fieldName, true);
        if (field == null) {
            return null;
        }
        try {
            return field.get(obj);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads a static field of the class.
     */
    public static Object getFieldValue(Class<?> clasz, Field field) {
        try {
            field.setAccessible(true);
            return field.get(clasz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Finds a field declared by the class or one of its superclasses.
     *
     * @param accessible whether to make a non-public field accessible
     */
    public static Field getField(Class<?> clasz, String name, boolean accessible) {
        for (Class<?> c = clasz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                if (accessible) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * @return the method of the named class, or null when the class or the method is absent
     */
    public static Method getMethod(String className, String methodName, Class<?>[] parameterTypes) {
        try {
            Method method = Class.forName(className).getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Calls a static method without arguments.
     *
     * @return its result, or null when it is absent or throws
     */
    public static Object invokeStatic(String className, String methodName) {
        Method method = getMethod(className, methodName, new Class<?>[0]);
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }
}
