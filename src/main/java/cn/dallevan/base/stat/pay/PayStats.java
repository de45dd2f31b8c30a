/*
 * Emits the channel REMOTE_PAY_TECH stat: a bare success, or a failure carrying network type,
 * reason, sub-error and the full params text.
 */
package cn.dallevan.base.stat.pay;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.log.channel.ChannelBizStat;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.NetworkUtil;

/**
 * 支付统计
 */
public class PayStats {

    private static final String TAG = "stat#pay";

    /**
     * 支付渠道上报成功
     */
    public static void reportRemotePaySuccess() {
        LogHelper.stat(ChannelBizStat.REMOTE_PAY_TECH).succ().done();
    }

    /**
     * 支付渠道上报失败
     */
    public static void reportRemotePayFailure(SDKParams params) {
        String errMsg = null;
        int subCode = -1;
        String subMsg = "";
        String extInfo = null;
        // Missing keys fall back to the same -1 and empty-string defaults used when params is
        // null; a null params instead yields a fixed reason and no extInfo.
        if (params != null) {
            errMsg = params.get("payFailedMsg", "");
            subCode = params.get("subCode", -1);
            subMsg = params.get("subMsg", "");
            extInfo = params.toString();
        } else {
            errMsg = "pay params is null!";
        }
        final LogHelper.Stat stat = LogHelper.stat(ChannelBizStat.REMOTE_PAY_TECH);
        stat.ext("netType", NetworkUtil.getNetworkType().getName())
                .ext("reason", String.valueOf(errMsg))
                .ext("subCode", String.valueOf(subCode))
                .ext("subMsg", subMsg)
                .ext("extInfo", extInfo)
                .fail().done();
        // The warning log repeats the failure fields locally but leaves out extInfo and network
        // type.
        LogHelper.w(TAG, "channelPayFailed errMsg:" + errMsg + ", subCode:" + subCode + ", subMsg:" + subMsg);
    }
}
