/*
 * Collects the integer codes that the remote module stores in its request stats. RemoteObject
 * records failures with CODE_IO_ERROR, CODE_HTTP_ERROR and CODE_BROADCAST_FAILED, and RemoteStat
 * records success with CODE_SUCCESS. Most codes have seven digits and start with 4 or 5. The four
 * login codes have six digits.
 */
package cn.dallevan.base.remote;

public class RemoteErrorCode {
    /**
     * Negative, so it cannot collide with any of the positive codes below.
     */
    public static final int CODE_UNKNOWN = -1;

    /**
     * RemoteStat.statEndSuccess stores this as errCode, so a report with this value marks a
     * request that ended normally.
     */
    public static final int CODE_SUCCESS = 2000000;

    /**
     * 请求参数错误
     */
    public static final int CODE_CLIENT_ERROR = 4000000;

    /**
     * 请求参数错误
     */
    public static final int CODE_CLIENT_PARAM_ERROR = 4000001;

    /**
     * 服务器错误
     */
    public static final int CODE_SERVER_ERROR = 5000000;

    /**
     * 服务忙，请稍后再试
     */
    public static final int CODE_SERVER_BUSY = 5000003;

    /**
     * 用户登录状态验证失败
     */
    public static final int CODE_AUTH_FAILED = 400900;

    /**
     * 用户登录已过期, 请重新登录
     */
    public static final int CODE_AUTH_EXPIRED = 400901;

    /**
     * 用户登录验证不通过
     */
    public static final int CODE_AUTH_DENIED = 400902;

    /**
     * 您的账号已被冻结
     */
    public static final int CODE_AUTH_LOCKED = 400903;

    /**
     * 签名错误
     */
    public static final int CODE_SIGN_ERROR = 4001100;

    /**
     * 验证失败
     */
    public static final int CODE_CHECK_FAILED = 4001001;

    /**
     * 验证不通过
     */
    public static final int CODE_CHECK_DENIED = 4001003;

    /**
     * 网络请求失败
     */
    public static final int CODE_REQUEST_FAILED = 5001001;

    /**
     * 服务器返回数据为空
     */
    public static final int CODE_RESPONSE_EMPTY = 5001002;

    /**
     * 响应数据解密失败
     */
    public static final int CODE_DECRYPT_FAILED = 5001003;

    /**
     * 响应数据解析失败
     */
    public static final int CODE_PARSE_FAILED = 5001004;

    /**
     * URL为空
     */
    public static final int CODE_URL_EMPTY = 5001005;

    /**
     * Body为空
     */
    public static final int CODE_BODY_EMPTY = 5001006;

    /**
     * IO操作出错
     */
    public static final int CODE_IO_ERROR = 5001007;

    /**
     * HTTP请求出错
     */
    public static final int CODE_HTTP_ERROR = 5001008;

    /**
     * 安全校验未通过
     */
    public static final int CODE_BROADCAST_FAILED = 5001009;

    /**
     * Throws even when reached through reflection, so no instance of this constants holder can
     * exist.
     */
    private RemoteErrorCode() {
        throw new IllegalAccessError("Do not call this Constructor.");
    }
}
