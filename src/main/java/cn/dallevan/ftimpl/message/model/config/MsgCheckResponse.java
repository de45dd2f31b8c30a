/*
 * Holds the body of a successful "msg.check" reply: the server time, a batch of messages and an
 * optional new polling period that MsgPuller reads.
 */
package cn.dallevan.ftimpl.message.model.config;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.message.model.MsgEntity;
import cn.dallevan.ftimpl.protocol.FTResponse;

import java.util.List;

public class MsgCheckResponse extends FTResponse {


    public ResponseData data;


    @Override
    protected boolean parseData(JsonObject dataObj) {
        // The data object is mapped onto ResponseData with Gson; a null result makes parseData
        // return false.
        data = GsonUtil.gson().fromJson(dataObj, ResponseData.class);

        return data != null;
    }

    public static class ResponseData {
        @Expose
        @SerializedName("serverTime")
        public long serverTime;
        @Expose
        @SerializedName("msgs")
        public List<MsgEntity> msgs;
        /**
         * Seconds between polls; MsgPuller only applies it when it is above zero, multiplied by
         * 1000.
         */
        @Expose
        @SerializedName("checkPeriod")
        public int checkPeriod;
    }


}
