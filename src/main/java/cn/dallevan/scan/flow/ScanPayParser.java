/*
 * Turns the order detail JSON from a scan into the two inputs a payment needs: the order params
 * passed to pay and the role to report. The JSON is read into ScanPayInfo, and then each part is
 * copied field by field. Missing role fields are filled with fixed placeholder values. Either half
 * of the result can be null, and the caller must check both.
 */
package cn.dallevan.scan.flow;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.role.RoleInfo;
import cn.dallevan.base.utils.GsonUtil;

public class ScanPayParser {
    /**
     * Returns a Pair of (order params, role); either one is null when that part cannot be built.
     */
    public static Pair<SDKParams, RoleInfo> parse(String payData) {
        // Null or "" input gives (null, null) without calling Gson.
        if (TextUtils.isEmpty(payData)) {
            return new Pair<>(null, null);
        }
        SDKParams orderParams = null;
        RoleInfo roleInfo = null;
        // Only fromJson can throw the caught exception, so malformed JSON also ends with both
        // values null.
        try {
            Gson gson = GsonUtil.gson();
            ScanPayInfo scanPayInfo = gson.fromJson(payData, ScanPayInfo.class);
            // For example, "{}" gives a null orderInfo and a non-null default roleInfo, so the
            // result is (null, role of defaults).
            if (scanPayInfo.orderInfo != null) {
                orderParams = new SDKParams();
                orderParams.put("cpOrderId", scanPayInfo.orderInfo.cpOrderId);
                orderParams.put("amount", scanPayInfo.orderInfo.amount);
                orderParams.put("payCallbackURL", scanPayInfo.orderInfo.payCallbackURL);
                // The payload's cpOrderParam is exposed to the pay flow under the name
                // payCallbackParams.
                orderParams.put("payCallbackParams", scanPayInfo.orderInfo.cpOrderParam);
                orderParams.put("payProductName", scanPayInfo.orderInfo.payProductName);
                orderParams.put("payProductID", scanPayInfo.orderInfo.payProductId);
                orderParams.put("payProductDescribe", scanPayInfo.orderInfo.payProductDescribe);
            }
            if (scanPayInfo.roleInfo != null) {
                // roleId, roleName, roleLevel, zoneId and zoneName are copied as they are, even
                // when null; only the fields below get defaults.
                roleInfo = new RoleInfo();
                roleInfo.setRoleId(scanPayInfo.roleInfo.roleId);
                roleInfo.setRoleName(scanPayInfo.roleInfo.roleName);
                roleInfo.setRoleLevel(scanPayInfo.roleInfo.roleLevel);
                roleInfo.setZoneId(scanPayInfo.roleInfo.zoneId);
                roleInfo.setZoneName(scanPayInfo.roleInfo.zoneName);
                // A null or "" value is replaced by a placeholder: "0" for ids, levels and power,
                // "无" for names, gender and the friend list, and "" for union name and game money.
                roleInfo.setRoleUnionId(TextUtils.isEmpty(scanPayInfo.roleInfo.roleUnionId) ? "0" : scanPayInfo.roleInfo.roleUnionId);
                roleInfo.setUnionName(TextUtils.isEmpty(scanPayInfo.roleInfo.unionName)? "" : scanPayInfo.roleInfo.unionName);
                roleInfo.setGameMoney(!TextUtils.isEmpty(scanPayInfo.roleInfo.gameMoney) ? scanPayInfo.roleInfo.gameMoney : "");
                roleInfo.setRoleGender(TextUtils.isEmpty(scanPayInfo.roleInfo.roleGender) ? "无" : scanPayInfo.roleInfo.roleGender);
                roleInfo.setRoleProfessionId(TextUtils.isEmpty(scanPayInfo.roleInfo.roleProfessionId) ? "0" : scanPayInfo.roleInfo.roleProfessionId);
                roleInfo.setRoleProfessionName(TextUtils.isEmpty(scanPayInfo.roleInfo.roleProfessionName) ? "无" :  scanPayInfo.roleInfo.roleProfessionName);
                roleInfo.setRolePowerValue(TextUtils.isEmpty(scanPayInfo.roleInfo.rolePowerValue) ? "0" : scanPayInfo.roleInfo.rolePowerValue);
                roleInfo.setRoleVipLevel(TextUtils.isEmpty(scanPayInfo.roleInfo.roleVipLevel) ? "0" : scanPayInfo.roleInfo.roleVipLevel);
                roleInfo.setRoleUnionTitleId(!TextUtils.isEmpty(scanPayInfo.roleInfo.roleUnionTitleId) ? scanPayInfo.roleInfo.roleUnionTitleId : "0");
                roleInfo.setRoleUnionTitleName(TextUtils.isEmpty(scanPayInfo.roleInfo.roleUnionTitleName) ? "无" : scanPayInfo.roleInfo.roleUnionTitleName);
                roleInfo.setRoleFriendList(!TextUtils.isEmpty(scanPayInfo.roleInfo.roleFriendList) ? scanPayInfo.roleInfo.roleFriendList : "无");
                // A missing creation time falls back to the current epoch time in seconds, for
                // example 1700000000123 ms gives "1700000000".
                roleInfo.setRoleCreateTime(TextUtils.isEmpty(scanPayInfo.roleInfo.roleCreateTime) ? String.valueOf(System.currentTimeMillis()/1000) : scanPayInfo.roleInfo.roleCreateTime);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return new Pair<>(orderParams, roleInfo);
    }
}
