/*
 * Shows a web page inside a modal dialog over the task's activity and reports how that goes.
 * deliver builds the dialog through createDialog, shows it and tells the DialogCallback success,
 * or tells it failed when building threw. When the task is cancelable, a dismiss listener
 * completes the task callback and a back-key listener reports backspace. DialogWebViewClient
 * receives the dialog together with the page-state callback. The dialog field is shared by
 * deliver, onCancel, the key listener and isDialogShowing.
 */
package cn.dallevan.ftimpl.login.checkstatus;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.task.ActivityWindowTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.ftimpl.h5.DialogWebViewClient;
import cn.dallevan.ftimpl.h5.NativeWebView;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;

public class H5AfterLoginDialogTask extends ActivityWindowTask {

    /**
     * Receives success after the dialog is shown, failed when it could not be built, and backspace
     * when the back key closes it.
     */
    public interface DialogCallback {
        void success();

        void error();

        void failed();

        void backspace();
    }

    private final String tag = getClass().getSimpleName();

    private NativeWebView webView;

    private Dialog dialog;
    private boolean cancelable;
    private String url;
    private NativeWebViewClient.WebViewStateCallback webViewCallback;
    private boolean transparentBackground;


    private Task.Callback<Integer> resultCallback;
    private DialogCallback dialogCallback;


    public H5AfterLoginDialogTask(boolean cancelable, String url, Activity ctx, Task.Callback<Integer> callback,
                                  NativeWebViewClient.WebViewStateCallback webViewCallback,
                                  DialogCallback dialogCallback, boolean transparentBackground) {
        super(ctx, callback);
        this.url = url;
        this.cancelable = cancelable;
        this.resultCallback = callback;
        this.webViewCallback = webViewCallback;
        this.dialogCallback = dialogCallback;
        this.transparentBackground = transparentBackground;
    }

    @Override
    protected void deliver(final Task.Callback callback) {
        // createDialog returns null on any exception, which takes the failed branch instead of
        // showing anything.
        dialog = createDialog(this.webViewCallback);
        if (dialog != null) {
            dialog.show();
            dialogCallback.success();
        }else {
            dialogCallback.failed();
        }
    }

    @Override
    protected void onCancel() {
        dialog.dismiss();
    }

    private Dialog createDialog(NativeWebViewClient.WebViewStateCallback webViewCallback) {
        final Activity activity = getActivity();
        LayoutInflater inflater = LayoutInflater.from(activity);
        try {
            int layoutId = RHelper.getLayout("flysdk_dialog_nwb");

            Dialog dialogTemp = new Dialog(activity, RHelper.getStyle("fly_sdk_dialog_nwb_theme"));
            dialogTemp.setCanceledOnTouchOutside(false);
            if (cancelable) {
                dialogTemp.setCancelable(true);
                dialogTemp.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs on every dismissal of a cancelable dialog, so closing by the back
                        // key and closing through onCancel both end by completing the task with a
                        // null result.
                        callback.onSuccess(null);
                    }
                });
                dialogTemp.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // onKey is called for both key down and key up. After the first call nulls
                        // the field, isDialogShowing is false, so backspace is reported once per
                        // press.
                        if (keyCode == KeyEvent.KEYCODE_BACK && isDialogShowing()) {
                            LogHelper.d(tag, "被关闭，通过返回键");
                            dialogCallback.backspace();
                            H5AfterLoginDialogTask.this.dialog.dismiss();
                            H5AfterLoginDialogTask.this.dialog = null;
                        }
                        // Returning false leaves the event unconsumed; the dismiss has already
                        // been done above.
                        return false;
                    }
                });
            } else {
                // Without the listeners set in the other branch, the back key does not close the
                // dialog and no dismiss hook completes the callback from here.
                dialogTemp.setCancelable(false);
            }

            FrameLayout dialogItem = (FrameLayout) inflater.inflate(layoutId, null);
            dialogTemp.setContentView(dialogItem);

            if (transparentBackground) {
                // Clears only the container's background; the web view itself is made transparent
                // below in every case.
                dialogItem.findViewById(RHelper.getId("fl_webView_container")).setBackgroundColor(Color.TRANSPARENT);
            }
            // Kept in an instance field, so each task holds only the view of its own dialog.
            webView = (NativeWebView) dialogItem.findViewById(RHelper.getId("flysdk_dialog_webview"));
            webView.setWebViewClient(new DialogWebViewClient(dialogTemp, webViewCallback));
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.loadUrl(url);

            return dialogTemp;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isDialogShowing() {
        // False both before deliver has built a dialog and after the back key has nulled the
        // field.
        return dialog != null && dialog.isShowing();
    }
}
