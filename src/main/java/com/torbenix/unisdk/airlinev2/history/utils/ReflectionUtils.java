package com.torbenix.unisdk.airlinev2.history.utils;

import java.lang.reflect.Field;

/**
 * Field access of the history tables' row objects (sqlite/ColumnField).
 */
public class ReflectionUtils {

    public static Object getFieldValue(Object obj, Field field) {
        try {
            field.setAccessible(true);
            return field.get(obj);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static void setField(Object obj, Field field, Object value) {
        try {
            field.setAccessible(true);
            field.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
