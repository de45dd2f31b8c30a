/*
 * Shows a dialog over an Activity that hosts a NativeWebView loading a popup page. deliver first
 * asks an optional PopupDataSupplier whether to show the popup and which URL to load. It then
 * builds the dialog and shows it. Page events pass through DelegatingStateCallback, which switches
 * among loading, page and error views and may close the dialog. Every close path goes through
 * closeWithReason and onCancel. The dismiss listener then completes the task callback and reports
 * the recorded reason and web state. The setters must run before deliver, because createDialog
 * reads canClose, autoCloseOnError and stateCallback.
 */
package cn.dallevan.ftimpl.init.popupWindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.task.ActivityWindowTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.NoDoubleClickUtils;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.ftimpl.h5.NativeWebView;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;

public class PopupWindowUiTask extends ActivityWindowTask implements View.OnClickListener {

    private final String LOG_TAG = getClass().getSimpleName();

    public final static String KEY_WINDOW_CAN_CLOSE = "windowCanClose";

    public final static String KEY_WINDOW_AUTO_CLOSE_ON_ERR = "windowAutoCloseOnErr";

    public static final int REASON_ERROR_AUTO_CLOSE = 1;

    public static final int REASON_USER_CLOSE = 2;

    public static final int REASON_H5_CLOSE = 3;

    public static final int REASON_NONE =  -1;

    public static final int STATE_LOADING = 2;

    public static final int STATE_SUCCESS = 1;

    public static final int STATE_ERROR = 0;

    private Dialog dialog;

    private NativeWebView webView;

    private View loadingView;

    private View errorView;

    private NativeWebViewClient.WebViewStateCallback stateCallback;

    private DialogCallback dialogCallback;

    private String url;

    private PopupDataSupplier dataSupplier;

    /**
     * Controls Back-key handling, dialog cancelability and close-button visibility, all read once
     * when the dialog is built.
     */
    private boolean canClose = true;

    /**
     * Copied into DelegatingStateCallback at creation, so changing it after deliver does not
     * affect a dialog already shown.
     */
    private boolean autoCloseOnError = true;

    /**
     * Stays -1 until createDialog sets the loading state. It is later passed as webState to
     * DialogCallback.onDismiss.
     */
    private int state = -1;

    /**
     * The default 0 matches none of the REASON_ constants, so onDismiss receives 0 when the dialog
     * is dismissed without closeWithReason having run.
     */
    private int dismissReason;


    /**
     * The URL given here is replaced in deliver when the supplier returns a non-empty URL.
     */
    public PopupWindowUiTask(Activity activity, String url,  Task.Callback<Void> callback) {
        super(activity, callback);
        this.url = url;
    }

