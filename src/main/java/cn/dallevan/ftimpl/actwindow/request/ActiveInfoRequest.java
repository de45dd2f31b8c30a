/*
 * Response wrapper that parses one activity's details into ActiveInfo.
 */
package cn.dallevan.ftimpl.actwindow.request;

import com.google.gson.JsonObject;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.actwindow.data.ActiveInfo;
import cn.dallevan.ftimpl.protocol.FTResponse;

public class ActiveInfoRequest extends FTResponse {

    private ActiveInfo info;

    public ActiveInfo getInfo() {
        return info;
    }

    @Override
    protected boolean parseData(JsonObject jsonObject) {
        this.info = GsonUtil.gson().fromJson(jsonObject, ActiveInfo.class);
        return info != null;
    }
}
