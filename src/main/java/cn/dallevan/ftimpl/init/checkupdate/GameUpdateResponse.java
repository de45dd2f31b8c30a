package cn.dallevan.ftimpl.init.checkupdate;

import com.google.gson.JsonObject;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.protocol.FTResponse;

public class GameUpdateResponse extends FTResponse {
    private GameUpdateParams updateParams;

    public GameUpdateParams getUpdateParams() {
        return updateParams;
    }

    @Override
    protected boolean parseData(JsonObject data) {

        updateParams = GsonUtil.gson().fromJson(data, GameUpdateParams.class);
        return updateParams != null;
    }
}
