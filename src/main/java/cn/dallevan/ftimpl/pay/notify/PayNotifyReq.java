/*
 * Builds the YSDK payment notification request body. The token is read from persisted storage, and
 * the order id and YSDK credentials come from the params, each defaulting to an empty string when
 * absent.
 */
package cn.dallevan.ftimpl.pay.notify;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.ftimpl.protocol.FTRequest;

public class PayNotifyReq extends FTRequest {

    @Expose
    @SerializedName("token")
    private String token;// SDK 登录获取的 token

    @Expose
    @SerializedName("orderId")
    private String orderId;

    @Expose
    @SerializedName("ysdkToken")
    private String ysdkToken;

    @Expose
    @SerializedName("pf")
    private String pf;

    @Expose
    @SerializedName("pfKey")
    private String pfKey;

    @Expose
    @SerializedName("openId")
    private String openId;

    @Expose
    @SerializedName("accountType")
    private String accountType;

    @Override
    public void init(SDKParams params) {
        // The cast assumes that whatever is stored under ft_token is a String.
        this.token = (String) PersistHelper.get("ft_token");
        // dsOrderId is the server order id that createOrder's success callback places in its
        // params.
        this.orderId = SDKParams.get(params, "dsOrderId", "");
        this.ysdkToken = SDKParams.get(params, "ysdkToken", "");
        this.pf = SDKParams.get(params, "ysdkPf", "");
        this.pfKey = SDKParams.get(params, "ysdkPfKey", "");
        this.openId = SDKParams.get(params, "ysdkOpenId", "");
        this.accountType = SDKParams.get(params, "ysdkAccountType", "");
    }
}
