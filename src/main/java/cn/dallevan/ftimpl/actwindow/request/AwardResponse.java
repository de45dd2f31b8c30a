/*
 * Response wrapper for an award claim that parses the body into AwardResult and judges success by
 * its code.
 */
package cn.dallevan.ftimpl.actwindow.request;

import com.google.gson.JsonObject;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.actwindow.data.AwardResult;
import cn.dallevan.ftimpl.protocol.FTResponse;

public class AwardResponse extends FTResponse {
    public static int SUCCESS_CODE = 2000000;

    private AwardResult result;

    public AwardResult getResult() {
        return result;
    }

    @Override
    protected boolean parseData(JsonObject jsonObject) {
        this.result = GsonUtil.gson().fromJson(jsonObject, AwardResult.class);
        return result.code == SUCCESS_CODE;
    }


    public int getCode() {
        return result.code;
    }

    public String getMessage() {
        return result.message;
    }
}
