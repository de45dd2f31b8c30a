/*
 * Gives static access to three shared-preference files opened from AppContextHelper's app context:
 * the main SDK file, a random-password file and a red-dot file. Each call reopens the file by
 * name, and each write uses a fresh editor and commit, which writes synchronously.
 * MODE_MULTI_PROCESS asks Android to reload the file when other processes change it. The Random
 * methods mirror the main ones against the second file; redDotPref only returns its file.
 */
package com.torbenix.unisdk.airlinev2.history.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbenix.unisdk.airlinev2.history.db.AppContextHelper;

public class Prefs {
    private static final String DEF_PREF_NAME = PrefKey.PREF_UCGAME_SDK_NAME;
    private static final String RANDOM_PREF_NAME = PrefKey.PREF_RANDOM_PASSWORD_UPDATE_NAME;
    public static final String REDDOT_PREF_NAME = "cn.uc.gamesdk.reddot.pref";

    /**
     * Every main-file helper goes through here, so a usable app context is a precondition for all
     * of them.
     */
    public static SharedPreferences pref() {
        return AppContextHelper.appContext().getSharedPreferences(DEF_PREF_NAME, Context.MODE_MULTI_PROCESS);
    }

    public static void put(String pkey, int pval) {
        pref().edit().putInt(pkey, pval).commit();
    }

    public static void put(String pkey, long pval) {
        pref().edit().putLong(pkey, pval).commit();
    }

    public static void put(String pkey, boolean pval) {
        pref().edit().putBoolean(pkey, pval).commit();
    }

    public static void put(String pkey, String pval) {
        pref().edit().putString(pkey, pval).commit();
    }

    public static void put(String pkey, float pval) {
        pref().edit().putFloat(pkey, pval).commit();
    }

    /**
     * A stored value of another type makes these getters throw ClassCastException, so a key must
     * be read with the overload it was written with: put(k, 5) then get(k, 5L) fails.
     */
    public static int get(String pkey, int defVal) {
        return pref().getInt(pkey, defVal);
    }

    public static long get(String pkey, long defVal) {
        return pref().getLong(pkey, defVal);
    }

    public static boolean get(String pkey, boolean defVal) {
        return pref().getBoolean(pkey, defVal);
    }

    public static String get(String pkey, String defVal) {
        return pref().getString(pkey, defVal);
    }

    public static float get(String pkey, float defVal) {
        return pref().getFloat(pkey, defVal);
    }

    /**
     * 若该key存在则将其值加一.
     */
    public static void increaseIfExist(String pkey) {
        // -1 means both absent and a stored -1, so either case is left unchanged; a stored 4
        // becomes 5.
        int count = get(pkey, -1);
        if (count != -1)
            put(pkey, ++count);
    }

    public static void increase(String pkey) {
        // A missing key counts as 0, so the first call stores 1.
        put(pkey, get(pkey, 0) + 1);
    }

    /**
     * 判断preference是否包含该字段
     */
    public static boolean contains(String pkey) {
        return pref().contains(pkey);
    }

    public static void remove(String pkey) {
        pref().edit().remove(pkey).commit();
    }

    /*
     * 清除所有数据, 默认清除随机密码的数据
     */
    public static void clear() {
        // Empties the main and random-password files but leaves the red-dot file untouched.
        pref().edit().clear().commit();
        randomPref().edit().clear().commit();
    }

    //---------------------------随机密码保存的数据---------------------------------------------
    public static SharedPreferences randomPref() {
        return AppContextHelper.appContext().getSharedPreferences(RANDOM_PREF_NAME, Context.MODE_MULTI_PROCESS);
    }

    //---------------------------独立存储redDot相关数据---------------------------------------------
    public static SharedPreferences redDotPref() {
        return AppContextHelper.appContext().getSharedPreferences(REDDOT_PREF_NAME, Context.MODE_MULTI_PROCESS);
    }

    public static void putRandom(String pkey, int pval) {
        randomPref().edit().putInt(pkey, pval).commit();
    }

    public static void putRandom(String pkey, long pval) {
        randomPref().edit().putLong(pkey, pval).commit();
    }

    public static void putRandom(String pkey, boolean pval) {
        randomPref().edit().putBoolean(pkey, pval).commit();
    }

    public static void putRandom(String pkey, String pval) {
        randomPref().edit().putString(pkey, pval).commit();
    }

    public static int getRandom(String pkey, int defVal) {
        return randomPref().getInt(pkey, defVal);
    }

    public static long getRandom(String pkey, long defVal) {
        return randomPref().getLong(pkey, defVal);
    }

    public static boolean getRandom(String pkey, boolean defVal) {
        return randomPref().getBoolean(pkey, defVal);
    }

    public static String getRandom(String pkey, String defVal) {
        return randomPref().getString(pkey, defVal);
    }

    /**
     * 若该key存在则将其值加一.
     */
    public static void increaseRandomIfExist(String pkey) {
        // As in increaseIfExist, a stored -1 is treated as missing and not incremented.
        int count = getRandom(pkey, -1);
        if (count != -1)
            putRandom(pkey, ++count);
    }

    public static void increaseRandom(String pkey) {
        putRandom(pkey, getRandom(pkey, 0) + 1);
    }

    /**
     * 判断preference是否包含该字段
     */
    public static boolean containsRandom(String pkey) {
        return randomPref().contains(pkey);
    }

    public static void removeRandom(String pkey) {
        randomPref().edit().remove(pkey).commit();
    }
}
