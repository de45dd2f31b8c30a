/*
 * Request body for the order detail query: init copies uuid and token from the SDK params into two
 * fields that are serialized under the same keys.
 */
package cn.dallevan.scan.flow;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.protocol.FTRequest;

public class QueryRequest extends FTRequest {
    public static final String KEY_UUID = "uuid";
    public static final String KEY_TOKEN = "token";
    @SerializedName(KEY_UUID)
    @Expose
    private String uuid;
    @SerializedName(KEY_TOKEN)
    @Expose
    private String token;

    @Override
    public void init(SDKParams sdkParams) {
        // The adapter fills these keys from the decoded QR code and the persisted "ft_token"
        // value; missing keys leave null.
        uuid = SDKParams.get(sdkParams, KEY_UUID, null);
        token = SDKParams.get(sdkParams, KEY_TOKEN, null);
    }
}
