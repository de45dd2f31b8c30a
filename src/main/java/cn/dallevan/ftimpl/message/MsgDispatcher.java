/*
 * Groups a batch of received messages by template category and hands each group to that category's
 * handler in one call. Category ids and handlers both come from the MsgFacade singleton, and each
 * message is reported through MsgStat as it is grouped.
 */
package cn.dallevan.ftimpl.message;

import android.util.SparseArray;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.ftimpl.message.model.MsgEntity;
import cn.dallevan.ftimpl.message.modules.BaseMsgHandler;

import java.util.ArrayList;
import java.util.List;

/**
 *   消息分发
 */
public class MsgDispatcher {

    private static final String TAG = "msg#MsgDispatcher";

    /**
     * 收到消息后，按模板分类分发给对应的处理器
     */
    public void dispatch(List<MsgEntity> list) {
        // A null list is treated as empty, so nothing is counted or dispatched.
        int size = list != null ? list.size() : 0;
        LogHelper.d(TAG, "dispatch msg size:" + size);
        // Keys are category ids; for three messages in categories 1, 2, 1 the array ends as {1:
        // [first, third], 2: [second]}, keeping arrival order inside each group.
        SparseArray<List<MsgEntity>> array = new SparseArray<>();
        for (int i = 0; i < size; i++) {
            MsgEntity msg = list.get(i);
            int id = MsgFacade.getInstance().getTemplateCategoryId(msg.templateId);
            //消息汇总
            List<MsgEntity> tempList = array.get(id);
            if (tempList == null) {
                tempList = new ArrayList<>();
                array.put(id, tempList);
            }
            tempList.add(msg);
            MsgStat.statReceiveNewMsg(msg);
        }
        // SparseArray.keyAt walks keys in ascending order, so groups are handed over by increasing
        // category id.
        for (int j = 0, len = array.size(); j < len; j++) {
            int templateCategoryId = array.keyAt(j);
            BaseMsgHandler handler = MsgFacade.getInstance().getHandler(templateCategoryId);
            if (handler != null) {
                LogHelper.d(TAG, "dispatch msg for templateCategoryId: " + templateCategoryId
                        + ", handler class:" + handler.getClass());
                handler.handleMsg(array.get(templateCategoryId));
            } else {
                LogHelper.w(TAG, "dispatch msg for templateCategoryId: " + templateCategoryId
                + ", handler is null!");
            }
        }
    }
}
