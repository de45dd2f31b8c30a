/*
 * Builds, but does not start, a PopupWindowUiTask that shows a popup web page from either a URL or
 * a data supplier. The caller's WebViewStateCallback and dismiss listener are wrapped so that the
 * task's own Task.Callback is also reported. A page closing itself or a dialog dismissal reports
 * success, and a load error or timeout reports failure. Other page events are only forwarded. The
 * windowCanClose and windowAutoCloseOnErr flags come from SDKParams and fall back to true.
 */
package cn.dallevan.ftimpl.init.popupWindow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task.ActivityWindowTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;

public class PopupWindowBuilder {
    private static final String TAG = "PopupWindowBuilder";

    public static ActivityWindowTask create(Activity parentActivity, PopupWindowUiTask.PopupDataSupplier dataSource,
                                            final NativeWebViewClient.WebViewStateCallback pageCallback,
                                            final OnDismissListener listener) {
        // Data-supplier variant. The url is null, and a fresh SDKParams is passed, so both window
        // flags are still looked up with true as the fallback.
        return createInternal(parentActivity, null, dataSource, new SDKParams(), pageCallback, listener);
    }

    /**
     * need offer url to create
     */
    public static ActivityWindowTask create(Activity parentActivity, String url, SDKParams params,
                                            final NativeWebViewClient.WebViewStateCallback pageCallback,
                                            final OnDismissListener listener) {
        // Passing null params skips the lookup entirely, which leaves both flags true.
        return createInternal(parentActivity, url, null, params, pageCallback, listener);
    }

    /**
     * need offer url to create
     */
    public static ActivityWindowTask create(Activity parentActivity, String url,
                                            final NativeWebViewClient.WebViewStateCallback pageCallback,
                                            final OnDismissListener listener) {
        return createInternal(parentActivity, url, null, new SDKParams(), pageCallback, listener);
    }

    private static ActivityWindowTask createInternal(Activity parentActivity, String url, PopupWindowUiTask.PopupDataSupplier dataSource, SDKParams params,
                                                     final NativeWebViewClient.WebViewStateCallback pageCallback, final OnDismissListener listener) {
        // Returns null without a parent activity, so callers must check the result before running
        // it.
        if (parentActivity == null) {
            return null;
        }

        // Handed to the task and shared by both wrappers below. Each wrapper reports outcomes here
        // before forwarding to the caller.
        final Task.Callback<Void> taskCallback = new Task.SimpleCallback<>();

        /*
         * 弹窗状态回调代码中，需要回调任务成功或失败
         */
        NativeWebViewClient.WebViewStateCallback stateCallback = new NativeWebViewClient.WebViewStateCallback() {
            @Override
            public void onPageFinish(WebView wv, String touchUrl) {
                LogHelper.d(TAG, "" + touchUrl);
                if (null != pageCallback) {
                    pageCallback.onPageFinish(wv, touchUrl);
                }
            }

            @Override
            public void onH5CloseSelf(String url) {
                LogHelper.d(TAG, "");
                // A page that closes itself counts as task success, reported before the caller is
                // told.
                taskCallback.onSuccess(null);
                if (null != pageCallback) {
                    pageCallback.onH5CloseSelf(url);
                }
            }

            @Override
            public void onLoadError(String url, int errCode, String errMsg) {
                LogHelper.d(TAG, "弹窗页面链接出错");
                // Load errors and timeouts both report failure with no value and then forward the
                // details.
                taskCallback.onFailed(null);
                if (null != pageCallback) {
                    pageCallback.onLoadError(url, errCode, errMsg);
                }
            }

            @Override
            public void onPageLoadSuccess(WebView webView, String url) {
                LogHelper.d(TAG, "" + url);
                if (null != pageCallback) {
                    pageCallback.onPageLoadSuccess(webView, url);
                }
            }

            @Override
            public void onPageStart(WebView webView, String url, Bitmap bitmap) {
                LogHelper.d(TAG, "" + url);
                if (null != pageCallback) {
                    pageCallback.onPageStart(webView, url, bitmap);
                }
            }

            @Override
            public void onTimeout(String url) {
                LogHelper.d(TAG, "弹窗页面加载超时");
                taskCallback.onFailed(null);

                if (null != pageCallback) {
                    pageCallback.onTimeout(url);
                }
            }
        };

        PopupWindowUiTask.DialogCallback dialogCallback = new PopupWindowUiTask.DialogCallback() {

            // success, failed and error report nothing. Only onDismiss reaches the task callback
            // and the caller's listener.
            @Override
            public void success() {
            }

            @Override
            public void onDismiss(int action, int code) {
                // hide success
                taskCallback.onSuccess(null);
                if (null != listener) {
                    listener.onDismiss(action, code);
                }
            }

            @Override
            public void failed() {
            }

            @Override
            public void error() {
            }
        };
        boolean canClose = true;
        boolean autoCloseOnError = true;
        if (params != null) {
            canClose = params.get("windowCanClose", true);
            autoCloseOnError = params.get("windowAutoCloseOnErr", true);
        }
        // All options are set on the task before it is returned, so the caller gets a fully
        // configured task. url may be null here when a data supplier is set instead.
        PopupWindowUiTask task = new PopupWindowUiTask(parentActivity, url, taskCallback);
        task.setDataSupplier(dataSource);
        task.setCanClose(canClose);
        task.setAutoCloseOnError(autoCloseOnError);
        task.setStateCallback(stateCallback);
        task.setDialogCallback(dialogCallback);
        return task;
    }

    /**
     * Receives the dialog's dismiss action and code exactly as PopupWindowUiTask reports them.
     */
    public interface OnDismissListener {
        void onDismiss(int action, int code);
    }
}
