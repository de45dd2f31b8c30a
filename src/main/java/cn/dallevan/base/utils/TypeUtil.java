package cn.dallevan.base.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Type tests for config values.
 */
public class TypeUtil {

    /**
     * @return true for a primitive, its wrapper or String
     */
    public static boolean isPrimitiveOrString(Class<?> cls) {
        return cls.isPrimitive()
                || cls == String.class
                || cls == Boolean.class
                || cls == Character.class
                || cls == Byte.class
                || cls == Short.class
                || cls == Integer.class
                || cls == Long.class
                || cls == Float.class
                || cls == Double.class;
    }

    /**
     * @return true for an array, a Collection or a Map
     */
    public static boolean isArrayOrContainer(Class<?> cls) {
        return cls.isArray()
                || Collection.class.isAssignableFrom(cls)
                || Map.class.isAssignableFrom(cls);
    }
}
