/*
 * Request body for a scan login: init copies the uuid, token and cpInfo values out of the SDK
 * params into fields that Gson writes under the same three keys.
 */
package cn.dallevan.scan.flow;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.protocol.FTRequest;

public class LoginRequest extends FTRequest {
    /**
     * These key strings match the ones ScanRequestAdapter puts into the login task's params.
     */
    public static final String KEY_UUID = "uuid";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_CP_INFO = "cpInfo";
    @SerializedName(KEY_UUID)
    @Expose
    private String uuid;
    @SerializedName(KEY_TOKEN)
    @Expose
    private String token;
    @SerializedName(KEY_CP_INFO)
    @Expose
    private String cpInfo;

    @Override
    public void init(SDKParams sdkParams) {
        // Each lookup passes null as its default, so a key missing from the params leaves its
        // field null.
        uuid = SDKParams.get(sdkParams, KEY_UUID, null);
        token = SDKParams.get(sdkParams, KEY_TOKEN, null);
        cpInfo = SDKParams.get(sdkParams, KEY_CP_INFO, null);
    }
}
