/*
 * Base class for message models keyed to one entity type. insertMsgs takes server messages and
 * Base64-decodes each one's content into JSON. It has the subclass parse that JSON, filters the
 * result through shouldInsert and passes kept entities to onMsgInserted and MsgStat. After the
 * whole batch, persistAsync queues one low-priority IO task. That task writes whatever
 * getPersistEntry returns into the reserved prefs. The base getPersistEntry returns null, so
 * nothing is stored unless a subclass overrides it.
 */
package cn.dallevan.ftimpl.message.modules;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.google.gson.JsonObject;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.role.RoleInfo;
import cn.dallevan.base.thread.TaskDispatcher;
import cn.dallevan.base.thread.task.NGRunnableEnum;
import cn.dallevan.base.thread.task.NGRunnablePriority;
import cn.dallevan.base.thread.task.PrioritizedRunnable;
import cn.dallevan.base.utils.AsyncResult;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.ftimpl.message.MsgStat;

import java.util.List;

public abstract class FTMsgModel<T extends MsgEntity> {
    private static final String KEY_SERVER_ID = "serverId";
    private static final String KEY_ROLE_ID = "roleId";


    protected abstract String getTag();


    public interface GetDataCallback<D> {
        void onGetDataComplete(D data);
    }

    protected abstract void fetchData(int cacheSize, GetDataCallback<List<T>> dataCallbacks);


    /**
     * Reports true to the caller's AsyncResult; a null result is ignored.
     */
    protected void completeResult(AsyncResult<Boolean> result) {
        if (result != null) {
            result.returnResult(true);
        }
    }

    protected abstract void onMsgParsed(T entity);

    /**
     * Reads the cached role; with none, both halves of the pair are null.
     */
    private Pair<String, String> getRoleKeyPair() {
        RoleInfo cacheRoleInfo = PersistHelper.get("ft_role_data", null);
        String serverId = null;
        String roleId = null;
        if (cacheRoleInfo != null) {
            serverId = cacheRoleInfo.getZoneId();
            roleId = cacheRoleInfo.getRoleId();
        }
        return new Pair<>(serverId, roleId);
    }

    public void insertMsgs(List<cn.dallevan.ftimpl.message.model.MsgEntity> msgList) {
        for (cn.dallevan.ftimpl.message.model.MsgEntity msgEntityServer : msgList) {

            MsgEntity MsgEntityIns = new MsgEntity(msgEntityServer);
            MsgEntity parsedEntity = null;
            // When the content is empty, fails to decode or is not valid JSON, parsedEntity stays
            // null and is still passed to shouldInsert.
            if (!TextUtils.isEmpty(msgEntityServer.content)) {
                String jsonStr = null;
                try {
                    jsonStr = new String(Base64.decode(msgEntityServer.content, Base64.DEFAULT));
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.w(getTag(), "base64 decode error:" + e.getMessage() + ", content:" + msgEntityServer.content);
                }
                if (!TextUtils.isEmpty(jsonStr)) {
                    GsonUtil.QuietJson jsonObj = GsonUtil.toQuietJson(jsonStr);
                    if (jsonObj != null) {
                        parsedEntity = parseMsg(jsonObj, MsgEntityIns);
                    }
                }

            }
            final T insertEntity = (T) parsedEntity;
            if (!shouldInsert(insertEntity)) {
                continue;
            }
            onMsgInserted(insertEntity);
            MsgStat.statMsgHandled(msgEntityServer.msgId, msgEntityServer.templateId, insertEntity, msgEntityServer);
        }
        // Runs once per batch, not once per message, so the whole batch needs only one prefs
        // write.
        persistAsync();
        LogHelper.d(getTag(), "insertData finish! " + msgList.size());

    }

    protected void persistAsync() {
        final PrioritizedRunnable cacheAsyncTask = new PrioritizedRunnable(NGRunnableEnum.IO, NGRunnablePriority.LOWER) {
            @Override
            public void run() {
                Pair<String, JsonObject> cacheObj = getPersistEntry();

                // The task quits without writing when the entry, its key or its JSON is missing,
                // which is the case with the default getPersistEntry.
                if (cacheObj == null || TextUtils.isEmpty(cacheObj.first) || cacheObj.second == null) {
                    LogHelper.w(getTag(), "triggerPersistAsync exit for cacheObj is null:" + cacheObj);
                    return;
                }
                String key = cacheObj.first;
                JsonObject cacheValue = cacheObj.second;
                // apply() queues the prefs write instead of blocking the IO thread.
                Prefs.RESERVERD.getEditor().putString(key, cacheValue.toString()).apply();

            }
        };

        TaskDispatcher.enqueueChecked(cacheAsyncTask);
    }

    protected abstract void onMsgInserted(T insertEntity);


    protected abstract T parseMsg(GsonUtil.QuietJson jsonObj, MsgEntity MsgEntityIns);

    /**
     * The key comes from the cached role through MsgEntity.buildCacheKey; with no cached role it
     * is the bare account id.
     */
    protected String getCacheKey() {
        Pair<String, String> roleKeyPair = getRoleKeyPair();
        String serverId = roleKeyPair.first;
        String roleId = roleKeyPair.second;
        return MsgEntity.buildCacheKey(roleId, serverId);
    }

    public void resetDelayTimeout(T entity) {
        LogHelper.d(getTag(), "updateMsgDelayTimeout:" + entity.entityId);
        // Zeroing the delay is only written to storage if a subclass's persist entry includes this
        // entity.
        entity.displayDelayTime = 0;
        persistAsync();
    }


    protected Pair<String, JsonObject> getPersistEntry() {
        return null;
    }

    protected boolean shouldInsert(T insertEntity) {
        return true;
    }
}
