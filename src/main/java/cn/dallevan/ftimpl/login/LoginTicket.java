/*
 * Holds the login response as parsed by Gson in LoginHandler, with each field bound to its JSON
 * key through @SerializedName. LoginHandler reads the token and user id for storage and cookies,
 * the real-name info for persisted status, the popup list for post-login pages, and ex as a JSON
 * string.
 */
package cn.dallevan.ftimpl.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.login.h5page.H5PageConfigItem;

import java.util.List;
import java.util.Map;

public class LoginTicket {

    /**
     * Has the same value as REJECT_TYPE_FORCE, so a rejectType of 2 matches both constants.
     */
    public static final int REJECT_TYPE_BLOCK = 2;

    /**
     * Values that rejectType is compared against.
     */
    public static final int REJECT_TYPE_TIP = 1;
    public static final int REJECT_TYPE_FORCE = 2;

    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("userId")
    private String userId;
    @Expose
    @SerializedName("timeout")
    private long timeout;
    @Expose
    @SerializedName("cpUserId")
    private String cpUserId;
    @Expose
    @SerializedName("cpCreator")
    private String cpCreator;
    @Expose
    @SerializedName("rejectMsg")
    private String rejectMsg;
    @Expose
    @SerializedName("rejectType")
    private int rejectType;

    @Expose
    @SerializedName("rejectPage")
    private String rejectPage;

    @Expose
    @SerializedName("successPageInfo")
    private SuccessPageInfo successPageInfo;

    /**
     * Raw map of extra data, re-serialized on demand by getExJson.
     */
    @Expose
    @SerializedName("ex")
    private Map ex;

    /**
     * 登录后弹出窗口的配置项目
     */
    @Expose
    @SerializedName("popupConfigList")
    private List<H5PageConfigItem> popupConfigList;

    /**
     * 实名信息
     */
    @Expose
    @SerializedName("realNameInfo")
    private RealNameInfo2 realNameInfo;

    /**
     * Returns the ex map as a JSON string, for example {"a":1} becomes "{\"a\":1}". It returns ""
     * rather than null when ex is absent.
     */
    public String getExJson() {
        if (null != this.ex) {
            return GsonUtil.gson().toJson(this.ex);
        }
        return "";
    }

    public String getToken() {
        return token;
    }

    public int getRejectType() {
        return rejectType;
    }

    public String getRejectPage() {
        return rejectPage;
    }

    public SuccessPageInfo getSuccessPageInfo() {
        return successPageInfo;
    }

    public String getUserId() {
        return userId;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getCpUserId() {
        return cpUserId;
    }

    public String getCpCreator() {
        return cpCreator;
    }

    public String getRejectMsg() {
        return rejectMsg;
    }

    /**
     * Has no Gson annotations and is set from the wall clock in milliseconds when the object is
     * created, so on a parsed ticket it marks when parsing happened.
     */
    public long createTime = System.currentTimeMillis();

    public List<H5PageConfigItem> getPopupConfigList() {
        return popupConfigList;
    }

    public RealNameInfo2 getRealNameInfo() {
        return realNameInfo;
    }

    public class SuccessPageInfo {
        @Expose
        @SerializedName("pageUrl")
        private String pageUrl;

        @Expose
        @SerializedName("pageClose")
        private int pageClose;

        public String getPageUrl() {
            return pageUrl;
        }

        public int getPageClose() {
            return pageClose;
        }
    }

    /**
     * LoginHandler persists the three int fields; personId is not stored there.
     */
    public class RealNameInfo2 {
        @Expose
        @SerializedName("realNameStatus")
        public int realNameStatus;

        @Expose
        @SerializedName("adult")
        public int adult;

        @Expose
        @SerializedName("antiAddictionStatus")
        public int antiAddictionStatus;

        @Expose
        @SerializedName("personId")
        public String personId;
    }
}
