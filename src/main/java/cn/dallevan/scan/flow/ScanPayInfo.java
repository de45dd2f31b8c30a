/*
 * Gson model of the payment payload carried in the scanned order detail JSON. ScanPayParser reads
 * it once and copies its order part into SDKParams and its role part into the SDK's own RoleInfo
 * type. The nested classes mirror the JSON objects "orderInfo" and "roleInfo" field for field.
 */
package cn.dallevan.scan.flow;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScanPayInfo {
    @SerializedName("orderInfo")
    @Expose
    public OrderInfo2 orderInfo;
    @SerializedName("roleInfo")
    @Expose
    public RoleInfo roleInfo = new RoleInfo();

    /**
     * Order fields as sent in the payload; the parser copies each one into an order params entry
     * of the same name, except cpOrderParam.
     */
    public static class OrderInfo2 {
        @SerializedName("cpOrderId")
        @Expose
        public String cpOrderId;
        @SerializedName("amount")
        @Expose
        public int amount;
        @SerializedName("payCallbackURL")
        @Expose
        public String payCallbackURL;
        @SerializedName("cpOrderParam")
        @Expose
        public String cpOrderParam;
        @SerializedName("payProductName")
        @Expose
        public String payProductName;
        @SerializedName("payProductID")
        @Expose
        public String payProductId;
        @SerializedName("payProductDescribe")
        @Expose
        public String payProductDescribe;
    }

    /**
     * Not the same class as cn.dallevan.base.role.RoleInfo; every field is a plain string, and the
     * parser fills empty ones with fixed defaults.
     */
    public static class RoleInfo {
        @SerializedName("roleId")
        @Expose
        public String roleId;
        @SerializedName("roleName")
        @Expose
        public String roleName;
        @SerializedName("roleLevel")
        @Expose
        public String roleLevel;
        @SerializedName("zoneId")
        @Expose
        public String zoneId;
        @SerializedName("zoneName")
        @Expose
        public String zoneName;
        @SerializedName("unionName")
        @Expose
        public String unionName;
        @SerializedName("gameMoney")
        @Expose
        public String gameMoney;
        @SerializedName("roleUnionId")
        @Expose
        public String roleUnionId;
        @SerializedName("roleProfessionId")
        @Expose
        public String roleProfessionId;
        @SerializedName("roleProfessionName")
        @Expose
        public String roleProfessionName;
        @SerializedName("roleGender")
        @Expose
        public String roleGender;
        @SerializedName("rolePowerValue")
        @Expose
        public String rolePowerValue;
        @SerializedName("roleVipLevel")
        @Expose
        public String roleVipLevel;
        @SerializedName("roleUnionTitleId")
        @Expose
        public String roleUnionTitleId;
        @SerializedName("roleUnionTitleName")
        @Expose
        public String roleUnionTitleName;
        @SerializedName("roleFriendList")
        @Expose
        public String roleFriendList;
        @SerializedName("roleCreateTime")
        @Expose
        public String roleCreateTime;
    }
}
