/*
 * Collects process-wide init timing in static fields and emits one INIT stat per attempt.
 * startInit records the start time and an exposure stat, startChannelInit separately times the
 * channel step, addReason accumulates failure text, and reportResult emits the outcome with costs,
 * duplicate counts and network type, then clears everything via reset. Because startInit itself
 * calls reset, startChannelInit must run after startInit or its start time is wiped. Once a
 * success is reported, hasInit blocks both start methods for the rest of the process.
 */
package cn.dallevan.base.stat.init;

import android.text.TextUtils;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.NetworkUtil;

public class InitStats {

    private static final String TAG = "stat#init";

    /**
     * Zero means no attempt is in progress; the start method treats any positive value as a
     * duplicate call.
     */
    private static long invokeStartTime;
    private static boolean isActive;
    private static int dupCount;

    private static long chInvokeStartTime;
    private static int chDupCount;

    /**
     * Reasons are joined with a trailing "|", e.g. addReason("a") followed by a failed report with
     * "b" gives "a|b|".
     */
    private static StringBuilder reasonBuilder = new StringBuilder();

    // 一进程只能初始化一次
    private static boolean hasInit = false;

    public static void startChannelInit() {
        if (hasInit) {
            LogHelper.w(TAG + " >> chInvokeStat has init, return!");
            return;
        }
        // A second call before reset only bumps chDupCount, so the first start time is the one
        // measured.
        if (chInvokeStartTime > 0) {
            LogHelper.w(TAG + " >> chInvokeStat is initing, return!");
            chDupCount++;
            return;
        }
        LogHelper.d(TAG + " >> stat START_CHANNEL_INIT");
        chInvokeStartTime = System.currentTimeMillis();
        LogHelper.stat(BizStat.START_CHANNEL_INIT).done();
    }

    public static void addReason(String reason) {
        if (TextUtils.isEmpty(reason)) {
            return;
        }

        reasonBuilder.append(reason).append("|");
    }

    public static void startInit(boolean isActive) {
        if (hasInit) {
            LogHelper.w(TAG + " >> invokeStat has init, return!");
            return;
        }
        // 正在初始化中, 且属于重复调用
        if (invokeStartTime > 0) {
            LogHelper.w(TAG + " >> invokeStat initting, is duplicate and return!");
            dupCount++;
            return;
        }

        reset();
        InitStats.isActive = isActive;
        invokeStartTime = System.currentTimeMillis();
        LogHelper.d(TAG + " >> stat START_INIT, isActive:" + isActive);
        // 只统计曝光, 不区分成功失败
        LogHelper.stat(BizStat.START_INIT).ext("isActive", String.valueOf(isActive)).done();
    }

    public static void reportResult(boolean isSuccess, int errCode, String errMsg) {
        String sIsBrush = null;

        // 刷量: 未记录初始化开始, 或已初始化成功
        if (invokeStartTime == 0 || hasInit) {
            LogHelper.w(TAG + " >> resultStat, state err return, beginTime:" + invokeStartTime + ", hasInit:" + hasInit);
            sIsBrush = "beginTime=" + invokeStartTime + ";hasInit=" + hasInit;
        }

        long costTime = 0;
        long chCostTime = 0;
        final long now = System.currentTimeMillis();
        // Costs stay 0 when the matching start was never recorded, rather than being measured from
        // the epoch.
        if (invokeStartTime > 0) {
            costTime = now - invokeStartTime;
        }
        if (chInvokeStartTime > 0) {
            chCostTime = now - chInvokeStartTime;
        }

        final LogHelper.Stat stat = LogHelper.stat(BizStat.INIT).ext("isActive", String.valueOf(isActive))
                .ext("costTime", String.valueOf(costTime))
                .ext("chCostTime", String.valueOf(chCostTime))
                .ext("dupCount", String.valueOf(dupCount))
                .ext("dupChCount", String.valueOf(chDupCount))
                .ext("netType", NetworkUtil.getNetworkType().getName())
                .ext("isBrush", sIsBrush)
                .ext("code", String.valueOf(errCode));

        if (isSuccess) {
            LogHelper.d(TAG + " >> resultStat INIT, success, isActive:" + isActive + ", costTime:" + costTime + ", dupCount:" + dupCount + ", isBrush:" + sIsBrush);
            stat.succ();
        } else {
            // errMsg is appended to earlier reasons, and the combined text replaces it in both the
            // stat and the log line.
            addReason(errMsg);
            String reason = getReason();
            stat.ext("reason", reason);
            errMsg = reason;
            stat.fail();
            LogHelper.w(TAG + " >> resultStat INIT, failed, isActive:" + isActive + ", costTime:" + costTime + ", dupCount:" + dupCount + ", code:" + errCode + " , msg:" + errMsg + ", isBrush:" + sIsBrush + ", net:" + NetworkUtil.getNetworkType().getName());
        }
        stat.done();

        // hasInit stays true once a success is recorded; after a failure startInit can begin a new attempt.
        hasInit = hasInit || isSuccess;
        // Clearing start times, counters and reasons means a later report without a new start is
        // tagged isBrush.
        reset();
    }

    public static void reportSuccess() {
        reportResult(true, 0, null);
    }

    private static String getReason() {
        return reasonBuilder.toString();
    }

    private static void reset() {
        invokeStartTime = 0;
        isActive = false;
        dupCount = 0;

        chInvokeStartTime = 0;
        chDupCount = 0;

        reasonBuilder = new StringBuilder();
    }
}
