/*
 * Defines one Lua event code, 30001, above the 20000-range channel codes.
 */
package cn.dallevan.base.constants;

public class LuaEventKey {
    private static final int CHANNEL_BASE = 30000;

    public static final int ON_LUA_LOGIN_RESULT = CHANNEL_BASE + 1;  // 30001
}
