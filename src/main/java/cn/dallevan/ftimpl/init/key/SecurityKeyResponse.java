package cn.dallevan.ftimpl.init.key;

import com.google.gson.JsonObject;
import cn.dallevan.base.stat.init.InitStats;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.protocol.FTResponse;

public class SecurityKeyResponse extends FTResponse {
    private static String LOG_PREFIX = "encryptKey#";

    private String securityKey;

    public String getSecurityKey() {
        return securityKey;
    }

    @Override
    protected boolean parseData(JsonObject data) {
        securityKey = GsonUtil.gson().fromJson(data.get("securityKey"), String.class);
        boolean valid;
        valid = securityKey != null && !securityKey.isEmpty();
        if(!valid) {
            InitStats.addReason(LOG_PREFIX + "parseData response invalid:" + data.toString());
        }
        return valid;
    }
}
