/*
 * Lets the Umeng WeChat callback activity handle each WeChat response, then passes mini-program
 * launch results to the shared WxMiniProgramHelper singleton.
 */
package com.torbenix.unisdk.umeng.wxapi;

import com.torbenix.unisdk.umeng.base.WxMiniProgramHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
	private static final String TAG = "WXEntryActivity";


	@Override
	public void onResp(BaseResp resp) {
		// Runs first so that every response type still gets the base class's handling.
		super.onResp(resp);
		if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			// The cast holds only because of the type check above.
			WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
			WxMiniProgramHelper.getInstance().onLaunchWXMiniProgramCallback(launchMiniProResp);
		}
	}
}
