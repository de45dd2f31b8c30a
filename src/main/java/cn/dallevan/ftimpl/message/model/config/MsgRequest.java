/*
 * Builds the body of the "msg.check" request from an SDKParams map that MsgPuller fills using the
 * KEY_ constants declared here. init copies the token, server id, role id and scene into top-level
 * fields. It puts the daily play minutes into a nested "ex" object. Keys missing from the map fall
 * back to null for strings, 0 for scene and -1 for the duration.
 */
package cn.dallevan.ftimpl.message.model.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.protocol.FTRequest;

public class MsgRequest extends FTRequest {
    /**
     * These key names must match the ones MsgPuller uses when it fills the params; a mismatch
     * makes init fall back to defaults.
     */
    public static final String KEY_TOKEN = "token";
    public static final String KEY_SERVER_ID = "serverId";
    public static final String KEY_ROLE_ID = "roleId";
    public static final String KEY_SCENE = "scene";
    public static final String KEY_DURATION_MIN_PER_DAY = "durationMinPerDay";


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
    @SerializedName("scene")
    private int scene;

    @Expose
    @SerializedName("ex")
    public ExtraInfo extra;

    @Override
    public void init(SDKParams params) {
        this.token = SDKParams.get(params, KEY_TOKEN, null);
        this.serverId = SDKParams.get(params, KEY_SERVER_ID, null);
        this.roleId = SDKParams.get(params, KEY_ROLE_ID, null);
        this.scene = SDKParams.get(params, KEY_SCENE, 0);

        // A new ExtraInfo is built on every init, so the "ex" object is always present, even when
        // the duration is -1.
        this.extra = new ExtraInfo();
        this.extra.durationMinPerDay = SDKParams.get(params, KEY_DURATION_MIN_PER_DAY, -1);
    }

    public static class ExtraInfo {
        @Expose
        @SerializedName("durationMinPerDay")
        private int durationMinPerDay = -1;
    }
}
