package cn.dallevan.export;

/**
 * Event codes the game receives through an SDKEventReceiver. FTAdapter collects these to tell game
 * events from the channel events it dispatches itself, so every code published to the game is
 * listed here, and no 20000-range channel code.
 */
public class SDKEventKey {
    /** sdk init success */
    public static final int ON_INIT_SUCC = 1;
    /** sdk init failed (String message) */
    public static final int ON_INIT_FAILED = 2;
    /** account login success (SDKParams token, userId, ex) */
    public static final int ON_LOGIN_SUCC = 3;
    /** account login failed (String message) */
    public static final int ON_LOGIN_FAILED = 4;
    /** logout success */
    public static final int ON_LOGOUT_SUCC = 5;
    /** pay success (SDKParams) */
    public static final int ON_PAY_SUCC = 6;
    /** pay failed (SDKParams) */
    public static final int ON_PAY_FAILED = 7;
    /** exit confirmed */
    public static final int ON_EXIT_SUCC = 8;
    /** exit cancelled */
    public static final int ON_EXIT_CANCELED = 9;
    /** call success (String function, SDKParams) */
    public static final int ON_CALL_SUCC = 10;
    /** call failed (String function, int code, String message) */
    public static final int ON_CALL_FAILED = 11;
    /** page state changed (SDKParams pageName, pageState, hasPaySuccessInMall) */
    public static final int ON_PAGE_STATE_CHANGED = 13;
    /** anti-addiction exit (SDKParams) */
    public static final int ON_ANTI_ADDICTION_EXIT = 14;
    /** pre-download package result (SDKParams url, versionCode, versionName) */
    public static final int ON_PRE_DOWNLOAD_RESULT = 1000;
}
