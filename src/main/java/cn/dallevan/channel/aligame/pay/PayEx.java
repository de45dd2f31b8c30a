package cn.dallevan.channel.aligame.pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "ex" JSON of a created order: the values the UC cashier is opened with.
 */
public class PayEx {
    @Expose
    @SerializedName("serverId")
    public String serverId;

    @Expose
    @SerializedName("amount")
    public String amount;

    @Expose
    @SerializedName("cpOrderId")
    public String cpOrderId;

    @Expose
    @SerializedName("accountId")
    public String accountId;

    @Expose
    @SerializedName("signType")
    public String signType;

    @Expose
    @SerializedName("notifyUrl")
    public String notifyUrl;

    @Expose
    @SerializedName("sgin")
    public String sgin;
}
