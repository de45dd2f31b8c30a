/*
 * Shows the camera scan screen and reports one outcome through a static callback that the engine
 * sets in start. The exits are a decoded result, a camera error, the close button and destruction
 * of the screen. Each reports at most once and then clears the callback, so onDestroy reports a
 * cancel only when no other path has already reported. The view is built in onCreate and released
 * in onDestroy, and the camera starts in onResume and stops in onPause.
 */
package cn.dallevan.scan.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import cn.dallevan.base.activity.ActivityLauncher;
import cn.dallevan.base.activity.proxy.BridgeActivity;
import cn.dallevan.base.activity.proxy.TargetActivity;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.NetworkUtil;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.scan.qrcode.core.QrCodeView;
import com.google.zxing.Result;

public class ScanQrCodeActivity extends TargetActivity implements View.OnClickListener, QrCodeView.OnErrorListener,
        QrCodeView.ResultCallback {
    private static final String TAG = "ScanQrCodeActivity";
    private QrCodeView qrCodeView;
    /**
     * This field is static, so it outlives any activity instance, and each start call replaces an
     * earlier callback. Null means the outcome has already been delivered or there is nothing to
     * report to.
     */
    private static ScanQrCodeEngine.OnResultCallback callback;

    /**
     * 启动扫描二维码界面
     */
    public static boolean start(ScanQrCodeEngine.OnResultCallback callback) {
        // The callback is stored before launching because the started screen reads it from this
        // static field. Returns false if the launch throws.
        ScanQrCodeActivity.callback = callback;
        return startActivityByName(AppContextHelper.appContext().getPackageName(),
                ScanQrCodeActivity.class.getName());
    }

    /**
     * @param packageName 目标Activity的包名
     * @param className   目标Activity类名
     * @return 跳转成功则返回true，否则false
     */
    private static boolean startActivityByName(String packageName, String className) {
        return startActivityWithFlags(packageName, className, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private static boolean startActivityWithFlags(String packageName, String className, int flags) {
        try {
            // The launcher receives the target package and class plus a bundle naming
            // BridgeActivity. Any Throwable from the launch goes to Check.d and is reported as
            // false.
            Bundle bundle = new Bundle();
            bundle.putString("className", BridgeActivity.class.getName());
            ActivityLauncher.startProxyActivity(packageName, className, bundle);
            return true;
        } catch (Throwable t) {
            Check.d(t);
            return false;
        }
    }

    public void clearCallbackAndFinish() {
        // Nulling the callback before finish stops onDestroy from also reporting a cancel after a
        // result, error or close was already delivered.
        callback = null;
        finish();
    }

    @Override
    public void onCameraError(Exception e) {
        if (callback != null) {
            callback.onScanError(e);
        }
        clearCallbackAndFinish();
    }

    @Override
    public void onClick(View view) {
        // Only the close icon is handled, and it counts as a user cancel.
        if (RHelper.getId("close") == view.getId()) {
            LogHelper.stat(BizStat.QRCODE_CLICK_CLOSE_LOGIN).succ().done();
            if (callback != null) {
                callback.onScanCancel();
            }
            clearCallbackAndFinish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.d(TAG, "onCreate AccountMainActivity.onCreate");
        getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(RHelper.getLayout("qrcode_scan"));
        qrCodeView = new QrCodeView(this, null);
        qrCodeView.setResultCallback(ScanQrCodeActivity.this);
        qrCodeView.setOnErrorListener(ScanQrCodeActivity.this);
        // The square scan frame is 70 percent of the shorter screen side. For example, a 1080 by
        // 1920 display gives min 1080 and a 756 by 756 frame.
        int min = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        int scanFrameSize = (int) (min * 0.7f);
        qrCodeView.setScanFrameSize(scanFrameSize, scanFrameSize);
        // The hint text is picked here only, from the network state at creation time.
        if (!NetworkUtil.isNetworkAvailable()) {
            qrCodeView.setText(getActivity().getString(RHelper.getString("go_qrcode_neterror")));
        } else {
            qrCodeView.setText(getActivity().getString(RHelper.getString("go_qrcode_desc")));
        }
        ViewGroup container = (ViewGroup) findViewById(RHelper.getId("qrcodeViewContainer"));
        container.addView(qrCodeView);
        ImageView mcLoginClose = (ImageView) (findViewById(RHelper.getId("close")));
        mcLoginClose.setImageResource(RHelper.getDrawable("go_close_icon"));
        mcLoginClose.setOnClickListener(ScanQrCodeActivity.this);
        LogHelper.stat(BizStat.QRCODE_SHOW_LOGIN).succ().done();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The callback is still non-null only when no result, error or close was reported, for
        // example when the screen is destroyed some other way, so that case is reported as a
        // cancel.
        if (callback != null) {
            callback.onScanCancel();
            callback = null;
        }
        if (qrCodeView != null) {
            qrCodeView.destroy();
            qrCodeView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (qrCodeView != null) {
            qrCodeView.stopCamera();
        }
    }

    @Override
    public void onResultCallback(Result rs) {
        // A null result still finishes the screen but calls nothing. Because the callback is
        // cleared first, onDestroy reports no cancel either.
        if (rs != null) {
            String procRs = rs.getText();
            if (callback != null) {
                callback.onScanResult(procRs);
            }
        }
        clearCallbackAndFinish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Locks the requested orientation to whichever of landscape or portrait the app is in at
        // resume. The view gets scan mode 0 for landscape or 1 for portrait before the camera
        // starts.
        boolean isLandscape = AppContextHelper.appContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (qrCodeView != null) {
            qrCodeView.setScanMode(isLandscape ? 0 : 1);
            qrCodeView.startCamera();
        }
    }
}
