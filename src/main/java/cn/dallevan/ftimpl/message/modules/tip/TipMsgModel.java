/*
 * Holds tip messages in a list kept only in memory. Inserted messages are appended, parsed
 * messages are removed, and fetchData hands that same list to the callback. Adding and removing
 * lock on the list.
 */
package cn.dallevan.ftimpl.message.modules.tip;

import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.message.modules.FTMsgModel;
import cn.dallevan.ftimpl.message.modules.MsgEntity;

import java.util.ArrayList;
import java.util.List;

public class TipMsgModel extends FTMsgModel {

    private static final String tag = "";

    /**
     * The list starts with capacity 4 and grows as needed.
     */
    private List<TipMsgEntity> entities = new ArrayList<>(4);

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
        if (callback != null) {
            // The callback receives the live list rather than a copy, so later inserts and
            // removals show through it.
            callback.onGetDataComplete(entities);
        }
    }

    @Override
    public void onMsgParsed(MsgEntity entity) {
        removeData((TipMsgEntity) entity);
    }

    public void removeData(TipMsgEntity entity) {
        if (entity != null) {
            synchronized (entities) {
                // List.remove matches by equals and removes only the first equal element.
                entities.remove(entity);
            }
        }
    }

    protected TipMsgEntity buildEntity(GsonUtil.QuietJson msgJson, MsgEntity baseEntity) {
        TipMsgEntity entity = new TipMsgEntity(baseEntity);
        entity.desc = msgJson.getAsString("desc", "");
        return entity;
    }

    @Override
    protected void onMsgInserted(MsgEntity entity) {
        addEntity((TipMsgEntity) entity);
    }

    protected void addEntity(TipMsgEntity entity) {
        synchronized (entities) {
            entities.add(entity);
        }
    }
}
