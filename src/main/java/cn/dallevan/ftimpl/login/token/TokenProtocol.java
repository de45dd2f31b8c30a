/*
 * Request body with a single "token" field, read from the "token" parameter and left empty when
 * that parameter is absent.
 */
package cn.dallevan.ftimpl.login.token;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.protocol.FTRequest;

public class TokenProtocol extends FTRequest {
    @Expose
    @SerializedName("token")
    private String token;

    @Override
    public void init(SDKParams requestParams){
        this.token = SDKParams.get(requestParams, "token", "");
    }
}
