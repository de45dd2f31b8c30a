/*
 * Builds the order-creation request body from the caller's params plus values the SDK persisted
 * earlier: the login token, the channel SDK version, the pay type and cached role data. init
 * gathers the plain product fields into a ProductInfo, picks the role from a PC-supplied RoleInfo
 * or else the cached SDK role, and parses an optional JSON extras string. RoleInfo converts the
 * SDK's own role type into the request's field names, mapping zone to server.
 */
package cn.dallevan.ftimpl.pay.order;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.ftimpl.protocol.FTRequest;

public class CreateOrderReq extends FTRequest {

    @Expose
    @SerializedName("token")
    private String token;// SDK 登录获取的 token

    @Expose
    @SerializedName("cpOrderId")
    private String cpOrderId;// cp订单号

    @Expose
    @SerializedName("amount")
    private int amount;// 订单金额

    @Expose
    @SerializedName("callbackUrl")
    private String callbackUrl; // 支付回调地址


    @Expose
    @SerializedName("cpOrderParam")
    private String cpOrderParam;//cp的透传参数


    @Expose
    @SerializedName("channelSDKVe")
    private String channelSdkVersion;

    @Expose
    @SerializedName("payType")
    private int payType;

    @Expose
    @SerializedName("roleInfo")
    private RoleInfo roleInfo;

    @Expose
    @SerializedName("productInfo")
    private ProductInfo productInfo;

    /**
     * These fields are not annotated with Expose; they only stage values that init then copies
     * into productInfo.
     */
    private String productName;
    private String productId;
    private String productDescribe;
    private int productType;

    /**
     * Kept as a JsonObject so the extras are sent as nested JSON rather than as a quoted string.
     */
    @Expose
    @SerializedName("clientOrderEx")
    private JsonObject clientOrderEx;

    @Expose
    @SerializedName("orderSrc")
    private String orderSrc;


    @Override
    public void init(SDKParams params) {
        // Missing params fall back to empty strings or 0. The token and the channel version come
        // straight from persisted storage with a String cast.
        this.token = (String) PersistHelper.get("ft_token");
        this.cpOrderId = SDKParams.get(params, "cpOrderId", "");
        this.amount = SDKParams.get(params, "amount", 0);

        this.callbackUrl = SDKParams.get(params, "payCallbackURL", "");
        this.cpOrderParam = SDKParams.get(params, "payCallbackParams", "");

        this.channelSdkVersion = (String) PersistHelper.get("ft_channel_ver");
        this.payType = PersistHelper.get("ft_pay_type", 0);// 默认是0

        this.productName = SDKParams.get(params, "payProductName", "");
        this.productDescribe = SDKParams.get(params, "payProductDescribe", "");
        this.productId = SDKParams.get(params, "payProductID", "");
        this.productType = SDKParams.get(params, "payProductType", 0);

        // productDescribe is sent under the JSON name productDetail.
        this.productInfo = new ProductInfo(productId, productName, productDescribe, productType);

        // A RoleInfo already present in the params takes priority and tags the order with orderSrc
        // pc. Otherwise orderSrc stays null and the cached SDK role, if any, is converted;
        // roleInfo stays null when nothing is cached.
        RoleInfo pcRoleInfo = SDKParams.get(params, "pcRoleInfo", null);
        if (pcRoleInfo != null) {
            this.roleInfo = pcRoleInfo;
            orderSrc = "pc";
        } else {
            // 角色信息
            cn.dallevan.base.role.RoleInfo cacheRoleInfo = PersistHelper.get("ft_role_data", null);
            this.roleInfo = cacheRoleInfo != null ? new RoleInfo(cacheRoleInfo) : null;
        }

        // Parsed only when non-empty, so an absent or empty string leaves clientOrderEx null; the
        // raw string is logged first.
        String orderEx = SDKParams.get(params, "clientOrderEx", "");
        if (!StringUtil.isEmpty(orderEx)) {
            LogHelper.d("CreateOrderReq", orderEx);
            clientOrderEx = GsonUtil.toJsonObject(orderEx);
        }
    }

    /**
     * An inner, non-static class, so each instance is tied to the enclosing request; init builds
     * one on each call.
     */
    public class ProductInfo {
        @Expose
        @SerializedName("productId")
        public String productId;

        @Expose
        @SerializedName("productName")
        public String productName;

        @Expose
        @SerializedName("productDetail")
        public String productDetail;

        @Expose
        @SerializedName("productType")
        public int productType;

        ProductInfo(String productId, String productName, String productDetail, int productType) {
            this.productId = productId;
            this.productName = productName;
            this.productDetail = productDetail;
            this.productType = productType;
        }
    }

    /**
     * Static, so it can be created without a request, either empty or from an SDK role.
     */
    public static class RoleInfo {
        public RoleInfo() {
        }

        /**
         * Copies field by field. The zone id and zone name become serverId and serverName, and
         * roleUnionId becomes unionId.
         */
        public RoleInfo(cn.dallevan.base.role.RoleInfo sdkRoleInfo) {
            this.roleId = sdkRoleInfo.getRoleId();
            this.roleName = sdkRoleInfo.getRoleName();
            this.roleLevel = sdkRoleInfo.getRoleLevel();
            this.roleCreateTime = sdkRoleInfo.getRoleCreateTime();
            this.serverId = sdkRoleInfo.getZoneId();
            this.serverName = sdkRoleInfo.getZoneName();
            this.gameMoney = sdkRoleInfo.getGameMoney();
            this.unionId = sdkRoleInfo.getRoleUnionId();
            this.unionName = sdkRoleInfo.getUnionName();
            this.gender = sdkRoleInfo.getRoleGender();
            this.powerValue = sdkRoleInfo.getRolePowerValue();
            this.vipLevel = sdkRoleInfo.getRoleVipLevel();
        }

        @Expose
        @SerializedName("roleId")
        public String roleId;

        @Expose
        @SerializedName("roleName")
        public String roleName;
        @Expose
        @SerializedName("roleLevel")
        public String roleLevel;

        @Expose
        @SerializedName("serverId")
        public String serverId;

        @Expose
        @SerializedName("serverName")
        public String serverName;

        @Expose
        @SerializedName("gameMoney")
        public String gameMoney;

        @Expose
        @SerializedName("unionId")
        public String unionId;
        @Expose
        @SerializedName("unionName")
        public String unionName;

        @Expose
        @SerializedName("gender")
        public String gender;

        @Expose
        @SerializedName("powerValue")
        public String powerValue;


        @Expose
        @SerializedName("vipLevel")
        public String vipLevel;

        @Expose
        @SerializedName("roleCreateTime")
        public String roleCreateTime;
    }
}
