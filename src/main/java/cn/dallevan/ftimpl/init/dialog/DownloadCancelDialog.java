package cn.dallevan.ftimpl.init.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.dallevan.base.utils.RHelper;

/**
 * @Description 确定取消下载
 */

public class DownloadCancelDialog {
    private FrameLayout contentView;
    private Dialog dialog;

    public DownloadCancelDialog(Activity owner) {
        LayoutInflater inflater = LayoutInflater.from(owner);
        int layout = RHelper.getLayout("flysdk_update_download_cancel");
        this.dialog = new Dialog(owner, RHelper.getStyle("fly_sdk_dialog_theme"));
        this.dialog.setCancelable(true);
        this.dialog.setCanceledOnTouchOutside(false);
        this.contentView = (FrameLayout) inflater.inflate(layout, null);
        this.dialog.setContentView(this.contentView);
    }

    public Dialog getDialog() {
        return this.dialog;
    }

    public DownloadCancelDialog setOnContinueClickListener(final View.OnClickListener listener) {

        Button btn = this.contentView.findViewById(RHelper.getId("flysdk_download_cancel_dialog_continue"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                    listener.onClick(null);
                    return true;
                }
                return false;
            }
        });
        return this;
    }

    public DownloadCancelDialog setMessage(String s) {
        TextView tv = this.contentView.findViewById(RHelper.getId("flysdk_download_cancel_msg"));
        tv.setText(RHelper.getString(s));
        return this;
    }

    public DownloadCancelDialog setOnCancelClickListener(final View.OnClickListener listener) {
        Button btn = this.contentView.findViewById(RHelper.getId("flysdk_download_cancel_dialog_cancel"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        return this;
    }

    public DownloadCancelDialog setContinueText(String s) {
        Button btn = this.contentView.findViewById(RHelper.getId("flysdk_download_cancel_dialog_continue"));
        btn.setText(RHelper.getString(s));
        return this;
    }

    public DownloadCancelDialog setCancelText(String s) {
        Button btn = this.contentView.findViewById(RHelper.getId("flysdk_download_cancel_dialog_cancel"));
        btn.setText(RHelper.getString(s));
        return this;
    }
}
