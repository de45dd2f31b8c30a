/*
 * Parses the response data object into a LoginTicket, which getLoginEx exposes.
 */
package cn.dallevan.ftimpl.login.loginex;

import com.google.gson.JsonObject;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.login.LoginTicket;
import cn.dallevan.ftimpl.protocol.FTResponse;

@Deprecated
public class LoginExResponse extends FTResponse {
    private LoginTicket loginEx;

    public LoginTicket getLoginEx() {
        return loginEx;
    }

    @Override
    protected boolean parseData(JsonObject jsonObject) {
        loginEx = GsonUtil.gson().fromJson(jsonObject, LoginTicket.class);
        return loginEx != null;
    }

    @Override
    protected boolean onData(JsonObject data) {
        // Delegates to parseData, so handling the data succeeds only when Gson produced a non-null
        // ticket.
        return parseData(data);
    }
}
