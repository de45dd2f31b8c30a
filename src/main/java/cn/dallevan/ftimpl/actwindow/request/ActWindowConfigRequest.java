/*
 * Response wrapper that maps the JSON body onto ActWindowConfig.
 */
package cn.dallevan.ftimpl.actwindow.request;

import com.google.gson.JsonObject;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.actwindow.data.ActWindowConfig;
import cn.dallevan.ftimpl.protocol.FTResponse;

public class ActWindowConfigRequest extends FTResponse {

    private ActWindowConfig config;

    public ActWindowConfig getConfig() {
        return config;
    }

    @Override
    protected boolean parseData(JsonObject jsonObject) {
        this.config = GsonUtil.gson().fromJson(jsonObject, ActWindowConfig.class);
        return config != null;
    }


}
