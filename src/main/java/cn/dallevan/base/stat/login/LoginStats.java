/*
 * Tracks two nested login phases in static state: the channel login and the overall login reported
 * under FT_REMOTE_LOGIN. startDsLogin starts the outer timer (or counts a duplicate) and always
 * starts the channel timer; reportChLogin emits the channel stat and keeps chCostTime and chEx so
 * the later reportDsLogin can include them; reportDsLogin emits the outer stat and then resets all
 * fields. setSubError values are attached only to a failed outer report, and the setDsEx value to
 * the next outer report. isBrush, once set by a report without a matching start, sticks until
 * reset.
 */
package cn.dallevan.base.stat.login;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.log.channel.ChannelBizStat;
import cn.dallevan.base.utils.NetworkUtil;

/**
 * 登录统计
 */
public class LoginStats {

    private static final String TAG = "stat#login";

    private static long loginStartTime;
    private static long chLoginStartTime;
    /**
     * Stored by reportChLogin and read by reportDsLogin, so the outer stat carries the channel
     * duration of the same attempt.
     */
    private static long chCostTime;

    private static int dsDupCount;
    private static int chDupCount;

    private static String chEx;
    private static String dsEx;

    /**
     * Set by either report when its start time is 0 and cleared only by reset.
     */
    private static boolean isBrush;

    private static int dupLoginSuccCount;
    /**
     * Holds the gap of the most recent repeat login that fell within dupThresholdMs.
     */
    private static long avgDupLoginCost;
    private static long lastDupLoginTime;
    private static int dupThresholdMs = 1000;

    private static int subCode = -1;
    private static String subMsg = "";

    private LogHelper.Stat stat;

    /**
     * 开始登录请求
     */
    public static void startDsLogin() {
        // 正在登录中, 且属于重复调用
        if (loginStartTime > 0) {
            LogHelper.w(TAG + " >> invokeDsLogin call, is duplicate and return!");
            dsDupCount++;
        } else {
            // reset also clears chLoginStartTime, so the startChLogin call below starts a fresh
            // channel timer.
            reset();
            loginStartTime = System.currentTimeMillis();
            LogHelper.d(TAG + " >> invokeDsLogin add stat FT_LOCAL_LOGIN");
            LogHelper.statSucc(BizStat.FT_LOCAL_LOGIN);
        }
        // Also runs on duplicate calls; since only reset clears chLoginStartTime, it then counts a
        // channel duplicate.
        startChLogin();
    }

    public static void setSubError(int errCode, String errMsg) {
        subCode = errCode;
        subMsg = errMsg;
    }

    /**
     * <h3>登陆成功</h3>
     */
    public static void reportChLoginSuccess(String chEx) {
        reportChLogin(true, 0, null, chEx);
    }

    public static void reportDsLoginSuccess() {
        reportDsLogin(true, 0, null);
    }

    /**
     * 登录成功/失败, 异常数据
     *
     * @param isSuccess 是否成功
     * @param errCode   错误码
     * @param errMsg    错误信息
     */
    public static void reportDsLogin(boolean isSuccess, int errCode, String errMsg) {

        // A report with no recorded start is still sent, tagged isBrush, with costTime 0.
        if (loginStartTime == 0) {
            isBrush = true;
        }

        long costTime = 0;
        if (loginStartTime > 0) {
            costTime = System.currentTimeMillis() - loginStartTime;
        }
        final LogHelper.Stat stat = LogHelper.stat(BizStat.FT_REMOTE_LOGIN)
                .ext("costTime", String.valueOf(costTime))
                .ext("dsDupCount", String.valueOf(dsDupCount))
                .ext("chDupCount", String.valueOf(chDupCount))
                .ext("isBrush", String.valueOf(isBrush))
                .ext("chCostTime", String.valueOf(chCostTime))
                .ext("chEx", chEx)
                .ext("dsEx", dsEx)
                .ext("dupLoginSuccCount", String.valueOf(dupLoginSuccCount))
                .ext("avgDupLoginCost", String.valueOf(avgDupLoginCost))
                .ext("netType", NetworkUtil.getNetworkType().getName())
                .ext("code", String.valueOf(errCode));

        if (isSuccess) {
            LogHelper.d(TAG + " >> dsLoginResult FT_REMOTE_LOGIN, success, costTime:" + costTime + ", dupCount:" + dsDupCount + ", sIsBrush:" + isBrush + ", dsEx:" + dsEx);
            stat.succ();
        } else {
            stat.ext("reason", errMsg);
            stat.ext("subCode", String.valueOf(subCode));
            stat.ext("subMsg", subMsg);
            LogHelper.w(TAG + " >> dsLoginResult FT_REMOTE_LOGIN, failed, costTime:" + costTime + ", dupCount:" + dsDupCount + ", sIsBrush:" + isBrush + ", code:" + errCode + " , msg:" + errMsg + ", subCode:" + subCode + ", desc:" + subMsg);
            stat.fail();
        }
        stat.done();
        // Closes the whole attempt: the next startDsLogin begins fresh and the duplicate counters
        // restart at 0.
        reset();
    }

