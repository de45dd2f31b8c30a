/*
 * Request body for fetching the activity window configuration. init copies configCheckTime, token,
 * serverId and roleId from SDKParams into fields serialized under the same JSON keys.
 */
package cn.dallevan.ftimpl.actwindow.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.protocol.FTRequest;

public class ConfigParams extends FTRequest {

    public static final String CONFIG_CHECK_TIME_KEY = "configCheckTime";
    public static final String TOKEN_KEY = "token";
    public static final String SERVER_ID_KEY = "serverId";
    public static final String ROLE_ID_KEY = "roleId";

    /**
     * 后台配置，窗口修改时间、勾选变化等
     */
    @Expose
    @SerializedName("configCheckTime")
    private long configCheckTime;

    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("serverId")
    private String serverId;
    @Expose
    @SerializedName("roleId")
    private String roleId;

    @Override
    public void init(SDKParams params) {
        this.configCheckTime = SDKParams.get(params, CONFIG_CHECK_TIME_KEY, 0L);
        this.token = SDKParams.get(params, TOKEN_KEY, null);
        this.serverId = SDKParams.get(params, SERVER_ID_KEY, null);
        this.roleId = SDKParams.get(params, ROLE_ID_KEY, null);
    }
}
