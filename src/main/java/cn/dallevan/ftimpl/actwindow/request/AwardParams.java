/*
 * Request body for claiming an award. init copies the token, serverId and roleId, plus the
 * activity, rule and award ids, out of SDKParams into fields that serialize under the same JSON
 * keys.
 */
package cn.dallevan.ftimpl.actwindow.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.protocol.FTRequest;

public class AwardParams extends FTRequest {
    public static final String TOKEN_KEY = "token";
    public static final String SERVER_ID_KEY = "serverId";
    public static final String ROLE_ID_KEY = "roleId";
    public static final String ACTIVE_ID_KEY = "activeId";
    public static final String ACTIVE_RULE_ID_KEY = "activeRuleId";

    public static final String AWARD_ID_KEY = "awardId";

    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("serverId")
    private String serverId;
    @Expose
    @SerializedName("roleId")
    private String roleId;

    @Expose
    @SerializedName("activeId")
    private int activeId;

    @Expose
    @SerializedName("activeRuleId")
    private int activeRuleId;

    @Expose
    @SerializedName("awardId")
    private long awardId;

    /**
     * Until init runs, every field holds its Java default of null or 0, so the body carries
     * nothing useful before then.
     */
    @Override
    public void init(SDKParams params) {
        this.token = SDKParams.get(params, TOKEN_KEY, null);
        this.serverId = SDKParams.get(params, SERVER_ID_KEY, null);
        this.roleId = SDKParams.get(params, ROLE_ID_KEY, null);
        this.activeId = SDKParams.get(params, ACTIVE_ID_KEY, 0);
        this.activeRuleId = SDKParams.get(params, ACTIVE_RULE_ID_KEY, 0);

        // The default is the long literal 0L, matching the long awardId field, while the int ids
        // above pass 0.
        this.awardId = SDKParams.get(params, AWARD_ID_KEY, 0L);
    }

}
