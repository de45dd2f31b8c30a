// Stand-in for the Umeng share SDK's WeChat handler (com.umeng.socialize.weixin.view): the activity
// WeChat opens with its answer to a request. It reads the answer from its intent (the extras of
// IWXAPI.EXTRA_*) into a response and hands it to onResp, then finishes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.getIntExtra(IWXAPI.EXTRA_COMMAND_TYPE, 0) == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
            resp.errCode = intent.getIntExtra(IWXAPI.EXTRA_ERR_CODE, 0);
            resp.errStr = intent.getStringExtra(IWXAPI.EXTRA_ERR_STR);
            onResp(resp);
        }
        finish();
    }

    public void onResp(BaseResp resp) {
        Log.i("WXCallbackActivity", "onResp type: " + resp.getType() + ", errCode: " + resp.errCode);
    }
}
