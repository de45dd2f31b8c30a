/*
 * Shows one URL in a dialog web view as a step in the task framework, and reports how the page
 * loads and how the dialog closes. deliver calls createDialog, which inflates the layout, sets the
 * dismiss and key listeners, attaches the client from bindWebViewClient and starts loading.
 * deliver then shows the dialog, and a null dialog or an exception from show is reported as
 * failure through the task callback. Start, finish and error events go to the listeners only when
 * their URL equals the configured URL. The dismiss listener completes the task with onSuccess
 * whenever the dialog is dismissed.
 */
package cn.dallevan.ftimpl.login.h5page;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.task.ActivityWindowTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.ftimpl.h5.DialogWebViewClient;
import cn.dallevan.ftimpl.h5.NativeWebView;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;

public class H5PageUiTask extends ActivityWindowTask {
    private final String tag = getClass().getSimpleName();

    private String url;
    /**
     * This value is passed to Dialog.setCancelable, and the key listener also checks it before
     * closing the dialog on the back key.
     */
    private boolean cancelable = false;
    private boolean transparentBackground = true;
    /**
     * Either error callback sets this flag so that onPageFinished skips onPageLoadSuccess. Nothing
     * resets it, so a later reload in the same task also reports no success.
     */
    private boolean loadFailed = false;
    private NativeWebView webView;
    /**
     * deliver sets this field, and a back-key close or onCancel clears it. isDialogShowing treats
     * null as not showing.
     */
    private Dialog dialog;
    private WindowStateListener windowStateListener;
    private PageStateListener pageStateListener;


    public H5PageUiTask(Activity activity, String url, boolean cancelable, Task.Callback callback, boolean transparentBackground) {
        this(activity, url, cancelable, callback, null, null, transparentBackground);
    }


    /**
     * Same as the full constructor but with no listeners, and the dialog is always cancelable.
     */
    public H5PageUiTask(Activity activity, String url, Task.Callback callback, final boolean transparentBackground) {
        this(activity, url, true, callback, null, null, transparentBackground);
    }

    public H5PageUiTask(Activity activity, String url, boolean cancelable, Task.Callback callback,
                        WindowStateListener windowStateListener, PageStateListener pageStateListener) {
        this(activity, url, cancelable, callback, windowStateListener, pageStateListener, true);
    }

    public H5PageUiTask(Activity activity, String url, boolean cancelable, Task.Callback callback,
                        WindowStateListener windowStateListener, PageStateListener pageStateListener,
                        boolean transparentBackground) {
        super(activity, callback);
        this.url = url;
        this.cancelable = cancelable;
        this.transparentBackground = transparentBackground;
        this.windowStateListener = windowStateListener;
        this.pageStateListener = pageStateListener;
    }


