// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): sends requests to the WeChat app as
// an intent (package com.tencent.mm, extras IWXAPI.EXTRA_*). Nothing is sent when WeChat is not
// installed, as PackageManager says. WeChat's answer comes back to the app's WXEntryActivity.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

public class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                if (req == null || TextUtils.isEmpty(appId) || !isWeChatInstalled(context)) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage(WECHAT_PACKAGE);
                intent.putExtra(EXTRA_APP_ID, appId);
                intent.putExtra(EXTRA_COMMAND_TYPE, req.getType());
                if (req instanceof WXLaunchMiniProgram.Req) {
                    WXLaunchMiniProgram.Req launch = (WXLaunchMiniProgram.Req) req;
                    if (TextUtils.isEmpty(launch.userName)) {
                        return false;
                    }
                    intent.putExtra(EXTRA_MINI_PROGRAM_USER_NAME, launch.userName);
                    intent.putExtra(EXTRA_MINI_PROGRAM_PATH, launch.path);
                    intent.putExtra(EXTRA_MINI_PROGRAM_TYPE, launch.miniprogramType);
                }
                if (!(context instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }
        };
    }

    private static boolean isWeChatInstalled(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
