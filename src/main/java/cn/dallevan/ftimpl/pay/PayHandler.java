/*
 * Sends two asynchronous server requests for payment, one creating an order and one reporting a
 * YSDK payment, and passes the outcome to the listener inherited from BizHandler. Each request
 * copies the caller's params into a separate callback map, adds result or failure fields to it,
 * and calls listener.onSuccess or onFailed once the outcome is final. A response with state
 * 5000000 or 5000003 re-issues the same request with the original params until the shared
 * retryCount reaches maxRetry, and only then is failure reported. On success, createOrder also
 * attaches the payment callback URL, which loadCallbackUrl reads from persisted storage or
 * decrypts from the CBUS_DIR resource.
 */
package cn.dallevan.ftimpl.pay;

import android.app.Activity;

import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.file.ResourceFile;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteObject;
import cn.dallevan.base.security.CryptoHelper;
import cn.dallevan.base.stream.StreamUtil;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.ftimpl.BizHandler;
import cn.dallevan.ftimpl.paths.CachePaths;
import cn.dallevan.ftimpl.pay.notify.YsdkNotifyResp;
import cn.dallevan.ftimpl.pay.order.CreateOrderResp;

import java.io.InputStream;

/**
 * 支付下单与 YSDK 支付通知的处理类
 */
public class PayHandler extends BizHandler {
    private static final String TAG = "Pay";
    /**
     * One counter serves the retries of both createOrder and notifyYsdkPay, and it is reset to 0
     * once a request reports its final result.
     */
    private int retryCount = 0;
    /**
     * With 3, a request that is busy on every attempt is sent three times: the counter becomes 1
     * and then 2 on the first two failures, which both retry, and 3 on the third, which is
     * reported as a failure.
     */
    private int maxRetry = 3;

    public PayHandler(IEventPublisher publisher, Listener listener) {
        super(publisher, listener);
    }


    /**
     * Returns the cached URL when present. Otherwise it decrypts the CBUS_DIR resource with
     * CryptoHelper, decodes the bytes with the platform default charset, and caches the text so
     * later calls skip the decryption. Returns null when neither the cache nor the resource yields
     * a value.
     */
    private String loadCallbackUrl(Activity activity) {
        String callbackUrl = PersistHelper.get("ft_game_callback_url", null); // 缓存的回调地址
        if (callbackUrl == null) {
            InputStream is = new ResourceFile(activity, CachePaths.CBUS_DIR).toInputStream();
            if (is != null) {
                CryptoHelper helper = CryptoHelper.getInstance();
                byte[] decrypt = helper.decrypt(StreamUtil.readAndClose(is));
                callbackUrl = new String(decrypt);
                PersistHelper.put("ft_game_callback_url", callbackUrl);
            }
        }
        return callbackUrl;
    }

    @Override
    protected void execute(Activity activity, SDKParams params) {
        throw new RuntimeException("未实现");
    }

