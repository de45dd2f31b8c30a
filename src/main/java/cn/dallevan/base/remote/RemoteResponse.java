/*
 * Result type that RemoteObject builds through a no-arg constructor and fills with parseBody,
 * which receives a null body when the request failed or was skipped.
 */
package cn.dallevan.base.remote;

import cn.dallevan.base.security.EncryptSpec;

public interface RemoteResponse {

    /**
     * 解析响应内容
     */
    void parseBody(byte[] bodyBytes, EncryptSpec encryptSpec, String url);
    /**
     * 一级状态码
     */
    int stateCode();

    /**
     * 二级状态码
     */
    int subCode();

    /**
     * 响应消息
     */
    String message();

    /**
     * 错误具体描述
     */
    String desc();

    /**
     * 组装响应消息
     */
    String composeMsg();

    /**
     * 是否请求成功
     */
    boolean success();
}
