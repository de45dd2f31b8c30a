package com.torbenix.ejoysdk.utils;

/**
 * Outcome of a utility call: code 0 is success, extObj carries the value.
 */
public class ResultInfo {
    public int code;
    public String msg;
    public Object extObj;

    public ResultInfo(int code, String msg, Object extObj) {
        this.code = code;
        this.msg = msg;
        this.extObj = extObj;
    }

    public boolean isSucc() {
        return code == 0;
    }
}