    public void createOrder(Activity activity, final SDKParams params) {

        RemoteObject remoteObject = RemoteObject.create("pay.order.create", CreateOrderResp.class, params);
        // A copy, so fields added for the callback never leak into params, which a retry sends
        // again unchanged.
        final SDKParams callBackParams = new SDKParams(params);
        remoteObject.requestAsync(new RemoteObject.GetCallback() {

            @Override
            public void done(Object o) {
                onOrderResult((CreateOrderResp) o);
            }

            public void onOrderResult(CreateOrderResp orderResp) {
                LogHelper.d("pay createOrderID callback");
                if (orderResp.success()) {
                    LogHelper.d("createOrderID success");
                    LogHelper.stat(BizStat.FT_REMOTE_PAY).resCode(orderResp.stateCode()).done();
                    callBackParams.put("dsOrderId", orderResp.getData().getDsOrderId());
                    // The URL is resolved only on success and may be null when neither the cache
                    // nor the resource holds one.
                    callBackParams.put("payCallbackURL", loadCallbackUrl(activity));
                    if (orderResp.getData().getEx() != null)
                        callBackParams.put("ex", orderResp.getData().getEx().toString());

                    // 回调成功状态
                    LogHelper.d("call channel create");
                    // Reset before notifying, so the next request from either method starts with a
                    // full retry budget.
                    retryCount = 0;
                    listener.onSuccess(callBackParams);

                } else {
                    LogHelper.d("createOrderID faile");
                    int resolvedCode = orderResp.stateCode();
                    switch (orderResp.stateCode()) {
                        // A state of -1 is recorded as an exception stat without a result code and
                        // is not retried.
                        case -1:

                            LogHelper.stat(BizStat.FT_REMOTE_PAY).ext("reason", orderResp.composeMsg()).exception().done();
                            break;
                        case 5000000:
                        case 5000003:
                            LogHelper.stat(BizStat.FT_REMOTE_PAY).ext("reason", orderResp.composeMsg()).fail().resCode(resolvedCode).done();
                            retryCount++;
                            if (retryCount < maxRetry) {
                                // Starts a new request from the original params. Returning here
                                // skips the listener, so the caller hears only the last attempt's
                                // result.
                                createOrder(activity, params);
                                return;
                            }
                            break;
                        default:
                            LogHelper.stat(BizStat.FT_REMOTE_PAY).ext("reason", orderResp.composeMsg()).fail().resCode(resolvedCode).done();
                    }

                    // 回调失败状态
                    callBackParams.put("payFailedMsg", orderResp.composeMsg());
                    callBackParams.put("subCode", orderResp.subCode());
                    callBackParams.put("subMsg", orderResp.desc());
                    callBackParams.put("reason", orderResp.composeMsg());
                    // resolvedCode equals the state code read above. Every failure, including an
                    // exhausted retry, ends here with these fields.
                    callBackParams.put("stateCode", resolvedCode);
                    retryCount = 0;
                    listener.onFailed(callBackParams);
                }
            }
        });
    }

    public void notifyYsdkPay(Activity activity, final SDKParams params) {

        RemoteObject remoteObject = RemoteObject.create("pay.notify.pay", YsdkNotifyResp.class, params);
        final SDKParams callBackParams = new SDKParams(params);

        remoteObject.requestAsync(new RemoteObject.GetCallback() {
            @Override
            public void done(Object o) {
                onOrderResult((YsdkNotifyResp) o);
            }

            public void onOrderResult(YsdkNotifyResp resp) {
                LogHelper.d("pay YSDK callback");
                if (resp.success()) {
                    LogHelper.d("pay YSDK success");
                    LogHelper.stat(BizStat.FT_REMOTE_YSDK_NOTIFY).resCode(resp.stateCode()).done();
                    callBackParams.put("ysdkBlance", resp.getData().getBalance());
                    callBackParams.put("ysdkRate", resp.getData().getRate());
                    LogHelper.d("call pay YSDK SUCC" + String.valueOf(callBackParams));
                    retryCount = 0;
                    listener.onSuccess(callBackParams);
                } else {
                    LogHelper.d("pay YSDK failed");
                    switch (resp.stateCode()) {
                        // Unlike createOrder, a state of -1 is logged as a plain failure with its
                        // code, and it is not retried.
                        case -1:
                            LogHelper.stat(BizStat.FT_REMOTE_YSDK_NOTIFY).ext("reason", resp.composeMsg()).fail().resCode(resp.stateCode()).done();
                            LogHelper.d("YSDK pay network error");
                            break;
                        case 5000000:
                        case 5000003:
                            LogHelper.stat(BizStat.FT_REMOTE_YSDK_NOTIFY).ext("reason", resp.composeMsg()).fail().resCode(resp.stateCode()).done();
                            LogHelper.d("YSDK pay network or system busy,try again:" + retryCount);

                            retryCount++;
                            if (retryCount < maxRetry) {
                                notifyYsdkPay(activity, params);
                                return;
                            }
                            break;
                        default:
                            LogHelper.stat(BizStat.FT_REMOTE_YSDK_NOTIFY).ext("reason", resp.composeMsg()).fail().resCode(resp.stateCode()).done();
                    }

                    // 回调失败状态
                    callBackParams.put("payFailedMsg", resp.composeMsg());
                    // The failure map carries only the message, under both payFailedMsg and
                    // reason; unlike createOrder, it has no subCode, subMsg or stateCode.
                    callBackParams.put("reason", resp.composeMsg());
                    retryCount = 0;
                    listener.onFailed(callBackParams);
                }
            }
        });
    }
}
