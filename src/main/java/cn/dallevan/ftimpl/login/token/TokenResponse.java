/*
 * Parses the response data into a LoginTicket, which getLoginEx exposes.
 */
package cn.dallevan.ftimpl.login.token;

import com.google.gson.JsonObject;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.login.LoginTicket;
import cn.dallevan.ftimpl.protocol.FTResponse;

@Deprecated
public class TokenResponse extends FTResponse {
    private LoginTicket loginEx;

    public LoginTicket getLoginEx() {
        return loginEx;
    }

    @Override
    protected boolean parseData(JsonObject jsonObject) {
        loginEx = GsonUtil.gson().fromJson(jsonObject, LoginTicket.class);
        // Reports success even when Gson yields null, so callers may receive a response whose
        // ticket is null.
        return true;
    }
}
