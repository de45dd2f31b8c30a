/*
 * Builds the JSON body for a protocol request. Each instance gets a random id, the shared
 * RequestParams singleton as "client" and a payload under "data". toJson serializes the instance
 * with Gson, copies the SDK's extra parameters into the "client.ex" object and caches the text for
 * getJson. toRequestBody wraps that text as an application/json OkHttp body, and getJson returns
 * null until toJson has run at least once.
 */
package cn.dallevan.ftimpl.protocol;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.log.LogHelper;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.security.EncryptMode;
import cn.dallevan.base.security.Encryptor;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.crypto.PayloadCipher;

import java.util.Map;
import java.util.UUID;

public class RequestBodyBuilder {

	private final static String TAG = "RequestBodyBuilder";
	
	private static long bufferSize = 4096;
    
	/**
	 * Shared placeholder that stands for absent data, so the "data" field is never null when the
	 * builder is serialized.
	 */
	private final static Object emptyData = new Object();

	@Expose @SerializedName("id")
	private String requestId;
	
    @Expose @SerializedName("client")
    private Object client;

	@Expose @SerializedName("data")
	private Object data;

	private static final Encryptor encryptor;
    private String lastJson;

    static {
		encryptor = new Encryptor(null, null, EncryptMode.JSON);
	}
	
	public static void setBufferSize(long size){
	    bufferSize = size;
	}
	
    public RequestBodyBuilder(){
        // A random UUID with its dashes removed, so each builder carries a 32-character hex id.
        requestId = UUID.randomUUID().toString().replace("-", "");
        client = RequestParams.getInstance();
        data = emptyData;
	}

	/**
	 * Copies every String, Boolean or Number entry of the SDK params into the "ex" object under
	 * "client", and silently drops values of any other type; for example an entry ("channel",
	 * "abc") ends up as "client":{"ex":{"channel":"abc"}}. It returns early when there is no
	 * "client" object or no SDK params.
	 */
	private void appendExParams(JsonObject bodyJson){
		JsonObject paramsJson = bodyJson.getAsJsonObject("client");
		if(paramsJson == null){
			return;
		}
		JsonObject ext = paramsJson.getAsJsonObject("ex");
		SDKParams exDataParams = RequestParams.getInstance().getSdkParams();
		if(exDataParams==null){
			LogHelper.d(TAG,"exDataParams is empty, skip");
			return;
		}
		for(Map.Entry<String, Object> entry : exDataParams){
			String key = entry.getKey();
			Object value = entry.getValue();
			if(value instanceof String){
				ext.addProperty(key,String.valueOf(value));
			}else if(value instanceof Boolean){
				ext.addProperty(key,(Boolean) value);
			}else if(value instanceof Number){
				ext.addProperty(key,(Number) value);
			}
		}
	}

    /**
     * Any Throwable raised while serializing is printed and null is returned, so callers must
     * check for a null body.
     */
    public RequestBody toRequestBody(PayloadCipher payloadCipher){
        try {
			String jsonStr = toJson();
			return RequestBody.create(MediaType.parse("application/json"), jsonStr.getBytes());
		}catch (Throwable e){
			e.printStackTrace();
		}
		return null;
    }
	
	public RequestBodyBuilder setData(Object data){
		// Null is mapped to the shared placeholder so that toJson never sees a null payload.
		this.data = (data==null) ? emptyData : data;
		return this;
	}
	
	protected String toJson(){
        JsonObject json = (JsonObject) GsonUtil.gson().toJsonTree(this);
		// RequestParams中的ex字段，需要单独add,由于是Object
        appendExParams(json);
        // The text is cached so that getJson can return exactly what was last sent.
        lastJson = json.toString();
        return lastJson;
	} 

    public String getJson(){
        return lastJson;
    }

    public Encryptor getEncryptor(){
		return encryptor;
	}
}
