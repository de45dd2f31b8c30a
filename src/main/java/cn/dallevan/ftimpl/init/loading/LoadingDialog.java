package cn.dallevan.ftimpl.init.loading;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import cn.dallevan.base.utils.RHelper;

/**
 * The init loading dialog: a spinner and the loading text of fly_loading_layout.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RHelper.getLayout("fly_loading_layout"));
        TextView text = (TextView) findViewById(RHelper.getId("tv_loading"));
        if (text != null) {
            text.setText(RHelper.getString("flysdk_loading"));
        }
    }
}
