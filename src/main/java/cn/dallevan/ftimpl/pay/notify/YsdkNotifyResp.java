/*
 * Parses the data object of a YSDK payment notification response into a balance and a rate.
 */
package cn.dallevan.ftimpl.pay.notify;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.protocol.FTResponse;

public class YsdkNotifyResp extends FTResponse{

    public YsdkNotifyResp.YsdkBalance getData() {
        return data;
    }

    private YsdkBalance data;

    public static class YsdkBalance {

        @Expose
        @SerializedName("balance")
        private int balance;

        @Expose
        @SerializedName("rate")
        private int rate;

        public int getBalance() {
            return balance;
        }

        public int getRate() {
            return rate;
        }
    }


    /**
     * Gson fills balance and rate, leaving either at 0 when it is absent. Returning false when
     * Gson yields null, as for a null data object, marks the parse as failed.
     */
    @Override
    protected boolean parseData(JsonObject dataJsonObj) {
        this.data = GsonUtil.gson().fromJson(dataJsonObj, YsdkBalance.class);
        return data != null;
    }
}
