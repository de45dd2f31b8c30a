/*
 * Base class for decoding a server reply. parseBody reads the body as JSON, copies its state
 * object into this response, and hands any data object to parseData on success or to onData
 * otherwise. Each outcome is reported to RemoteManager's stat collector under the request id.
 * stateCode, message and the other accessors read that state, which keeps its defaults until a
 * reply with a state object arrives. Subclasses supply parseData; the return values of both hooks
 * are ignored here.
 */
package cn.dallevan.ftimpl.protocol;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.remote.RemoteManager;
import cn.dallevan.base.remote.RemoteResponse;
import cn.dallevan.base.security.EncryptSpec;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.crypto.PayloadCipher;

public abstract class FTResponse implements RemoteResponse {

    private static final String TAG = "FTResponse";
    private static final String defaultMessage = "网络请求发生异常";
    private static final PayloadCipher bodyEncoder = new PayloadCipher();
    protected ResponseState state = new ResponseState();

    protected abstract boolean parseData(JsonObject data);

    /**
     * Hook for the data object of a non-success reply; the default does nothing.
     */
    protected boolean onData(JsonObject data) {
        return true;
    }

    @Override
    public String composeMsg() {
        return "(" + this.state.code + ")" + this.state.msg;
    }

    @Override
    public String desc() {
        return this.state.desc;
    }

    @Override
    public String message() {
        return this.state.msg;
    }

    @Override
    public void parseBody(byte[] body, EncryptSpec event, String requestId) {
        // A null or empty body skips this block and ends in the code -1 network-error state below.
        if (body != null && body.length != 0) {
            if (null == event) {
                RemoteManager.getInstance().getStat().statEndFailure(requestId, 5001001,
                        "encrypt spec is null", -1, "");
                return;
            }
            // Raw body text, attached to failure stats; it is decoded with the platform default
            // charset.
            final String hex = new String(body);
            switch (event.getMode()) {
                case JSON:
                    JsonObject content = GsonUtil.toJsonObject(body);
                    if (content == null) {
                        LogHelper.w(FTResponse.TAG, "Invalid Response body.");
                        RemoteManager.getInstance().getStat().statEndFailure(requestId, 5001005,
                                "Invalid Response body.", -1, hex);
                        return;
                    }
                    try {
                        LogHelper.d(FTResponse.TAG, content.toString());
                        // A missing state key makes Gson return null here. A state value that is
                        // not an object throws and lands in the 5001006 branch.
                        ResponseState mstate = GsonUtil.gson().fromJson(content.getAsJsonObject("state"), ResponseState.class);
                        if (mstate == null) {
                            LogHelper.w(FTResponse.TAG, "Response body without state tag.");
                            // State is still the default here, so the failure is logged with
                            // 400902 unless an earlier parse changed it.
                            RemoteManager.getInstance().getStat().statEndFailure(requestId, this.state.code,
                                    "Response body without state tag.", -1, hex);
                            return;
                        }
                        this.state = mstate;
                        final JsonObject data = content.getAsJsonObject("data");
                        if (data != null) {
                            if (this.success()) {
                                this.parseData(data);
                            } else {
                                this.onData(data);
                            }
                        }
                        // Recorded as a success whenever the JSON parsed and had a state, even if
                        // the server code is not 2000000.
                        RemoteManager.getInstance().getStat().statEndSuccess(requestId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        RemoteManager.getInstance().getStat().statEndFailure(requestId, 5001006,
                                e.getMessage(), -1, content.toString());
                    }
                    return;
                // Any mode other than JSON is rejected without decoding.
                default:
                    LogHelper.w(FTResponse.TAG, "Invalid EncryptMode.");
                    RemoteManager.getInstance().getStat().statEndFailure(requestId, this.state.code,
                            "Invalid EncryptMode.", -1, hex);
                    return;
            }
        }
        this.state.code = -1;
        this.state.msg = "网络连接发生错误";
        RemoteManager.getInstance().getStat().statEndFailure(requestId, this.state.code, this.state.msg, -1, "");
    }

    @Override
    public int stateCode() {
        return this.state.code;
    }

    @Override
    public int subCode() {
        return this.state.subCode;
    }

    @Override
    public boolean success() {
        return this.state.code == 2000000;
    }

    /**
     * Defaults describe a failed request: code 400902, a generic network-error message, an empty
     * desc and subCode -1. Gson overwrites only the fields present in the reply.
     */
    private static class ResponseState {
        @Expose
        @SerializedName("code")
        private int code;
        @Expose
        @SerializedName("msg")
        private String msg;
        @Expose
        @SerializedName("desc")
        private String desc;
        @Expose
        @SerializedName("subCode")
        private int subCode;

        ResponseState() {
            this.code = 400902;
            this.msg = FTResponse.defaultMessage;
            this.desc = "";
            this.subCode = -1;
        }
    }

    /**
     * Maps a compact reply with c and d keys. It counts as success only when c is 1, and c stays
     * -1 until parsed.
     */
    private class ResultFlag {
        @Expose
        @SerializedName("c")
        private int code;
        @Expose
        @SerializedName("d")
        private String data;

        ResultFlag() {
            this.code = -1;
        }

        public boolean isSuccess() {
            return this.code == 1;
        }
    }
}
