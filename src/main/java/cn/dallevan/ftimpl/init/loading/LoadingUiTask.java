package cn.dallevan.ftimpl.init.loading;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task.UiCallbackTask;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.RHelper;

public class LoadingUiTask extends UiCallbackTask {

    private ProgressDialog progressDialog = null;
    private Context context = null;

    //参数，确定是否闪屏
    private boolean showSplash;

    private String getLocalizedString(String key) {
        String value = "";
        try{
            int sid = RHelper.getString(key);
            value = context.getString(sid);
        }catch (Exception e){

        }

        return value;
    }

    public LoadingUiTask(Context context) {
        super(new SimpleCallback<>());

        Check.d(context!=null);

        this.showSplash = true;
        this.context = context;
    }

    public LoadingUiTask(Context context, SDKParams config) {
        super(new SimpleCallback<>());

        Check.d(context!=null);

        this.showSplash = config.get("showSplash", false);
        this.context= context;
    }

    @Override
    protected void deliver(Callback callback) {
        try{
            if(showSplash){
                progressDialog = new LoadingDialog(context, RHelper.getStyle("fly_sdk_dialog_transparent"));
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                progressDialog.show();
            }

        }
        catch(Exception e){
            LogHelper.w("LoadingUITask.showUI e=" + e.getMessage());
        }
        this.callback.onSuccess(null);

    }

    @Override
    protected void onCancel() {
        if(progressDialog!=null){
            try{
                progressDialog.dismiss();
            }
            catch(Exception e){
                LogHelper.w("LoadingUITask.cleanUI e=" + e.getMessage());
            }
        }
    }

}
