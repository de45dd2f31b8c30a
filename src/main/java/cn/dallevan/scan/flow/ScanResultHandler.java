/*
 * Receives the end results of a QR code scan and acts on them. A login result shows a message,
 * while an order result is parsed into a payment and passed to FTGameSdk.pay. Outcomes are
 * broadcast as events 10 (success) and 11 (failure) under "scanBusiness". The singleton's
 * constructor installs ScanRequestAdapter into ScanQrCode, so getInstance must run before a scan
 * needs that adapter. The static receiver closes the loop for scan payments: it reacts to events
 * 10003 and 10004 only for orders tagged with pcRoleInfo in handlePay.
 */
package cn.dallevan.scan.flow;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.EventPublisher;
import cn.dallevan.base.event.Subscribe;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.role.RoleInfo;
import cn.dallevan.base.utils.ToastUtil;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.ftimpl.pay.order.CreateOrderReq;
import cn.dallevan.scan.base.ScanQrCode;

import java.lang.ref.WeakReference;

/**
 * 扫码成功完成后，处理扫码结果，例如扫码登录成功提示，自动触发下单等
 * 直接调用本类方法startScan开始扫码
 */
public class ScanResultHandler implements ScanQrCode.OnScanCallback {
    /**
     * Created eagerly when the class loads, so the adapter is set once, before startScan can run.
     */
    private static final ScanResultHandler INSTANCE = new ScanResultHandler();
    public static final String KEY_IS_FROM_PC = "isFromPc";
    public static final String KEY_PC_ROLE_INFO = "pcRoleInfo";
    /**
     * A weak reference, so a pending scan does not keep a finished Activity alive; it is reset by
     * every startScan call.
     */
    private WeakReference<Activity> activityRef;

    private ScanResultHandler() {
        ScanQrCode.getInstance().setRequestAdapter(new ScanRequestAdapter());
    }

    public static ScanResultHandler getInstance() {
        return INSTANCE;
    }

    private static BaseReceiver RECEIVER = new BaseReceiver() {
        @Subscribe(event = 10003)
        private void onScanPaySuccess(Activity activity, SDKParams args) {
            // Only orders built by handlePay carry pcRoleInfo, so payments started elsewhere are
            // ignored here.
            if (args != null && args.contains(KEY_PC_ROLE_INFO)) {
                EventPublisher.instance().publish(10, "scanBusiness", new SDKParams());
                ToastUtil.show("扫码支付下单成功");
            }
        }

        @Subscribe(event = 10004)
        private void onScanPayFailed(SDKParams args) {
            if (args != null && args.contains(KEY_PC_ROLE_INFO)) {
                String errMsg = args.get("reason", "");
                // When the event gives no stateCode, code 1012 is published, and an absent reason
                // yields an empty message.
                int errCode = args.get("stateCode", 1012);
                EventPublisher.instance().publish(11, "scanBusiness", errCode, errMsg);
                ToastUtil.show(errMsg);
            }
        }
    };

    public void startScan(Activity activity, SDKParams params) {
        // This handler is registered as the callback, so the adapter's results come back to
        // onScanSuccess and onScanFailed.
        ScanQrCode.getInstance().startScan(activity, params, this);
        activityRef = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    @Override
    public void onScanFailed(String type, final int errCode, String errMsg) {
        // Every failure is logged and published as event 11; the toast is skipped only when the
        // message is empty.
        LogHelper.stat(BizStat.QRCODE_SHOW_SCAN_RESULT).fail().ext("errCode", String.valueOf(errCode)).ext("errMsg", errMsg).done();
        if (!TextUtils.isEmpty(errMsg)) {
            ToastUtil.show(errMsg);
        }
        EventPublisher.instance().publish(11, "scanBusiness", errCode, errMsg);
        // 这两个错误码需要退出登录
        if ((errCode == 4001003 || errCode == 4001001) && getActivity() != null) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        FTGameSdk.logout(getActivity(), new SDKParams());
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onScanSuccess(String type, SDKParams params) {
        LogHelper.stat(BizStat.QRCODE_SHOW_SCAN_RESULT).succ().done();
        // Types other than "auth" and "order" are only logged.
        if ("auth".equals(type)) {
            ToastUtil.show("扫码登录成功");
            EventPublisher.instance().publish(10, "scanBusiness", new SDKParams());
        } else if ("order".equals(type)) {
            handlePay(params);
        }
    }

    /**
     * Reports the PC role as an "enterGame" role event, tagged with isFromPc so it can be told
     * apart from roles the game reports itself.
     */
    private void sendRoleData(Activity activity, RoleInfo roleInfo) {
        SDKParams params = RoleInfo.toSDKParams(roleInfo);
        params.put("opportunityType", "enterGame");
        params.put(KEY_IS_FROM_PC, true);
        try {
            FTGameSdk.setRoleData(activity, params);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void handlePay(SDKParams params) {
        // handlePay runs only after startScan has set activityRef.
        Activity activity = activityRef.get();
        if (activity != null) {
            LogHelper.stat(BizStat.QRCODE_SHOW_PAY).succ().done();
            // A missing "data" entry falls back to "{}", which gives no order params and ends in
            // the 1010 failure below.
            final Pair<SDKParams, RoleInfo> orderPair = ScanPayParser.parse(params.get("data", "{}"));
            final SDKParams orderParams = orderPair.first;
            if (orderParams != null) {
                // The PC role is reported only when no role data is persisted yet, so an existing
                // cached role is not overwritten.
                RoleInfo cacheRoleInfo = PersistHelper.get("ft_role_data", null);
                if (cacheRoleInfo == null) {
                    sendRoleData(activity, orderPair.second);
                }
                // This tag is what lets RECEIVER recognise the pay result events of this order.
                orderParams.put(KEY_PC_ROLE_INFO, new CreateOrderReq.RoleInfo(orderPair.second));
                // The pay call is posted to the UI thread; if it throws IllegalAccessException,
                // failure event 11 is published with code 1011.
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FTGameSdk.pay(activity, orderParams);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            EventPublisher.instance().publish(11, "scanBusiness", 1011, "下单失败: " + e.getMessage());
                        }
                    }
                });
            } else {
                // Code 1010 is used both for an unparseable order and for a lost Activity; only
                // the message tells them apart.
                EventPublisher.instance().publish(11, "scanBusiness", 1010, "下单失败，订单信息错误！");
            }
        } else {
            EventPublisher.instance().publish(11, "scanBusiness", 1010, "下单失败，activity 已经不在！");
        }
    }
}
