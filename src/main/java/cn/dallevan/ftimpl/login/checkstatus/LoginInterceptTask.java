/*
 * Shows a blocking dialog with the reject message from a LoginTicket and waits for the user to
 * confirm. setLoginInfo must be called before deliver, because building the dialog reads the
 * ticket. Showing is recorded as a success or failure statistic. Confirming records a click
 * statistic and goes through onCancel, which closes the dialog and completes the callback with
 * success.
 */
package cn.dallevan.ftimpl.login.checkstatus;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.task.ActivityWindowTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.ftimpl.login.LoginTicket;

public class LoginInterceptTask extends ActivityWindowTask {

    private Dialog dialog;
    private LoginTicket loginInfo;

    public LoginInterceptTask(Activity activity, Task.Callback<Void> callback) {
        super(activity, callback);
    }

    public void setLoginInfo(LoginTicket loginInfo) {
        this.loginInfo = loginInfo;
    }

    @Override
    protected void deliver(Task.Callback callback) {
        // Null only when inflating or constructing the Dialog threw; in that case the callback
        // fails with null.
        this.dialog = createInterceptDialog();
        if (this.dialog != null) {
            this.dialog.show();
            LogHelper.statSucc(BizStat.LOGIN_INTERCEPT_SHOW);
            return;
        }else{
            LogHelper.statFail(BizStat.LOGIN_INTERCEPT_SHOW);
            this.callback.onFailed(null);
        }
    }


    @Override
    protected void onCancel() {
        // Also reached from the confirm button, so both paths report success.
        dialog.dismiss();
        this.callback.onSuccess(null);
    }

    private Dialog createInterceptDialog() {
        Dialog resultDialog = null;
        Activity activity = getActivity();
        // Inflation uses the application context, while the Dialog itself is bound to the
        // activity.
        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
        try {
            int layoutId = RHelper.getLayout("flysdk_notopen");
            FrameLayout dialogItem = (FrameLayout) inflater.inflate(layoutId, null);
            resultDialog = new Dialog(activity, RHelper.getStyle("fly_sdk_dialog_theme"));
            resultDialog.setContentView(dialogItem);
            // Not cancelable, so the confirm button is the way this code offers to close it.
            resultDialog.setCancelable(false);

            //填充拦截消息
            TextView textView = (TextView) dialogItem.findViewById(RHelper.getId("flysdk_no_open_msg"));
            textView.setText(loginInfo.getRejectMsg());

            //使确认按钮有效
            Button confirmButton = (Button) dialogItem.findViewById(RHelper.getId("flysdk_no_open_dialog_ok_btn"));
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogHelper.statSucc(BizStat.LOGIN_INTERCEPT_CONFIRM_CLICK);

                    onCancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception thrown after the Dialog is constructed still returns that dialog to
        // deliver, with the rest of the setup skipped.
        return resultDialog;
    }
}
