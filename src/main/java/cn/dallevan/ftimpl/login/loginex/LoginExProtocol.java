/*
 * Request body that carries a JSON object under "ex", taken from the "objCheckLoginEx" parameter,
 * and adds headers built from WUAInfoUtil's map.
 */
package cn.dallevan.ftimpl.login.loginex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import okhttp3.Headers;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.WUAInfoUtil;
import cn.dallevan.ftimpl.protocol.FTRequest;

import java.util.Map;

public class LoginExProtocol extends FTRequest {
    @Expose
    @SerializedName("ex")
    private Object exData;

    @Override
    public Headers getHeaders() {
        Map<String, String> wuaInfoMap;
        wuaInfoMap = WUAInfoUtil.getWUAInfo();
        if(wuaInfoMap != null) {
            return Headers.of(wuaInfoMap);
        }
        // When there is no map, no extra headers are supplied.
        return null;
    }

    @Override
    public void init(SDKParams requestParams){
        String ex = SDKParams.get(requestParams, "objCheckLoginEx", null);
        Check.d(ex != null);
        // The parameter arrives as JSON text and is turned into an object, so it serializes as
        // nested JSON rather than as a quoted string.
        this.exData = GsonUtil.toJsonObject(ex);
    }

    @Override
    public boolean isBaxiaEnable(){
        return true;
    }
}
