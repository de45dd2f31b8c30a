/*
 * Sends the server request that follows a decoded PC login or payment QR code and maps its result
 * onto the scan callback. Each method builds a RemoteTask with an inline callback, then sets its
 * params and runs it. The login path first checks QrCodeScanConfig and logs statistics before and
 * after the call. The pay path reports the order detail JSON under "data" with type "order", which
 * ScanResultHandler.handlePay then reads. Both send the decoded uuid and the persisted "ft_token".
 */
package cn.dallevan.scan.flow;

import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task.RemoteTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.scan.base.DecodeResult;
import cn.dallevan.scan.base.ScanQrCode;
import cn.dallevan.scan.base.adapter.IRequestAdapter;

/**
 * ScanAdapter处理，处理PC上入扫码事件的后续流程
 */
public class ScanRequestAdapter implements IRequestAdapter {
    @Override
    public void onRequestScanLogin(final DecodeResult decodeResult, SDKParams params, final ScanQrCode.OnScanCallback scanCallback) {
        // When the feature is off, the failure with code 1013 goes to the ScanResultHandler
        // singleton instead of scanCallback, and no request is made.
        if (!SystemConfig.instance().get(QrCodeScanConfig.class).isEnabled()) {
            ScanResultHandler.getInstance().onScanFailed("unknown", 1013, "此功能尚未开放");
            return;
        }
        LogHelper.stat(BizStat.QRCODE_CALL_LOGIN_API).succ().done();
        // The task's callback gets untyped objects; onSuccess and onFailed cast them to
        // LoginResponse and pass them to the typed handlers.
        RemoteTask task = new RemoteTask<>("account.qrcode.login", LoginResponse.class, new Task.Callback() {
            public void handleSuccess(LoginResponse suc) {
                LogHelper.stat(BizStat.QRCODE_RESULT_CALL_LOGIN_API).succ().done();
                if (scanCallback != null) {
                    // A successful login carries type "auth" and no params, which makes
                    // ScanResultHandler show the login success path.
                    scanCallback.onScanSuccess("auth", null);
                }
            }

            public void handleFailure(LoginResponse error) {
                int errCode = error.stateCode();
                String errMsg = error.message();
                // The server's code and message are logged and then passed through unchanged to
                // the callback.
                LogHelper.stat(BizStat.QRCODE_RESULT_CALL_LOGIN_API).ext("code", String.valueOf(errCode)).ext("msg", errMsg).fail().done();
                if (scanCallback != null) {
                    scanCallback.onScanFailed("auth", errCode, errMsg);
                }
            }

            @Override
            public void onFailed(Object o) {
                handleFailure((LoginResponse) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((LoginResponse) o);
            }
        });
        // cpInfo defaults to "" both when params is null and when it lacks the key, so the request
        // always carries a non-null cpInfo.
        String cpInfo = "";
        if (params != null) {
            cpInfo = params.get("cpInfo", "");
        }
        // A missing persisted token is sent as null.
        String token = PersistHelper.get("ft_token", null);
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("cpInfo", cpInfo);
        sdkParams.put("uuid", decodeResult.uuid);
        sdkParams.put("token", token);
        // Params must be set before run, because run starts the request with whatever params the
        // task holds.
        task.setParams(sdkParams);
        task.run();
    }

    @Override
    public void onRequestScanPay(final DecodeResult decodeResult, SDKParams params, final ScanQrCode.OnScanCallback scanCallback) {
        RemoteTask task = new RemoteTask<>("pay.qrcode.queryDetail", QueryDetailResponse.class, new Task.Callback() {
            public void handleSuccess(QueryDetailResponse suc) {
                if (scanCallback != null) {
                    // A new SDKParams that shadows the method's params parameter; it wraps the
                    // detail JSON under "data".
                    SDKParams params = new SDKParams();
                    params.put("data", suc.detailJson);
                    scanCallback.onScanSuccess("order", params);
                }
            }

            public void handleFailure(QueryDetailResponse error) {
                int errCode = error.stateCode();
                String errMsg = error.message();
                if (scanCallback != null) {
                    scanCallback.onScanFailed("order", errCode, errMsg);
                }
                // The QRCODE_SAME_ACCOUNT_ID stat is recorded as fail only for code 4001195; every
                // other failure code is recorded as succ.
                if (errCode == 4001195) {
                    LogHelper.stat(BizStat.QRCODE_SAME_ACCOUNT_ID).ext("code", String.valueOf(errCode)).ext("msg", errMsg).fail().done();
                } else {
                    LogHelper.stat(BizStat.QRCODE_SAME_ACCOUNT_ID).ext("code", String.valueOf(errCode)).ext("msg", errMsg).succ().done();
                }
            }

            @Override
            public void onFailed(Object o) {
                handleFailure((QueryDetailResponse) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((QueryDetailResponse) o);
            }
        });
        // Unlike the login request, no cpInfo is sent here; only uuid and token.
        String token = PersistHelper.get("ft_token", null);
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("uuid", decodeResult.uuid);
        sdkParams.put("token", token);
        task.setParams(sdkParams);
        task.run();
    }
}
