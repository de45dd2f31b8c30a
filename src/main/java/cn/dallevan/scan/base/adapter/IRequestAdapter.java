package cn.dallevan.scan.base.adapter;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.scan.base.DecodeResult;
import cn.dallevan.scan.base.ScanQrCode;

/**
 * Sends the request that a decoded code asks for and reports its outcome to the scan callback.
 */
public interface IRequestAdapter {

    void onRequestScanLogin(DecodeResult decodeResult, SDKParams params, ScanQrCode.OnScanCallback scanCallback);

    void onRequestScanPay(DecodeResult decodeResult, SDKParams params, ScanQrCode.OnScanCallback scanCallback);
}
