// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): the app's handle on WeChat.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    String EXTRA_APP_ID = "_wxapi_app_id";
    String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    String EXTRA_MINI_PROGRAM_USER_NAME = "_wxapi_launch_wxminiprogram_username";
    String EXTRA_MINI_PROGRAM_PATH = "_wxapi_launch_wxminiprogram_path";
    String EXTRA_MINI_PROGRAM_TYPE = "_wxapi_launch_wxminiprogram_type";
    String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";

    boolean sendReq(BaseReq req);
}
