package cn.dallevan.base.constants;

/**
 * event code constant
 */
public class FTEventKey {
    /**
     * Codes are grouped by hundreds above FT_BASE: 10001-10006 are general, 10201-10202 are exit,
     * 10308 is h5 and 10401-10402 are remote login. A new code must stay inside its group's
     * hundred.
     */
    private static final int FT_BASE = 10000;
    private static final int FT_PAY_OFFSET = FT_BASE + 100; // 10100
    private static final int FT_EXIT_OFFSET = FT_BASE + 200; // 10200
    /**
     * This is a group base and not an event itself, so ON_FT_H5 + 8 = 10308.
     */
    private static final int ON_FT_H5 = FT_BASE + 300; // 10300
    private static final int ON_FT_REMOTE_LOGIN = FT_BASE + 400; // 10400

    /** ft init success*/
    public static final int ON_FT_INIT_SUCC = FT_BASE + 1;
    /** ft init failed*/
    public static final int ON_FT_INIT_FAILED = FT_BASE + 2;
    /** ft create orderid success*/
    public static final int ON_FT_CREATE_ORDERID_SUCC = FT_BASE + 3;
    /** ft create orderid failed*/
    public static final int ON_FT_CREATE_ORDERID_FAILED = FT_BASE + 4;
    /** ft ysdk pay success*/
    public static final int ON_YSDK_PAY_SUCC = FT_BASE + 5;
    /** ft ysdk pay failed*/
    public static final int ON_YSDK_PAY_FAILED = FT_BASE + 6;
    /** ft exit confirm*/
    public static final int ON_FT_EXIT_CONFIRM = FT_EXIT_OFFSET + 1;
    /** ft exit cancel*/
    public static final int ON_FT_EXIT_CALCEL = FT_EXIT_OFFSET + 2;
    /** ft h5 用户授权*/
    public static final int ON_FT_H5_USER_AGREEMENT_AUTHORIZED = ON_FT_H5 + 8;

    /** ft 触发服务器远程登陆成功*/
    public static final int ON_FT_REMOTE_LOGIN_SUCCESS = ON_FT_REMOTE_LOGIN + 1;

    /** ft 触发服务器远程登陆失败*/
    public static final int ON_FT_REMOTE_LOGIN_FAILURE = ON_FT_REMOTE_LOGIN + 2;
}
