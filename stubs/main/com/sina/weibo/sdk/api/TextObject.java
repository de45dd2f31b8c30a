// Stand-in for the Weibo SDK (com.sina.weibo.sdk): text part of a message.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
    public String title;
}
