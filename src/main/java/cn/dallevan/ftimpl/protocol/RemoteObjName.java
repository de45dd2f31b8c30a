/*
 * Registry of server protocol names. Each one is a string constant annotated with the request
 * class that builds its call. InitHelper passes this class to RemoteManager's config as the
 * request class. FTRequest.getURL appends the protocol name it receives as a URL path segment.
 */
package cn.dallevan.ftimpl.protocol;

import cn.dallevan.base.remote.RemoteRequestKey;
import cn.dallevan.ftimpl.actwindow.request.ActiveParams;
import cn.dallevan.ftimpl.actwindow.request.AwardParams;
import cn.dallevan.ftimpl.actwindow.request.ConfigParams;
import cn.dallevan.ftimpl.init.checkupdate.AppVersionParams;
import cn.dallevan.ftimpl.init.config.ConfigCheckRequest;
import cn.dallevan.ftimpl.login.loginex.LoginExProtocol;
import cn.dallevan.ftimpl.login.token.TokenProtocol;
import cn.dallevan.ftimpl.message.model.config.MsgRequest;
import cn.dallevan.ftimpl.pay.notify.PayNotifyReq;
import cn.dallevan.ftimpl.pay.order.CreateOrderReq;
import cn.dallevan.ftimpl.protocol.expansion.FTRequestEX;
import cn.dallevan.scan.flow.LoginRequest;
import cn.dallevan.scan.flow.QueryRequest;
import cn.dallevan.transport.ReportProtocol;

/**
 * Holds only constants. Several names may share one class: the two log names both use
 * ReportProtocol, and SECURITY_KEY uses the plain FTRequest.
 */
public class RemoteObjName {
    /*
        安全密钥
     */
    @RemoteRequestKey(clasz = FTRequest.class)
    public static final String SECURITY_KEY = "system.getSecurityKey";
    /*
       系统配置_询问更新
    */
    @RemoteRequestKey(clasz = ConfigCheckRequest.class)
    public static final String CONFIG_CHECK = "system.config.check";
    /*
        检查游戏资源更新
     */
    @RemoteRequestKey(clasz = AppVersionParams.class)
    public static final String RES_GAME_CHECK = "res.game.check";
    /*
        内核日志收集
     */
    @RemoteRequestKey(clasz = ReportProtocol.class)
    public static final String SDK_LOG = "log.collect.sdklog";
    /*
        数据日志收集
     */
    @RemoteRequestKey(clasz = ReportProtocol.class)
    public static final String COMMON_LOG = "log.collect.commonlog";
    /*
        账号 - 登录
     */
    @RemoteRequestKey(clasz = LoginExProtocol.class)
    public static final String ACCOUNT_LOGIN = "account.login";
    /*
        账号 - token兑换
     */
    @RemoteRequestKey(clasz = TokenProtocol.class)
    public static final String TOKEN_EXCHANGE = "token.exchange";
    /*
        支付 - 创建订单
     */
    @RemoteRequestKey(clasz = CreateOrderReq.class)
    public static final String PAY_ORDER_CREATE = "pay.order.create";
    /*
        支付 - 通知支付结果
     */
    @RemoteRequestKey(clasz = PayNotifyReq.class)
    public static final String PAY_NOTIFY = "pay.notify.pay";
    /*
        公过服务
     */
    @RemoteRequestKey(clasz = FTRequestEX.class)
    public static final String DYNAMIC_REQUEST = "dynamic.request";
    /*
         扫码登陆协议
    */
    @RemoteRequestKey(clasz = LoginRequest.class)
    public static final String QRCODE_LOGIN = "account.qrcode.login";

    /**
     * Paired with QueryRequest rather than the login class above, though both names share the
     * qrcode part.
     */
    @RemoteRequestKey(clasz = QueryRequest.class)
    public static final String QRCODE_QUERY_DETAIL = "pay.qrcode.queryDetail";
    /*
        悬浮窗配置更新协议
    */
    @RemoteRequestKey(clasz = ConfigParams.class)
    public static final String WINDOWS_CONFIG_CHECK = "windows.config.check";

    /**
     * Follows the same form as the others: the value is the protocol name and clasz is the request
     * class.
     */
    @RemoteRequestKey(clasz = MsgRequest.class)
    public static final String MSG_CHECK = "msg.check";

    /**
     * 活动请求 获取
     */
    @RemoteRequestKey(clasz = ActiveParams.class)
    public static final String WINDOWS_ACT_FETCH = "windows.act.fetch";

    /**
     * 悬浮窗活动请求 领奖
     */
    @RemoteRequestKey(clasz = AwardParams.class)
    public static final String WINDOWS_ACT_AWARD = "windows.act.award";

    /**
     * Throws if called, including through reflection, so the class never gets an instance.
     */
    private RemoteObjName() {
        throw new IllegalAccessError("Do not call constructor of RemoteObjName.");
    }

}
