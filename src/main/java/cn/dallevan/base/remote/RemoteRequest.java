/*
 * Contract for one kind of request: RemoteObject calls init once, then reads the URL, POST body,
 * headers, encryption spec and Baxia flag. Headers are used only on the Baxia path.
 */
package cn.dallevan.base.remote;

import okhttp3.Headers;
import okhttp3.RequestBody;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.security.EncryptSpec;

public interface RemoteRequest {
    /**
     * 初始化对象
     */
    void init(SDKParams params);

    /**
     * 通过参数拼接请求URL
     */
    String getURL(String requestName);

    RequestBody getBody();

    Headers getHeaders();

    EncryptSpec getEncryptSpec();

    /**
     * 是否开启百虾
     */
    boolean isBaxiaEnable();

}
