// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): request/response type numbers.
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_LAUNCH_WX_MINIPROGRAM = 19;

    private ConstantsAPI() {
    }
}
