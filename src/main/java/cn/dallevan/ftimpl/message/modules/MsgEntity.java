/*
 * Describes one display message: its ids, time window, display timings, priority and the role it
 * belongs to. Ordering is by priority alone, through comparePriority. buildCacheKey joins the
 * stored account id with the server and role ids, so cached data can be kept per role.
 */
package cn.dallevan.ftimpl.message.modules;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.utils.pref.Prefs;

public class MsgEntity implements Comparable {
    /**
     * The initial msgId until a parse or copyFrom replaces it.
     */
    public static final String DEFAULT_MSG_ID = "default_msg_id";
    @Expose
    @SerializedName("templateId")
    public int templateId;
    @Expose
    @SerializedName("msgId")
    public String msgId = DEFAULT_MSG_ID;
    @Expose
    @SerializedName("msgEntityId")
    public String entityId;
    @Expose
    @SerializedName("startTime")
    public long startTime;
    @Expose
    @SerializedName("endTime")
    public long endTime;
    @Expose
    @SerializedName("displayDelayTime")
    public int displayDelayTime;
    @Expose
    @SerializedName("displayTime")
    public int displayTime;
    @Expose
    @SerializedName("priority")
    public int priority;

    @Expose
    @SerializedName("roleId")
    public String roleId;
    @Expose
    @SerializedName("serverId")
    public String serverId;


    public MsgEntity() {

    }

    public MsgEntity(MsgEntity entityS) {
        copyFrom(entityS);
    }

    /**
     * Example: account "A", server "s1", role "r9" gives "A_s1_r9". If only one id is empty, the
     * other is still joined; a null id appears as "null", e.g. "A_s1_null". The account id is read
     * with an empty-string default.
     */
    public static String buildCacheKey(String roleId, String serverId) {
        String accountId = Prefs.OF_VER.get("cn.dallevan.pref.account_id", "");
        if (TextUtils.isEmpty(serverId) && TextUtils.isEmpty(roleId)) {
            return accountId;
        }
        return accountId + "_" + serverId + "_" + roleId;
    }

    public String getCacheKey() {
        return buildCacheKey(roleId, serverId);
    }

    /**
     * Copies every declared field, so each new field must also be added here or copies will lose
     * it.
     */
    public <T extends MsgEntity> void copyFrom(T orgEntity) {
        this.msgId = orgEntity.msgId;
        this.entityId = orgEntity.entityId;
        this.templateId = orgEntity.templateId;
        this.startTime = orgEntity.startTime;
        this.endTime = orgEntity.endTime;
        this.displayDelayTime = orgEntity.displayDelayTime;
        this.displayTime = orgEntity.displayTime;
        this.priority = orgEntity.priority;
        this.roleId = orgEntity.roleId;
        this.serverId = orgEntity.serverId;
    }

    /**
     * Returns 1 when the other entity has the higher priority. An ascending sort therefore puts
     * higher priorities first: with this at 2 and the other at 5, the result is 1 and this sorts
     * after it.
     */
    public int comparePriority(MsgEntity entity) {
        int displayLevel = 0;
        if (entity.priority > priority) {
            displayLevel = 1;
        } else if (entity.priority < this.priority) {
            displayLevel = -1;
        }
        return displayLevel;
    }

    @Override
    public int compareTo(Object another) {
        // An argument that is not a MsgEntity fails the cast with ClassCastException.
        return comparePriority((MsgEntity) another);
    }
}
