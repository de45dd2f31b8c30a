/*
 * Gson model of one log entry, with a content type, a log number and a string value, each
 * serialized under its field's own name.
 */
package cn.melbenex.sdk.info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LogItem {

    @Expose
    @SerializedName("contentType")
    public int contentType;

    @Expose
    @SerializedName("logNum")
    public int logNum;

    @Expose
    @SerializedName("logValue")
    public String logValue;

}
