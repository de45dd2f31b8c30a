/*
 * Defines integer event codes for channel callbacks. Each code is CHANNEL_BASE plus a distinct
 * offset from 1 to 17, so every code falls between 20001 and 20017, clear of the 10000-based and
 * 30000-based codes in the other key classes.
 */
package cn.dallevan.base.constants;

public class ChannelEventKey {
    /**
     * Every code below is derived from this base, so changing it moves all of them together.
     */
    private static final int CHANNEL_BASE = 20000;

    public static final int ON_CHANNEL_INIT_SUCC = CHANNEL_BASE + 1; //20001

    public static final int ON_CHANNEL_INIT_FAILED = CHANNEL_BASE + 2; // 20002

    public static final int ON_CHANNEL_LOGIN_SUCC = CHANNEL_BASE + 3;  // 20003

    public static final int ON_CHANNEL_LOGIN_FAILED = CHANNEL_BASE + 4;  // 20004

    public static final int ON_CHANNEL_LOGOUT = CHANNEL_BASE + 5;  // 20005

    public static final int ON_CHANNEL_EXIT_CONFIRM = CHANNEL_BASE + 6;  // 20006

    public static final int ON_CHANNEL_EXIT_CANCELED = CHANNEL_BASE + 7;  // 20007

    public static final int ON_CHANNEL_PAY_SUCC = CHANNEL_BASE + 8;  // 20008

    public static final int ON_CHANNEL_PAY_FAILED = CHANNEL_BASE + 9;  // 20009

    public static final int ON_CHANNEL_CALL_SUCC = CHANNEL_BASE + 10;  // 20010

    public static final int ON_CHANNEL_CALL_FAILED = CHANNEL_BASE + 11;  // 20011
    /** 渠道没有退出功能*/
    public static final int ON_CHANNEL_WITHOUT_EXIT = CHANNEL_BASE + 12; // 20012

    /** 渠道侧实名制时间到 */
    public static final int REALNAME_GAME_PLAY_DURATION = CHANNEL_BASE + 17; // 20017

    /** 不走支付或者支付不切cp自己的*/
    public static final int ON_CHANNEL_WITHOUT_PAY = CHANNEL_BASE + 13; // 20013

    /** 渠道请求订单号类型*/
    public static final int ON_CHANNEL_REQUEST_ORDERID = CHANNEL_BASE + 14; // 20014

    /**
     * Offsets are not declared in order, since 17 appears above 13, so scan the whole list before
     * choosing a new offset to avoid a duplicate code.
     */
    public static final int ON_PREPARE_REINIT = CHANNEL_BASE + 15; // 20015

    public static final int ON_YSDK_PAY = CHANNEL_BASE + 16; // 20016
}