    /**
     * The state callback reports timeouts and closes requested by the page's script. The
     * overridden client methods handle page start, page finish and errors, filtered by
     * isTargetUrl.
     */
    private void bindWebViewClient(final Dialog dialog) {

        NativeWebViewClient.WebViewStateCallback webViewStateCallback = new NativeWebViewClient.WebViewStateCallback() {


            @Override
            public void onTimeout(String url) {
                LogHelper.d(tag, "加载页面超时，url:" + url);

                if (null != pageStateListener) {
                    // A timeout is reported both as a load failure and as a close reason. This
                    // method neither sets loadFailed nor dismisses the dialog.
                    pageStateListener.onPageLoadFailed("onTimeout", -8);
                }
                if (null != windowStateListener) {
                    windowStateListener.onClosedByLoadPageTimeOut();
                }
            }

            @Override
            public void onH5CloseSelf(String url) {
                // This method only notifies the listener and does not dismiss the dialog itself.
                LogHelper.d(tag, "通过JS接口关闭页面, url:" + url);
                if (null != windowStateListener) {
                    windowStateListener.onClosedByJsInvoke();
                }
            }

            @Override
            public void onLoadError(String url, int errCode, String errMsg) {
                // A load error is only logged here; the network error path below reports it to the
                // listeners.
                LogHelper.d(tag, "加载页面出错, url:" + url + ", errCode:" + errCode + ", errMsg:" + errMsg);

            }

            @Override
            public void onPageStart(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinish(WebView view, String url) {

            }

            @Override
            public void onPageLoadSuccess(WebView view, String url) {

            }

        };

        DialogWebViewClient nativeWebViewClient = new DialogWebViewClient(dialog, webViewStateCallback) {


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                LogHelper.d(tag, String.format(" 加载页面完成, url = %s", url));

                // Redirected loads and loads of other URLs are ignored. Success is reported before
                // onPageFinished, and only when no error has been flagged.
                if (isTargetUrl(url)) {
                    if (!loadFailed) {
                        if (null != pageStateListener) {
                            pageStateListener.onPageLoadSuccess();
                        }
                    }
                    if (null != pageStateListener) {
                        pageStateListener.onPageFinished();
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogHelper.d(tag, String.format(" 加载页面开始, url = %s", url));
                if (isTargetUrl(url)) {
                    if (null != pageStateListener) {
                        pageStateListener.onPageStarted();
                    }
                }
            }

            // A network-level error flags loadFailed so that the following onPageFinished reports
            // no success. This path does not call onCancel.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogHelper.d(tag, String.format(" onReceivedError, description = %s，url = %s, errorCode = %d", description, failingUrl, errorCode));
                if (isTargetUrl(failingUrl)) {
                    if (null != pageStateListener) {
                        pageStateListener.onPageLoadFailed(description, errorCode);
                    }
                    loadFailed = true;
                    if (null != windowStateListener) {
                        windowStateListener.onCloseByLoadPageNetError();
                    }
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                // Unlike onReceivedError, an HTTP error on the target URL also cancels the task.
                // Cancelling dismisses the dialog, so the dismiss listener then completes the task
                // callback.
                String url = request.getUrl().toString();
                LogHelper.d(tag, String.format(" onReceivedHttpError , url = %s, msg = %s, errorCode = %d  ", url, errorResponse.getReasonPhrase(), errorResponse.getStatusCode()));
                if (isTargetUrl(url)) {
                    if (null != pageStateListener) {
                        pageStateListener.onPageLoadFailed(errorResponse.getReasonPhrase(), errorResponse.getStatusCode());
                    }
                    if (null != windowStateListener) {
                        windowStateListener.onCloseByLoadPageNetError();
                    }
                    loadFailed = true;
                    H5PageUiTask.this.onCancel();
                }

            }
        };

        webView.setWebViewClient(nativeWebViewClient);

    }

    /**
     * Uses an exact string match against the configured URL. An empty configured URL matches
     * nothing, so none of the URL-filtered events fire.
     */
    private boolean isTargetUrl(String url) {
        return !StringUtil.isEmpty(this.url) && this.url.equals(url);
    }

    private boolean isDialogShowing() {
        if (null != dialog)
            return dialog.isShowing();

        return false;
    }

    /**
     * If the resource lookup or the Dialog constructor throws, this method returns null. An
     * exception in a later step is printed, and the partly built dialog is still returned.
     */
    private Dialog createDialog() {
        Activity activity = getActivity();


        LayoutInflater inflater = LayoutInflater.from(activity);

        Dialog retDialog = null;
        try {
            int dialogContentLayout = RHelper.getLayout("flysdk_dialog_nwb");
            retDialog = new Dialog(activity, RHelper.getStyle("fly_sdk_dialog_nwb_theme"));

            // Touching outside the dialog never closes the page, and closing by back key follows
            // cancelable.
            retDialog.setCanceledOnTouchOutside(false);
            retDialog.setCancelable(this.cancelable);
            // Back key, HTTP error and onCancel all end here. The order is: complete the task
            // callback, pause the web view, then notify onDismiss.
            retDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    LogHelper.d(tag, "窗口关闭");
                    if (null != callback) {
                        callback.onSuccess(null);
                    }
                    if (null != webView) {
                        webView.onPause();
                    }

                    if (null != windowStateListener) {
                        windowStateListener.onDismiss();
                    }
                }
            });
            retDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && isDialogShowing() && cancelable) {
                        LogHelper.d(tag, "被关闭，通过返回键");
                        H5PageUiTask.this.dialog.dismiss();
                        // Clearing the field makes a later onCancel a no-op.
                        H5PageUiTask.this.dialog = null;
                        if (null != windowStateListener) {
                            windowStateListener.onClosedByBackspace();
                        }
                    }
                    // Returning false lets the dialog's own key handling run as well. For a dialog
                    // that is not cancelable, that handling does not close it.
                    return false;
                }
            });


            FrameLayout dialogContenView = (FrameLayout) inflater.inflate(dialogContentLayout, null);
            retDialog.setContentView(dialogContenView);
            if (this.transparentBackground) {
                dialogContenView.findViewById(RHelper.getId("fl_webView_container")).setBackgroundColor(0x00000000);
            }

            webView = (NativeWebView) dialogContenView.findViewById(RHelper.getId("flysdk_dialog_webview"));

            // The client is attached before loadUrl so that the start, finish and error callbacks
            // for the first page are caught.
            bindWebViewClient(retDialog);

            webView.setBackgroundColor(0x00000000);
            webView.loadUrl(this.url);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return retDialog;
    }


    @Override
    protected void deliver(Task.Callback callback) {
        // The page starts loading inside createDialog, before show is called. Loading therefore
        // begins even if show then throws.
        dialog = createDialog();
        if (null == dialog) {
            // This uses the task's own callback field rather than the parameter.
            this.callback.onFailed(null);
            return;
        }

        try {
            dialog.show();
        } catch (Exception ex) {
            LogHelper.e(tag, "deliver with exception:" + ex.getMessage());
            ex.printStackTrace();
            if (null != this.callback) {
                this.callback.onFailed(null);
            }
        }
    }

    @Override
    protected void onCancel() {
        // Does nothing when the dialog is null or already hidden. Otherwise, dismissing the dialog
        // triggers the dismiss listener, which completes the task.
        if (isDialogShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The dialog's dismiss listener calls onDismiss each time the dialog is dismissed. The other
     * methods give the close reason and are called from the web view callbacks or the key
     * listener.
     */
    public interface WindowStateListener {
        void onDismiss();

        void onClosedByJsInvoke();

        void onClosedByLoadPageTimeOut();

        void onCloseByLoadPageNetError();

        void onClosedByBackspace();

    }


    /**
     * Only events for the configured URL reach these methods, except that timeouts skip the URL
     * check. onPageLoadFailed can be called from the timeout, network error and HTTP error paths.
     */
    public interface PageStateListener {

        void onPageStarted();

        void onPageFinished();

        void onPageLoadSuccess();

        void onPageLoadFailed(String reason, int errorCode);
    }
}
