/*
 * Keeps popup messages grouped by cache key, both in memory and in preferences. completeResult
 * loads the stored JSON map on an IO task, replaces the in-memory map with it and drops expired
 * entries against server time before signalling the async result. Inserted messages are merged by
 * entityId under their own cache key. fetchData returns the entries stored under the current
 * account id or this model's own cache key. A parsed message is removed from keys beginning with
 * the account id, and the map is then persisted. getPersistEntry writes only entries with zero
 * display delay, all under one preference key.
 */
package cn.dallevan.ftimpl.message.modules.popup;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.thread.TaskDispatcher;
import cn.dallevan.base.thread.task.NGRunnableEnum;
import cn.dallevan.base.thread.task.NGRunnablePriority;
import cn.dallevan.base.thread.task.PrioritizedRunnable;
import cn.dallevan.base.utils.AsyncResult;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.ftimpl.message.MsgFacade;
import cn.dallevan.ftimpl.message.MsgStat;
import cn.dallevan.ftimpl.message.modules.FTMsgModel;
import cn.dallevan.ftimpl.message.modules.MsgEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PopupMsgModel extends FTMsgModel {

    private static final String tag = "";

    private static final String prefKey = "pref_key_popup_data";

    /**
     * The map itself is concurrent, but each value is a plain ArrayList; list reads and edits in
     * this class lock on the map object.
     */
    private Map<String, List<PopupMsgEntity>> popups = new ConcurrentHashMap<>();

    /**
     * Prunes popups against the server clock: an entity expires when server time is greater than
     * its endTime, so an endTime equal to server time is kept. For example, with server time 1000,
     * endTimes 900 and 1200 remove one entity and keep the key, while endTimes 900 and 950 remove
     * the whole key.
     */
    private void removeExpired(Map<String, List<PopupMsgEntity>> initObjects) {

        long serverTime = MsgFacade.getInstance().getServerTimeMillis();

        Set<String> removes = new HashSet<>();
        for (String key : popups.keySet()) {
            List<PopupMsgEntity> entities = popups.get(key);
            if (entities == null) continue;

            List<PopupMsgEntity> invalids = new ArrayList<>();
            for (PopupMsgEntity entity : entities) {
                if (serverTime > entity.endTime) {
                    invalids.add(entity);
                }
            }

            // a key whose messages have all expired is dropped as a whole
            if (invalids.size() == entities.size()) {
                // An empty list also lands here, because zero expired entities equals its size of
                // zero.
                removes.add(key);
            } else {
                for (PopupMsgEntity deleteEntity : invalids) {
                    entities.remove(deleteEntity);
                    LogHelper.d(getTag(), "delete invalid msg entityId:" + deleteEntity.entityId + ", templateId:" + deleteEntity.templateId);
                }
            }
        }

        for (String removeKey : removes) {
            popups.remove(removeKey);
        }
    }

    /**
     * Reads the stored JSON map, using an empty JSON object when nothing is stored; if parsing
     * throws it returns null, which completeResult turns into an empty map.
     */
    private Map<String, List<PopupMsgEntity>> getRoleKeyPair() {
        String data = Prefs.RESERVERD.get(prefKey, "{}");
        Type gsonAdapterType = new TypeToken<Map<String, List<PopupMsgEntity>>>() {
        }.getType();
        Map<String, List<PopupMsgEntity>> tmp = null;
        try {
            tmp = (Map<String, List<PopupMsgEntity>>) GsonUtil.gson().fromJson(data, gsonAdapterType);
        } catch (Exception e) {
            LogHelper.e(tag, "initDataFromLocalSync err:" + e.getMessage());
            e.printStackTrace();
        }
        return tmp;
    }

    @Override
    protected MsgEntity parseMsg(GsonUtil.QuietJson msgJson, MsgEntity baseEntity) {
        return buildEntity(msgJson, baseEntity);
    }

    @Override
    protected String getTag() {
        return tag;
    }

    @Override
    public void fetchData(int forceUid, FTMsgModel.GetDataCallback callback) {
        String vipUuid = Prefs.OF_VER.get("cn.dallevan.pref.account_id", "");
        String defKey = this.getCacheKey();

        Set<String> accounts = this.popups.keySet();

        List<MsgEntity> targets = new ArrayList<>();

        for (String acount : accounts) {

            // Only exact key matches are collected here, unlike removeData, which matches keys by
            // prefix.
            if (TextUtils.equals(acount, vipUuid) || TextUtils.equals(acount, defKey)) {

                // The lock keeps mergeEntity and removeData from changing the list while it is
                // being copied into targets.
                synchronized (this.popups) {
                    List<PopupMsgEntity> entities = this.popups.get(acount);
                    if (entities != null && entities.size() > 0) {
                        targets.addAll(entities);
                    }
                }

            }
        }

        callback.onGetDataComplete(targets);
    }

    @Override
    public void completeResult(final AsyncResult asyncResult) {

        // Runs on the IO queue at lower priority; asyncResult is signalled only after the map has
        // been replaced and pruned.
        PrioritizedRunnable initTask = new PrioritizedRunnable(NGRunnableEnum.IO, NGRunnablePriority.LOWER) {
            @Override
            public void run() {
                Map<String, List<PopupMsgEntity>> initData = getRoleKeyPair();
                if (initData == null) {
                    initData = new HashMap<>();
                }
                // Clearing before putAll means any messages merged before this task runs are
                // discarded.
                popups.clear();
                popups.putAll(initData);

                // The pruning happens only in memory; nothing here persists the result.
                removeExpired(initData);

                if (asyncResult != null) {
                    asyncResult.returnResult(true);
                }
            }
        };

        TaskDispatcher.enqueueChecked(initTask);
    }

    @Override
    public void onMsgParsed(MsgEntity entity) {
        removeData((PopupMsgEntity) entity);
    }

    /**
     * Removes the first entity with a matching entityId from each key that starts with the current
     * account id, then persists. With an empty account id, every key matches, since any string
     * starts with the empty string.
     */
    public void removeData(PopupMsgEntity entity) {
        LogHelper.d(tag, "removeData, msgEntityId:" + entity.entityId);

        String accountId = Prefs.OF_VER.get("cn.dallevan.pref.account_id", "");

        Iterator<String> iterator = this.popups.keySet().iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!key.startsWith(accountId)) {
                continue;
            }

            synchronized (this.popups) {

                List<PopupMsgEntity> popups = this.popups.get(key);

                if (popups != null && popups.size() > 0) {

                    for (PopupMsgEntity tempEntity : popups) {
                        if (TextUtils.equals(tempEntity.entityId, entity.entityId)) {
                            LogHelper.d(tag, "removeData, msgEntityId:" + entity.entityId + ", remove now!");
                            // The break right after the removal stops the for-each before its
                            // iterator advances past the changed list.
                            popups.remove(tempEntity);
                            break;
                        }
                    }

                }

            }
        }

        // Persistence is requested even when no entity matched.
        persistAsync();
    }

    @Override
    public void insertMsgs(List msgs) {
        super.insertMsgs(msgs);
        // The statistic counts every message in the list passed in.
        MsgStat.statActPopupCount(msgs.size());
    }

    protected PopupMsgEntity buildEntity(GsonUtil.QuietJson msgJson, MsgEntity baseEntity) {
        PopupMsgEntity entity = new PopupMsgEntity(baseEntity);
        entity.url = msgJson.getAsString("url", "");
        entity.noneExit = msgJson.getAsBoolean("noneExit");
        return entity;
    }

    @Override
    protected void onMsgInserted(MsgEntity entity) {
        mergeEntity((PopupMsgEntity) entity);
    }

    /**
     * Used by shouldInsert, so an entity with a null or empty url is never inserted.
     */
    protected boolean isValid(PopupMsgEntity entity) {
        return entity != null
                && !TextUtils.isEmpty(entity.url);
    }

    /**
     * Looks up or creates the list for the entity's cache key. Then, under the map lock, it
     * updates an entry with the same entityId in place through copyFrom, or appends the entity if
     * none matches.
     */
    protected void mergeEntity(PopupMsgEntity entity) {

        String cacheKey = entity.getCacheKey();

        List<PopupMsgEntity> popupWindows = popups.get(cacheKey);

        if (popupWindows == null) {
            popupWindows = new ArrayList<>();
            popups.put(cacheKey, popupWindows);
        }


        synchronized (popups) {

            boolean exsit = false;

            for (PopupMsgEntity item : popupWindows) {

                if (TextUtils.equals(item.entityId, entity.entityId)) {
                    item.copyFrom(entity);
                    exsit = true;
                    break;
                }

            }

            if (!exsit) {
                popupWindows.add(entity);
            }
        }

    }

    @Override
    protected Pair<String, JsonObject> getPersistEntry() {

        // Builds a separate snapshot that leaves out entities with a nonzero displayDelayTime; a
        // key whose entities all have a delay is still written, with an empty list.
        Map<String, List<PopupMsgEntity>> objects = new HashMap<>();

        for (String key : this.popups.keySet()) {

            List<PopupMsgEntity> popupMsgEntities = popups.get(key);

            if (popupMsgEntities != null) {
                List<PopupMsgEntity> list = new ArrayList<>();
                for (PopupMsgEntity entity : popupMsgEntities) {
                    if (entity.displayDelayTime == 0) {
                        list.add(entity);
                    }
                }
                objects.put(key, list);
            }
        }

        // The preference key and JSON shape match what getRoleKeyPair reads back.
        Pair<String, JsonObject> res = new Pair<>(prefKey, GsonUtil.toJsonTree(objects));
        return res;
    }

    @Override
    protected boolean shouldInsert(MsgEntity entity) {
        return isValid((PopupMsgEntity) entity);
    }
}
