package cn.dallevan.base.utils.pref;

import android.content.SharedPreferences;

/**
 * Typed access to one preferences file.
 */
public interface IPref {

    void clear();

    boolean contains(String key);

    float get(String key, float defaultValue);

    int get(String key, int defaultValue);

    long get(String key, long defaultValue);

    String get(String key, String defaultValue);

    boolean get(String key, boolean defaultValue);

    SharedPreferences.Editor getEditor();

    /**
     * Adds one to the int stored under the key (0 when absent).
     */
    void increase(String key);

    /**
     * Adds one to the int stored under the key, only when the key exists.
     */
    void increaseIfExist(String key);

    void put(String key, float value);

    void put(String key, int value);

    void put(String key, long value);

    void put(String key, String value);

    void put(String key, boolean value);

    void remove(String key);
}
