/*
 * Checks whether a WeChat mini program can be launched, starts the launch, and logs WeChat's
 * reply. isSupportLaunchMiniProgram builds a JSON report from two checks: whether the WeChat
 * package is installed and whether a WeChat app id is configured. launchWXMiniProgram uses that
 * report as a gate. It then reads the mini program id, path and type from the caller's JSON,
 * builds a WXLaunchMiniProgram request, and sends it through an IWXAPI created with the configured
 * app id. onLaunchWXMiniProgramCallback only logs WeChat's later response and reports nothing back
 * to the caller.
 */
package com.torbenix.unisdk.umeng.base;

import android.app.Activity;
import android.text.TextUtils;

import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.unisdk.ShareInterface;
import com.torbenix.unisdk.umeng.base.processor.FillActionProcessor;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WxMiniProgramHelper {
	public static final String WX_MINI_PROGRAM_PLATFORM = "wx_mini_program";

	private static final String TAG = "WxMiniProgramHelper"; 

	private static final String MINIPROGRAM_TYPE_PREVIEW = "preview";
	private static final String MINIPTOGRAM_TYPE_RELEASE = "release";
	private static final String MINIPTOGRAM_TYPE_TEST = "test";

	private static final String MINI_PROGRAM_APP_ID_KEY = "mini_program_app_id";
	private static final String MINI_PROGRAM_PATH_KEY = "mini_program_path";
	private static final String MINI_PROGRAM_TYPE = "mini_program_type";
	private static WxMiniProgramHelper mInstance;

	private WxMiniProgramHelper() {
	}

	/**
	 * The singleton is created lazily under the class lock, so concurrent first calls still get
	 * one instance.
	 */
	public synchronized static WxMiniProgramHelper getInstance() {
		if (mInstance == null) {
			mInstance = new WxMiniProgramHelper();
		}
		return mInstance;
	}

	public JSONObject isSupportLaunchMiniProgram(Activity activity, ShareGateway.UmengPlatformConfig config) {
		boolean hasInstalled = FillActionProcessor.hasPkgInstalled(activity, "com.tencent.mm");
		// A non-null config alone is not enough; an empty wechatAppId also counts as missing, and
		// is_support needs both this and an installed WeChat.
		boolean hasShareInfos = config != null && !TextUtils.isEmpty(config.wechatAppId);
		boolean isSupport = hasInstalled && hasShareInfos;
		JSONObject ret = new JSONObject();
		try {
			ret.put("is_support", isSupport);
			ret.put("has_installed", hasInstalled);
			ret.put("has_share_infos", hasShareInfos);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public void launchWXMiniProgram(final Activity activity, JSONObject jsonObject, final ShareGateway.UmengPlatformConfig config, final ShareInterface.ShareCallback callback) {
		JSONObject ret = isSupportLaunchMiniProgram(activity, config);
		// Returning here also guarantees config is non-null before config.wechatAppId is read
		// below.
		if (!ret.optBoolean("is_support")) {
			LogUtil.e(TAG, "ShareGateway# launch wechat mini program, is not support!");
			if (callback != null) {
				callback.onError(10004, "wechat has not install or umeng config is null");
			} else{
				LogUtil.e(TAG, "ShareGateway# callback is null");
			}
			return;
		}
		// optString yields "" for an absent key, so a missing path leaves req.path unset and a
		// missing type falls to the default case.
		String userName = jsonObject.optString(MINI_PROGRAM_APP_ID_KEY); 
		String path = jsonObject.optString(MINI_PROGRAM_PATH_KEY); 
		String miniprogramType = jsonObject.optString(MINI_PROGRAM_TYPE); 
		IWXAPI api = WXAPIFactory.createWXAPI(activity, config.wechatAppId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName;  
		if (!path.isEmpty()) {
			req.path = path;
		}
		// 2 = preview, 1 = test, 0 = release
		switch(miniprogramType) {
			case MINIPROGRAM_TYPE_PREVIEW:
				req.miniprogramType = 2;
				break;
			case MINIPTOGRAM_TYPE_TEST:
				req.miniprogramType = 1;
				break;
			// Any other value, including "release", an empty string or an unknown word, maps to 0.
			default:
				req.miniprogramType = 0;
		}
		api.sendReq(req);
		LogUtil.i(TAG, "ShareGateway# send req and callback success! ");
		// Success means only that the request was handed to WeChat; the real outcome arrives later
		// in onLaunchWXMiniProgramCallback, which only logs it.
		if (callback != null) {
			callback.onSuccess(new JSONObject());
		}
	}

	public void onLaunchWXMiniProgramCallback(WXLaunchMiniProgram.Resp resp) {
		int errCode = resp.errCode;
		String errMsg = "";
		// 0 is success and -2 is cancel; every other code is logged together with resp.errStr.
		if (errCode == 0) {
			errMsg = "launch wx mini program success";
		} else if (errCode == -2) {
			errMsg = "launch wx mini program cancel";
		} else {
			errMsg = "launch wx mini program error, code: " + errCode + ", msg: " + resp.errStr;
		}
		LogUtil.i(TAG, errMsg);
	}
}
