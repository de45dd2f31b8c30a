// Stand-in for the Weibo SDK (com.sina.weibo.sdk): super topic part of a message.
package com.sina.weibo.sdk.api;

public class SuperGroupObject {
    public String sgName;
    public String secName;
    public String sgExtParam;
}
