// Stand-in for the Weibo SDK (com.sina.weibo.sdk): one message to share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public MultiImageObject multiImageObject;
    public WebpageObject mediaObject;
    public SuperGroupObject superGroupObject;
}
