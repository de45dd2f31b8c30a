/*
 * Gson-serialized log entry holding a content type, a log type and the text, each under the same
 * name as its field.
 */
package cn.dallevan.stats;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LogRecord {

    @Expose
    @SerializedName("contentType")
    public int contentType;

    @Expose
    @SerializedName("logType")
    public int logType;

    @Expose
    @SerializedName("content")
    public String content;
}
