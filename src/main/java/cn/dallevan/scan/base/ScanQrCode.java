/*
 * Entry point for a QR scan. A single, eagerly created instance holds the request adapter.
 * startScan hands the call to the engine, which later reads that adapter back to forward decoded
 * login or payment codes.
 */
package cn.dallevan.scan.base;

import android.app.Activity;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.scan.base.adapter.IRequestAdapter;

public class ScanQrCode {

    private static final ScanQrCode instance = new ScanQrCode();

    public interface OnScanCallback {

        void onScanSuccess(String sessionId, SDKParams scanParams);

        void onScanFailed(String sessionId, int errorcode, String msg);
    }

    /**
     * The engine reads this after a successful decode. If it is still null, decoded codes go no
     * further and the caller's callback is not invoked.
     */
    private IRequestAdapter requestAdapter;

    private ScanQrCode() {
    }

    /**
     * 获取 ScanQrCode 实例对象
     */
    public static ScanQrCode getInstance() {
        return instance;
    }

    /**
     * 设置请求适配器
     */
    public void setRequestAdapter(IRequestAdapter requestAdapter) {
        this.requestAdapter = requestAdapter;
    }

    /**
     * 获取请求适配器
     */
    public IRequestAdapter getRequestAdapter() {
        return requestAdapter;
    }

    /**
     * 发起调用请求
     */
    public void startScan(Activity activity, SDKParams scanParams, ScanQrCode.OnScanCallback scanCallback) {
        ScanQrCodeEngine.requestScan(activity, scanParams, scanCallback);
    }

}
