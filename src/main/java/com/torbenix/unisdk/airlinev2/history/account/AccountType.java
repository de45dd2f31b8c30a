/*
 * Wraps a mutable integer account-type code, with the known codes as constants. isValid and
 * getName read whatever code the instance holds at call time, and set can change it.
 */
package com.torbenix.unisdk.airlinev2.history.account;

public class AccountType {
    public final static int INVALID = -1;
    public final static int UC = 0;
    public final static int PHONE = 3;
    public final static int GUEST = 4;
    public final static int ALIPAY_AUTH = 504;
    public final static int GAME_CENTER = 703;
    public final static int TAOBAO_AUTH = 704;
    public final static int YOUKU_AUTH = 705;
    public final static int OFFLINE = 720;
    public final static int ONE_CLICK = 750;

    protected int mType;

    public AccountType(int type) {
        mType = type;
    }

    /**
     * Any non-negative code passes, even one with no constant here; only negatives such as INVALID
     * (-1) fail.
     */
    public boolean isValid() {
        return mType >= 0;
    }

    public int get() {
        return mType;
    }

    public void set(int type) {
        mType = type;
    }

    public String getName() {
        return getName(mType);
    }

    /**
     * Only three codes have names; GUEST (4) or any other code gets the empty string.
     */
    public static String getName(int type) {
        switch (type) {
            case UC:
                return "UC";
            case PHONE:
                return "ticket";
            case GAME_CENTER:
                return "gamecenter";
            default:
                return "";
        }
    }
}
