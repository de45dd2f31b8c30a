package cn.dallevan.transport;

import cn.dallevan.base.gson.JsonObject;
import cn.dallevan.ftimpl.protocol.FTResponse;

public class ReportValidator extends FTResponse {

    @Override
    protected boolean parseData(JsonObject jsonObject) {
        return true;
    }
}
