/*
 * Keeps a registry from Java types, boxed and primitive alike, to Implement objects that read a
 * column from a Cursor and write a value into ContentValues. The registry is filled once in the
 * static initializer and read through match. Each Implement holds no state and is shared by a
 * boxed type and its primitive form.
 */
package com.torbenix.unisdk.airlinev2.history.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility to serialize/deserialize the object of a type to/from a Cursor.
 */
public class Serializer {
    /**
     * Filled only by the static block below.
     */
    static Map<Class<?>, Implement> sTypeEntry = new HashMap<>();
    static {
        IntImplement intImplement = new IntImplement();
        sTypeEntry.put(Integer.class, intImplement);sTypeEntry.put(int.class, intImplement);
        BooleanImplement boolImplement = new BooleanImplement();
        sTypeEntry.put(Boolean.class, boolImplement);sTypeEntry.put(boolean.class, boolImplement);
        FloatImplement floatImplement = new FloatImplement();
        sTypeEntry.put(Float.class, floatImplement);sTypeEntry.put(float.class, floatImplement);
        DoubleImplement doubleImplement = new DoubleImplement();
        sTypeEntry.put(Double.class, doubleImplement);sTypeEntry.put(double.class, doubleImplement);
        StringImplement stringImplement = new StringImplement();
        sTypeEntry.put(String.class, stringImplement);
        LongImplement longImplement = new LongImplement();
        sTypeEntry.put(Long.class, longImplement);sTypeEntry.put(long.class, longImplement);
    }

    public static Implement match(Class<?> type) {
        // Returns null for unregistered types, for example byte[].
        return sTypeEntry.get(type);
    }

    /**
     * Callers such as ColumnField use the raw type, so the runtime type of the value passed to set
     * must match T.
     */
    public interface Implement<T> {
        /**
         * Get the object of type {@code T} from cursor.
         * @param cursor The cursor data.
         * @param columnIndex The column index.
         */
        T get(Cursor cursor, int columnIndex);
        void set(ContentValues contentValues, String colName, T value);
    }

    private static class IntImplement implements Implement<Integer> {
        @Override
        public Integer get(Cursor cursor, int columnIndex) {
            return cursor.getInt(columnIndex);
        }
        @Override
        public void set(ContentValues contentValues, String colName, Integer value) {
            // A null Integer is stored as SQL NULL.
            contentValues.put(colName, value);
        }
    }

    private static class BooleanImplement implements Implement<Boolean> {
        @Override
        public Boolean get(Cursor cursor, int columnIndex) {
            // Only a stored 1 reads as true; 0, 2 or -1 all read as false.
            return cursor.getInt(columnIndex) == 1 ? true : false;
        }
        @Override
        public void set(ContentValues contentValues, String colName, Boolean value) {
            // A null value throws NullPointerException on unboxing.
            contentValues.put(colName, value ? 1 : 0);
        }
    }

    private static class FloatImplement implements Implement<Float> {
        @Override
        public Float get(Cursor cursor, int columnIndex) {
            return cursor.getFloat(columnIndex);
        }
        @Override
        public void set(ContentValues contentValues, String colName, Float value) {
            contentValues.put(colName, value);
        }
    }

    private static class DoubleImplement implements Implement<Double> {
        @Override
        public Double get(Cursor cursor, int columnIndex) {
            // The column is read as text and parsed. NULL or an empty string yields
            // Double.MIN_VALUE, the smallest positive double, rather than 0 or null.
            String value = cursor.getString(columnIndex);
            return value == null || value.length() <= 0 ? Double.MIN_VALUE : Double.valueOf(value);
        }
        @Override
        public void set(ContentValues contentValues, String colName, Double value) {
            // Stored as text, for example 1.5 becomes "1.5", and SQLite's REAL affinity converts
            // numeric text back to a number. A null value throws NullPointerException.
            contentValues.put(colName, value.toString());
        }
    }

    private static class StringImplement implements Implement<String> {
        @Override
        public String get(Cursor cursor, int columnIndex) {
            return cursor.getString(columnIndex);
        }
        @Override
        public void set(ContentValues contentValues, String colName, String value) {
            contentValues.put(colName, value);
        }
    }

    private static class LongImplement implements Implement<Long> {
        @Override
        public Long get(Cursor cursor, int columnIndex) {
            // Reads the full 64-bit value; getInt would truncate it.
            return cursor.getLong(columnIndex);
        }
        @Override
        public void set(ContentValues contentValues, String colName, Long value) {
            contentValues.put(colName, value);
        }
    }

}
