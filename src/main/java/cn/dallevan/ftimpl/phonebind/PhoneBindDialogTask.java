/*
 * Shows a phone-binding web page in a Dialog over the task's activity. deliver builds the dialog
 * through createDialog, shows it and records a show stat, or records a failure stat when building
 * threw. The current dialog and its WebView live in static fields shared by all instances, so
 * onCancel and isDialogShowing act on whichever dialog was assigned last. The dialog closes on an
 * H5 close, a load error or a timeout (through DialogWebViewClient), when its activity is
 * destroyed, or on cancel. Its dismiss listener then undoes the setup.
 */
package cn.dallevan.ftimpl.phonebind;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.task.ActivityWindowTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.ftimpl.h5.DialogWebViewClient;
import cn.dallevan.ftimpl.h5.NativeWebView;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;
import cn.dallevan.permission.ActivityLifecycleAdapter;

public class PhoneBindDialogTask extends ActivityWindowTask {
    private final String tag = getClass().getSimpleName();
    /**
     * These fields are static, so a second task's deliver overwrites them. The earlier dialog
     * keeps working only through its own local references.
     */
    private static Dialog dialog;
    private static NativeWebView webView;
    private String url;

    public PhoneBindDialogTask(String url ,Activity activity, Task.Callback<Integer> callback) {
        super(activity, callback);
        this.url = url;
    }

    private Dialog createDialog() {
        final Activity activity = getActivity();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Any exception in this block, such as a missing resource or a root view that is not a
        // FrameLayout, makes the method return null.
        try {
            int layoutId = RHelper.getLayout("flysdk_dialog_nwb");
            final Dialog d = new Dialog(activity, RHelper.getStyle("fly_sdk_dialog_nwb_theme"));
            // Only outside touches are ignored. The Dialog stays cancelable in other ways.
            d.setCanceledOnTouchOutside(false);
            FrameLayout frameLayout = (FrameLayout) inflater.inflate(layoutId, null);
            d.setContentView(frameLayout);
            webView = frameLayout.findViewById(RHelper.getId("flysdk_dialog_webview"));
            // These callbacks only log and record stats. Dismissal on an error, a timeout or an H5
            // close comes from DialogWebViewClient.
            DialogWebViewClient client = new DialogWebViewClient(d, new NativeWebViewClient.WebViewStateCallback() {
                @Override
                public void onPageStart(WebView view, String url, Bitmap favicon) {

                }

                @Override
                public void onPageLoadSuccess(WebView view, String url) {

                }

                @Override
                public void onPageFinish(WebView view, String url) {

                }

                @Override
                public void onLoadError(String url, int errorCode, String msg) {
                    LogHelper.w(tag, "手机号绑定页面加载失败, url:" + url
                            + ", errCode:" + errorCode + ", errMsg:" + msg);
                    LogHelper.statSucc(BizStat.PHONE_WEB_VIEW_LOAD_ERROR);
                }

                @Override
                public void onTimeout(String url) {
                    LogHelper.w(tag, "手机号绑定页面加载超时, url:" + url);
                    LogHelper.statSucc(BizStat.PHONE_WEB_VIEW_LOAD_TIMEOUT);
                }

                @Override
                public void onH5CloseSelf(String url) {
                    LogHelper.d(tag, "手机号绑定页面被H5自己关闭, url:" + url);
                    LogHelper.statSucc(BizStat.PHONE_DIALOG_ClOSE_SELF);
                }

            });
            webView.setWebViewClient(client);
            webView.setBackgroundColor(Color.TRANSPARENT);
            // Loading starts before deliver shows the dialog.
            webView.loadUrl(this.url);
            // A local copy, so the dismiss listener destroys this dialog's own WebView even after
            // the static field points elsewhere.
            final NativeWebView view = webView;
            final Application app = activity.getApplication();
            // Registered on the Application, so it sees every activity but dismisses only when the
            // task's own activity is destroyed.
            final Application.ActivityLifecycleCallbacks hook = new ActivityLifecycleAdapter() {
                @Override
                public void onActivityDestroyed(Activity a) {
                    if (a == activity) {
                        d.dismiss();
                    }
                }
            };
            app.registerActivityLifecycleCallbacks(hook);
            d.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface di) {
                    // Unregistering stops the Application from holding the hook, and with it the
                    // activity and dialog, after dismissal.
                    app.unregisterActivityLifecycleCallbacks(hook);
                    view.destroy();
                    // The statics are cleared only if they still belong to this dialog, so a newer
                    // dialog keeps its references.
                    if (dialog == d) {
                        dialog = null;
                        webView = null;
                    }
                }
            });
            return d;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onCancel() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void deliver(Task.Callback callback) {
        dialog = createDialog();
        if (dialog == null) {
            LogHelper.statFail(BizStat.PHONE_DIALOG_SHOW);
        } else {
            dialog.show();
            LogHelper.statSucc(BizStat.PHONE_DIALOG_SHOW);
        }
    }

    public boolean isDialogShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }
}
