/*
 * Request body for fetching one activity's details. init copies token, serverId, roleId and
 * activeId out of SDKParams into fields that serialize under the same JSON keys.
 */
package cn.dallevan.ftimpl.actwindow.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.protocol.FTRequest;

public class ActiveParams extends FTRequest {

    public static final String TOKEN_KEY = "token";
    public static final String SERVER_ID_KEY = "serverId";
    public static final String ROLE_ID_KEY = "roleId";
    public static final String ACTIVE_ID_KEY = "activeId";

    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("serverId")
    private String serverId;
    @Expose
    @SerializedName("roleId")
    private String roleId;

    /**
     * 活动id
     */
    @Expose
    @SerializedName("activeId")
    private int activeId;

    @Override
    public void init(SDKParams params) {
        this.token = SDKParams.get(params, TOKEN_KEY, null);
        this.serverId = SDKParams.get(params, SERVER_ID_KEY, null);
        this.roleId = SDKParams.get(params, ROLE_ID_KEY, null);
        this.activeId = SDKParams.get(params, ACTIVE_ID_KEY, 0);
    }
}
