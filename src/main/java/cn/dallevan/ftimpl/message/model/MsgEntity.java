package cn.dallevan.ftimpl.message.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A message as msg.check delivers it: the common fields plus the Base64 JSON content that the
 * category's model parses, and the report fields under "ex".
 */
public class MsgEntity extends cn.dallevan.ftimpl.message.modules.MsgEntity {

    @Expose
    @SerializedName("content")
    public String content;

    @Expose
    @SerializedName("ex")
    public Extra extra = new Extra();

    public MsgEntity() {
    }

    public static class Extra {
        @Expose
        @SerializedName("caller")
        public String caller;
        @Expose
        @SerializedName("showType")
        public int showType;
        @Expose
        @SerializedName("sourceType")
        public String sourceType;
        @Expose
        @SerializedName("sourceId")
        public String sourceId;
        @Expose
        @SerializedName("template")
        public String template;
    }
}
