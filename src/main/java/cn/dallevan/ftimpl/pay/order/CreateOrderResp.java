/*
 * Parses the data object of an order-creation response into the server order id and an optional ex
 * object.
 */
package cn.dallevan.ftimpl.pay.order;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.protocol.FTResponse;

public class CreateOrderResp extends FTResponse{


    public static class OrderData {


        public String getDsOrderId() {
            return dsOrderId;
        }

        @Expose
        @SerializedName("dsOrderId")
        private String dsOrderId;

        @Expose
        @SerializedName("ex")
        private JsonObject ex;

        public void setEx(JsonObject ex) {
            this.ex = ex;
        }

        public JsonObject getEx() {
            return ex;
        }
    }


    public OrderData getData() {
        return data;
    }

    private OrderData data;

    @Override
    protected boolean parseData(JsonObject dataJsonObj) {
        data = GsonUtil.gson().fromJson(dataJsonObj, OrderData.class);
        if (data != null) {
            // ex is re-read straight from the raw JSON, replacing whatever Gson set, so it is null
            // when the key is absent. A value of ex that is not a JSON object would make
            // getAsJsonObject throw.
            data.setEx(dataJsonObj.getAsJsonObject("ex"));
        }
        return this.data != null;
    }
}