    /**
     * closeWithReason can be reached from web client callbacks, so the dismiss and WebView
     * teardown are posted to the UI thread. Clearing dialog makes isDialogShowing return false
     * from then on.
     */
    @Override
    protected void onCancel() {
        //这里要在UI线程dismiss
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                releaseWebView();
            }
        });

    }

    public boolean isDialogShowing(){
        if(dialog != null){
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * Detaches the WebView from its parent before releasing it. Nulling the field makes repeated
     * calls no-ops and makes the show*State methods skip the WebView.
     */
    public void releaseWebView() {
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.release();
            webView = null;
        }
    }

    /**
     * When the supplier declines, the task completes at once through this.callback, with no dialog
     * and no DialogCallback calls. Otherwise a dialog is built, and DialogCallback hears failed if
     * creation returns null or success after show.
     */
    @Override
    protected void deliver(Task.Callback callback) {
        if(dataSupplier != null){
            if(!dataSupplier.needPopup()){
                this.callback.onSuccess(null);
                return;
            }else{
                String dynUrl = dataSupplier.getUrl();
                if(!TextUtils.isEmpty(dynUrl)){
                    this.url = dynUrl;
                }
            }
        }

        dialog = createDialog(stateCallback);
        if (dialog == null) {
            if (dialogCallback != null) {
                dialogCallback.failed();
            }
            return;
        }
        dialog.show();
        if (dialogCallback != null) {
            dialogCallback.success();
        }
    }


    /**
     * Any exception, such as a missing resource or a container that is not a NativeWebView, is
     * printed and turns into a null return.
     */
    private Dialog createDialog(NativeWebViewClient.WebViewStateCallback webViewStateCallback) {
        final Activity activity = getActivity();
        LayoutInflater inflater = LayoutInflater.from(activity);
        Dialog dialog;
        int layout;
        int style;
        View webContainer;
        try {
            layout = RHelper.getLayout("flysdk_dialog_nwb_state");
            style = RHelper.getStyle("fly_sdk_dialog_nwb_theme");
            dialog = new Dialog(activity, style);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(canClose);
            // Runs on every dismissal, whatever closed the dialog. It completes the task with null
            // and then reports dismissReason and state.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // 回调
                    PopupWindowUiTask.this.callback.onSuccess(null);
                    //pause一下，防止播放视音频资源
                    if (webView != null) {
                        webView.onPause();
                    }
                    if (dialogCallback != null) {
                        dialogCallback.onDismiss(dismissReason, state);
                    }

                }
            });
            // Returning false lets the Dialog's own handling run too. With canClose true, Back
            // therefore also cancels the dialog; with canClose false, setCancelable(false) stops
            // it.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (!canClose) {
                        return false;
                    }
                    //屏蔽1s内重复点击
                    if (NoDoubleClickUtils.isDoubleClick()) {
                        LogHelper.d(LOG_TAG, "1\u79d2\u5185\u591a\u6b21\u70b9\u51fb");
                        return false;
                    }
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (isDialogShowing()) {
                            LogHelper.d(LOG_TAG, "\u88ab\u5173\u95ed\uff0c\u901a\u8fc7\u8fd4\u56de\u952e");
                            closeWithReason(REASON_USER_CLOSE);
                        }
                    }
                    return false;
                }
            });
            FrameLayout rootView = (FrameLayout) inflater.inflate(layout, null);
            dialog.setContentView(rootView);

            webContainer = rootView.findViewById(RHelper.getId("flysdk_dialog_webview"));
            loadingView = rootView.findViewById(RHelper.getId("flysdk_loading_vg"));
            errorView = rootView.findViewById(RHelper.getId("flysdk_err_view"));
            View closeBtn = rootView.findViewById(RHelper.getId("flysdk_close_btn"));
            closeBtn.setVisibility(canClose ? View.VISIBLE : View.GONE);
            closeBtn.setOnClickListener(this);

            View refreshBtn = rootView.findViewById(RHelper.getId("flysdk_refresh_btn"));
            refreshBtn.setOnClickListener(this);

            // Wraps the caller's callback so every page event also updates this dialog's views and
            // close behaviour.
            NativeWebViewClient.WebViewStateCallback webStateCallback = new DelegatingStateCallback(autoCloseOnError, webViewStateCallback);
            webView = (NativeWebView) webContainer;
            webView.setWebViewClient(new NativeWebViewClient(activity, webStateCallback));
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.loadUrl(url);
            // The page stays hidden behind the loading view until onPageLoadSuccess or an error
            // arrives.
            showLoadingState();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dialog;
    }

    /**
     * A reload puts the dialog back into the loading state until the next page event.
     */
    private void reloadWebView() {
        if(webView != null){
            webView.reload();
        }
        showLoadingState();
    }

    /**
     * The three show*State methods each record a state and make exactly one of the WebView, the
     * error view and the loading view visible.
     */
    private void showLoadingState(){
        state =  STATE_LOADING;
        if(webView != null) {
            webView.setVisibility(View.GONE);
        }
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showWebViewState(){
        state =  STATE_SUCCESS;
        if(webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showErrorState(){
        state = STATE_ERROR;
        if(webView != null) {
            webView.setVisibility(View.GONE);
        }
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The reason is stored before the posted dismiss runs, so the dismiss listener sees it.
     */
    protected void closeWithReason(int reason) {
        this.dismissReason = reason;
        onCancel();
    }

    public void setStateCallback(NativeWebViewClient.WebViewStateCallback callback) {
        stateCallback = callback;
    }

    public void setDialogCallback(DialogCallback callback) {
        dialogCallback = callback;
    }

    public void setDataSupplier(PopupDataSupplier supplier){
        this.dataSupplier = supplier;
    }

    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }

    public void setAutoCloseOnError(boolean autoCloseOnError) {
        this.autoCloseOnError = autoCloseOnError;
    }

    public interface DialogCallback {

        void success();

        void error();

        void failed();

        void onDismiss(int reason, int webState);
    }

    /**
     * Each event is forwarded to the delegate first, then acted on locally. Page start and finish
     * are only forwarded.
     */
    private class DelegatingStateCallback implements NativeWebViewClient.WebViewStateCallback {
        private NativeWebViewClient.WebViewStateCallback delegate;
        private boolean autoCloseOnError;

        public DelegatingStateCallback(boolean autoCloseOnError, NativeWebViewClient.WebViewStateCallback callback) {
            delegate = callback;
            this.autoCloseOnError = autoCloseOnError;
        }

        @Override
        public void onPageStart(WebView view, String url, Bitmap favicon) {
            if (delegate != null) {
                delegate.onPageStart(view, url, favicon);
            }
        }

        @Override
        public void onPageFinish(WebView view, String url) {
            if (delegate != null) {
                delegate.onPageFinish(view, url);
            }
        }

        @Override
        public void onPageLoadSuccess(WebView view, String url) {
            if (delegate != null) {
                delegate.onPageLoadSuccess(view, url);
            }
            showWebViewState();
        }

        /**
         * The error state is recorded before closing, so with auto-close onDismiss receives reason
         * 1 and state 0. Without auto-close, the error view stays up with its refresh button.
         */
        @Override
        public void onLoadError(String url, int errorCode, String description) {
            if (delegate != null) {
                delegate.onLoadError(url, errorCode, description);
            }
            showErrorState();
            if (autoCloseOnError) {
                closeWithReason(REASON_ERROR_AUTO_CLOSE);
            }
        }

        @Override
        public void onH5CloseSelf(String data) {
            if (delegate != null) {
                delegate.onH5CloseSelf(data);
            }
            closeWithReason(REASON_H5_CLOSE);
        }

        @Override
        public void onTimeout(String s) {
            if (delegate != null) {
                delegate.onTimeout(s);
            }
            showErrorState();
            if (autoCloseOnError) {
                closeWithReason(REASON_ERROR_AUTO_CLOSE);
            }
        }
    }

    /**
     * Button ids are resolved through RHelper on each click, and clicks on any other view are
     * ignored.
     */
    @Override
    public void onClick(View view) {
        int refreshBtnId = RHelper.getId("flysdk_refresh_btn");
        int closeBtnId = RHelper.getId("flysdk_close_btn");
        int clickViewId = view.getId();
        if(clickViewId == refreshBtnId){
            reloadWebView();
        }else if(clickViewId == closeBtnId){
            closeWithReason(REASON_USER_CLOSE);
        }
    }

    /**
     * Consulted once per deliver, before any dialog is created.
     */
    public interface PopupDataSupplier{
        boolean needPopup();

        String getUrl();

    }
}
