/*
 * Maps a Java field type to the SQLite type name used in column definitions, treating boxed and
 * primitive forms alike.
 */
package com.torbenix.unisdk.airlinev2.history.sqlite;

import cn.dallevan.base.utils.Check;

class ColumnType {
    public static final String INTEGER = "INTEGER";
    public static final String BLOB = "BLOB";
    public static final String TEXT = "TEXT";
    public static final String REAL = "REAL";

    public static String match(Class<?> javaType) {
        String columnType = null;
        // Booleans map to INTEGER, which matches Serializer's 1/0 encoding. Any other type, byte[]
        // included, yields null, so BLOB is never returned.
        if (javaType == Integer.class || javaType == int.class
                || javaType == Boolean.class || javaType == boolean.class
                || javaType == Long.class || javaType == long.class) {
            columnType = INTEGER;
        } else if (javaType == Float.class || javaType == float.class
                || javaType == Double.class || javaType == double.class) {
            columnType = REAL;
        } else if (javaType == String.class) {
            columnType = TEXT;
        } else {
            Check.d(false, "No support for type " + javaType.getName());
        }
        return columnType;
    }
}
