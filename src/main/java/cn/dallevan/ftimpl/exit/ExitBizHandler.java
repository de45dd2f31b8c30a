package cn.dallevan.ftimpl.exit;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.ftimpl.BizHandler;

/**
 * Asks the player to confirm the exit. The answer goes to the listener as "exitStatus": 10201
 * (exit) or 10202 (stay); a dialog that cannot be shown is reported as a failure.
 */
public class ExitBizHandler extends BizHandler {
    private static final String TAG = "ExitBizHandler";

    public ExitBizHandler(IEventPublisher eventPublisher, Listener listener) {
        super(eventPublisher, listener);
    }

    @Override
    public void execute(final Activity activity, SDKParams params) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    showDialog(activity);
                } catch (Exception e) {
                    LogHelper.e(TAG, "exit dialog failed:" + e.getMessage());
                    listener.onFailed(new SDKParams("reason", String.valueOf(e.getMessage())));
                }
            }
        });
    }

    private void showDialog(Activity activity) {
        FrameLayout content = (FrameLayout) LayoutInflater.from(activity)
                .inflate(RHelper.getLayout("flysdk_exit"), null);
        final Dialog dialog = new Dialog(activity, RHelper.getStyle("fly_sdk_dialog_theme"));
        dialog.setContentView(content);
        dialog.setCancelable(false);
        content.findViewById(RHelper.getId("flysdk_exit_dialog_exit_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onSuccess(new SDKParams("exitStatus", 10201));
            }
        });
        content.findViewById(RHelper.getId("flysdk_exit_dialog_cancel_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onSuccess(new SDKParams("exitStatus", 10202));
            }
        });
        dialog.show();
    }
}
