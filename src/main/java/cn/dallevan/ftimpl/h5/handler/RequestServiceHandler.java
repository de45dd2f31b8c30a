/*
 * Forwards an H5 request to a remote service and returns its answer to the page. The service name
 * comes from the body's "service" string, and the "data" object is passed as the "json" parameter
 * of a RemoteTask.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.webkit.WebView;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task.RemoteTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.h5.message.H5Event;
import cn.dallevan.ftimpl.protocol.expansion.FTResponseEX;

import org.json.JSONObject;

public class RequestServiceHandler {

    private static final String logTag = "H5RequestService";

    public static void callService(final WebView view, final H5Event.H5CloseEvent msg) {

        JSONObject json = msg.getBody();
        final int responseId = msg.getCallbackId();

        // Success and failure are handled alike: the FTResponseEX goes back under the same
        // callback id, so the page reads the outcome from the response itself.
        Task.SimpleCallback<FTResponseEX> listener = new Task.SimpleCallback<FTResponseEX>() {
            @Override
            public void onSuccess(FTResponseEX obj) {
                NativeJsCaller.sendResponse(view, obj, responseId);
            }

            @Override
            public void onFailed(FTResponseEX obj) {
                NativeJsCaller.sendResponse(view, obj, responseId);
            }
        };
        SDKParams params = new SDKParams();
        params.put("json", json.optJSONObject("data"));

        RemoteTask<FTResponseEX> task = new RemoteTask<>(json.optString("service"), FTResponseEX.class, listener);
        task.setParams(params);
        task.run();
    }
}