    /**
     * 渠道登录成功/失败
     *
     * @param isSuccess 是否成功
     * @param errCode   错误码
     */
    public static void reportChLogin(boolean isSuccess, int errCode, String errMsg, String chEx) {
        if (chLoginStartTime == 0) {
            isBrush = true;
        }
        // chLoginStartTime is not cleared here, so another startChLogin before reportDsLogin
        // counts as a duplicate.
        LoginStats.chEx = chEx;
        chCostTime = chLoginStartTime > 0 ? System.currentTimeMillis() - chLoginStartTime : 0;
        final LogHelper.Stat stat = LogHelper.stat(ChannelBizStat.REMOTE_LOGIN_TECH)
                .ext("chCostTime", String.valueOf(chCostTime))
                .ext("chDupCount", String.valueOf(chDupCount))
                .ext("chEx", LoginStats.chEx)
                .ext("code", String.valueOf(errCode))
                .ext("netType", NetworkUtil.getNetworkType().getName())
                .ext("isBrush", String.valueOf(isBrush));

        if(isSuccess) {
            LogHelper.d(TAG + " >> chLoginResult REMOTE_LOGIN, success, costTime:" + chCostTime + ", chDupCount:" + chDupCount + ", sIsBrush:" + isBrush);
            stat.succ();
        } else {
            LogHelper.d(TAG + " >> chLoginResult REMOTE_LOGIN, failed, costTime:" + chCostTime + ", chDupCount:" + chDupCount + ", sIsBrush:" + isBrush + ", code:" + errCode + " , msg:" + errMsg);
            stat.ext("reason", errMsg).fail();
        }
        stat.done();
    }

    public static void startChLogin() {
        if (chLoginStartTime > 0) {
            LogHelper.w(TAG + " >> invokeChLogin call, is duplicate and return!");
            chDupCount++;
        } else {
            chLoginStartTime = System.currentTimeMillis();
            LogHelper.d(TAG + " >> invokeChLogin add stat LOCAL_LOGIN");
            LogHelper.statSucc(ChannelBizStat.LOCAL_LOGIN_TECH);
        }
    }

    public static void setDsEx(String dsEx) {
        LoginStats.dsEx = dsEx;
    }

    /**
     * Counts repeat logins arriving within dupThresholdMs of a reference time that moves only when
     * a call falls outside the threshold. E.g. calls at t, t+400 and t+1200: the second counts
     * (gap 400), the third has gap 1200 and becomes the new reference. Every call also emits a
     * channel success stat.
     */
    public static void recordDupLogin() {
        long now = System.currentTimeMillis();
        long cost = now - lastDupLoginTime;
        if (cost <= dupThresholdMs) {
            avgDupLoginCost = cost;
            dupLoginSuccCount++;
        } else {
            lastDupLoginTime = now;
        }
        reportChLoginSuccess("");
    }

    private static void reset() {
        loginStartTime = 0;
        chLoginStartTime = 0;

        chCostTime = 0;
        dsDupCount = 0;
        chDupCount = 0;

        dupLoginSuccCount = 0;
        lastDupLoginTime = 0;
        avgDupLoginCost = 0;

        chEx = null;
        dsEx = null;
        isBrush = false;

        subCode = -1;
        subMsg = "";
    }
}
