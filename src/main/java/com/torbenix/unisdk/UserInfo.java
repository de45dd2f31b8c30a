package com.torbenix.unisdk;

/**
 * The account a plug-in reports on login success.
 */
public class UserInfo {
    public String channel;
    public String token;
    public String userId;
    public String channelProductCode;

}
