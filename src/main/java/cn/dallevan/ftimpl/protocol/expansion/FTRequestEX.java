/*
 * Sends an arbitrary JSONObject as the body of a request to a named service. request() wraps the
 * object in SDKParams under the key "json" and runs a RemoteTask that parses the reply as
 * FTResponseEX. init reads the object back from that same key, and getBodySource converts it into
 * a Gson JsonObject for the body.
 */
package cn.dallevan.ftimpl.protocol.expansion;

import android.text.TextUtils;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task.RemoteTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.protocol.FTRequest;

import org.json.JSONObject;

public class FTRequestEX extends FTRequest {

    private static final String TAG2 = "FTRequestEX";

    /**
     * A null or empty service only logs a warning and returns, so the listener is never called in
     * that case. A null jsonObj is sent as an empty object.
     */
    public static void request(String service, JSONObject jsonObj, Task.SimpleCallback<FTResponseEX> listener){
        if(TextUtils.isEmpty(service)){
            LogHelper.w(TAG2,"request failed, service is invalid");
            return;
        }
        if(jsonObj == null)
        {
            jsonObj = new JSONObject();
        }
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("json", jsonObj);
        RemoteTask<FTResponseEX> r = new RemoteTask<>(service, FTResponseEX.class, listener);
        r.setParams(sdkParams);
        r.run();
    }

    JSONObject json ;

    @Override
    protected Object getBodySource() {
        // Falls back to an empty object when init has not stored one, so the body is "{}" rather
        // than an error.
        if(json == null) {
            json = new JSONObject();
        }
        LogHelper.d(TAG2,json.toString());
        return GsonUtil.toJsonObject(json.toString());
    }

    @Override
    public void init(SDKParams params) {
        super.init(params);
        json = params.get("json",new JSONObject());
    }

}
