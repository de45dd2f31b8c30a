/*
 * Holds one game role's details as eighteen string fields and converts them to and from an
 * SDKParams map under keys that match the field names exactly. The SDKParams constructor fills
 * every field, with null for an absent key. toSDKParams writes every field back under the same
 * key, so both methods share one key set. The getters and setters read and write the fields
 * directly.
 */
package cn.dallevan.base.role;

import cn.dallevan.base.param.SDKParams;

public class RoleInfo {
    /**
     * Every value, including numeric-looking ones such as roleLevel, gameMoney and rolePowerValue,
     * is stored as a string and never parsed here.
     */
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String zoneId;
    private String zoneName;
    private String opportunityType;
    private String unionName;
    private String gameMoney;
    private String roleUnionId;
    private String roleProfessionId;
    private String roleProfessionName;
    private String roleGender;
    private String rolePowerValue;
    private String roleVipLevel;

    /**
     * Both conversion methods read and write these four like the fields above. roleFriendList and
     * roleCreateTime are kept as raw strings whose format this class does not check.
     */
    private String roleUnionTitleId;
    private String roleUnionTitleName;
    private String roleFriendList;
    private String roleCreateTime;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public RoleInfo() {}

    /**
     * params must be non-null, since it is dereferenced for each key. The null default means a
     * missing key leaves its field null instead of failing.
     */
    public RoleInfo(SDKParams params) {
        this.roleId = params.get("roleId", null);
        this.roleName = params.get("roleName", null);
        this.roleLevel = params.get("roleLevel", null);
        this.zoneId = params.get("zoneId", null);
        this.zoneName = params.get("zoneName", null);
        this.opportunityType = params.get("opportunityType", null);
        this.unionName = params.get("unionName", null);
        this.gameMoney = params.get("gameMoney", null);
        this.roleUnionId = params.get("roleUnionId", null);
        this.roleProfessionId = params.get("roleProfessionId", null);
        this.roleProfessionName = params.get("roleProfessionName", null);
        this.roleGender = params.get("roleGender", null);
        this.rolePowerValue = params.get("rolePowerValue", null);
        this.roleVipLevel = params.get("roleVipLevel", null);

        this.roleUnionTitleId = params.get("roleUnionTitleId", null);
        this.roleUnionTitleName = params.get("roleUnionTitleName", null);
        this.roleFriendList = params.get("roleFriendList", null);
        this.roleCreateTime = params.get("roleCreateTime", null);
    }


    /**
     * Static rather than an instance method, so roleInfo must be non-null: its fields are read
     * directly. A new SDKParams is built on each call, so edits to the result do not touch
     * roleInfo.
     */
    public static SDKParams toSDKParams(RoleInfo roleInfo) {
        SDKParams roleParam = new SDKParams();

        // These key strings must stay identical to those in the SDKParams constructor. Renaming a
        // key on one side only makes that field drop out of a round trip.
        roleParam.put("roleId", roleInfo.roleId);
        roleParam.put("roleName", roleInfo.roleName);
        roleParam.put("roleLevel", roleInfo.roleLevel);
        roleParam.put("zoneId", roleInfo.zoneId);
        roleParam.put("zoneName", roleInfo.zoneName);
        roleParam.put("opportunityType", roleInfo.opportunityType);
        roleParam.put("unionName", roleInfo.unionName);
        roleParam.put("gameMoney", roleInfo.gameMoney);
        roleParam.put("roleUnionId", roleInfo.roleUnionId);
        roleParam.put("roleProfessionId", roleInfo.roleProfessionId);
        roleParam.put("roleProfessionName", roleInfo.roleProfessionName);
        roleParam.put("roleGender", roleInfo.roleGender);
        roleParam.put("rolePowerValue", roleInfo.rolePowerValue);
        roleParam.put("roleVipLevel", roleInfo.roleVipLevel);
        roleParam.put("roleUnionTitleId", roleInfo.roleUnionTitleId);
        roleParam.put("roleUnionTitleName", roleInfo.roleUnionTitleName);
        roleParam.put("roleFriendList", roleInfo.roleFriendList);
        roleParam.put("roleCreateTime", roleInfo.roleCreateTime);

        // Every field is written, including null ones; how a null is stored is decided by
        // SDKParams.put.
        return roleParam;
    }

    /**
     * Plain accessors with no validation, trimming or conversion. A field set to null here is
     * passed to put as null by toSDKParams.
     */
    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getOpportunityType() {
        return opportunityType;
    }

    public void setOpportunityType(String opportunityType) {
        this.opportunityType = opportunityType;
    }

    public String getUnionName() {
        return unionName;
    }

    public void setUnionName(String unionName) {
        this.unionName = unionName;
    }

    public String getGameMoney() {
        return gameMoney;
    }

    public void setGameMoney(String gameMoney) {
        this.gameMoney = gameMoney;
    }

    public String getRoleUnionId() {
        return roleUnionId;
    }

    public void setRoleUnionId(String roleUnionId) {
        this.roleUnionId = roleUnionId;
    }

    public String getRoleProfessionId() {
        return roleProfessionId;
    }

    public void setRoleProfessionId(String roleProfessionId) {
        this.roleProfessionId = roleProfessionId;
    }

    public String getRoleProfessionName() {
        return roleProfessionName;
    }

    public void setRoleProfessionName(String roleProfessionName) {
        this.roleProfessionName = roleProfessionName;
    }

    public String getRoleGender() {
        return roleGender;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public String getRolePowerValue() {
        return rolePowerValue;
    }

    public void setRolePowerValue(String rolePowerValue) {
        this.rolePowerValue = rolePowerValue;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public String getRoleUnionTitleId() {
        return roleUnionTitleId;
    }

    public void setRoleUnionTitleId(String roleUnionTitleId) {
        this.roleUnionTitleId = roleUnionTitleId;
    }

    public String getRoleUnionTitleName() {
        return roleUnionTitleName;
    }

    public void setRoleUnionTitleName(String roleUnionTitleName) {
        this.roleUnionTitleName = roleUnionTitleName;
    }

    /**
     * Returned exactly as stored; any list structure inside the string is left to the caller.
     */
    public String getRoleFriendList() {
        return roleFriendList;
    }

    public void setRoleFriendList(String roleFriendList) {
        this.roleFriendList = roleFriendList;
    }

    /**
     * Kept as the raw string given, with no time format enforced.
     */
    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }


}
