package cn.dallevan.ftimpl.message.modules.reddot;

import android.text.TextUtils;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AsyncResult;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.actwindow.data.ActWindow;
import cn.dallevan.ftimpl.actwindow.data.ActWindowConfig;
import cn.dallevan.ftimpl.actwindow.data.WindowItem;
import cn.dallevan.ftimpl.message.modules.BaseMsgHandler;
import cn.dallevan.ftimpl.message.modules.ConsumeMsgListener;
import cn.dallevan.ftimpl.message.modules.FTMsgModel;
import cn.dallevan.ftimpl.message.modules.MsgEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Red-dot counts per bizId (a window or an item of the act window). Two kinds are kept: prompt
 * dots from red-dot messages, cleared once their page has been seen, and operation counts set by
 * the pages (e.g. awards ready to claim), shown as numbers. A window's badge sums its items.
 * RedDotState carries the number in type and the mode in count (1 number, 0 dot).
 */
public class RedDotMsgHandler extends BaseMsgHandler<RedDotMessage> {

    private static final String TAG = "msg#RedDotMsgHandler";

    private final Map<String, Integer> promptNums = new ConcurrentHashMap<>();
    private final Map<String, Integer> optNums = new ConcurrentHashMap<>();
    private final Map<String, List<String>> windowItems = new ConcurrentHashMap<>();
    private final RedDotNotifier notifier = new RedDotNotifier();

    @Override
    protected FTMsgModel createMsgModel() {
        return new RedDotMsgModel();
    }

    @Override
    protected boolean consumeMsgOnUI(RedDotMessage msg, ConsumeMsgListener listener) {
        LogHelper.d(TAG, "consumeMsgOnUI, bizId:" + msg.bizId + ", num:" + msg.type);
        Integer old = promptNums.put(msg.bizId, msg.type);
        if (old == null || old != msg.type) {
            notifier.notifyChanged(false, changedIds(msg.bizId));
        }
        listener.onMsgConsumed();
        return true;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    public boolean hasUnreadRedDot() {
        for (Integer num : promptNums.values()) {
            if (num > 0) return true;
        }
        for (Integer num : optNums.values()) {
            if (num > 0) return true;
        }
        return false;
    }

    /**
     * The sum over every bizId that has a count.
     */
    public void queryRedDotState(AsyncResult<RedDotState> result) {
        Set<String> bizIds = new HashSet<>(promptNums.keySet());
        bizIds.addAll(optNums.keySet());
        result.returnResult(sum(bizIds));
    }

    /**
     * A window's state sums its own and its items'; an item's is its own.
     */
    public void queryForAct(String bizId, AsyncResult<RedDotState> result) {
        List<String> items = bizId != null ? windowItems.get(bizId) : null;
        if (items == null) {
            result.returnResult(stateOf(bizId));
            return;
        }
        Set<String> bizIds = new HashSet<>(items);
        bizIds.add(bizId);
        result.returnResult(sum(bizIds));
    }

    public void onActWindowUpdated(ActWindowConfig config) {
        windowItems.clear();
        if (config != null && config.actWindows != null) {
            for (ActWindow window : config.actWindows) {
                if (window == null || TextUtils.isEmpty(window.name)) continue;
                List<String> names = new ArrayList<>();
                if (window.items != null) {
                    for (WindowItem item : window.items) {
                        if (item != null && !TextUtils.isEmpty(item.name)) names.add(item.name);
                    }
                }
                windowItems.put(window.name, names);
            }
        }
        notifier.notifyChanged(true, null);
    }

    public void addListener(RedDotNotifier.RedDotNumChangeListener listener) {
        notifier.addListener(listener);
    }

    public void removeListener(RedDotNotifier.RedDotNumChangeListener listener) {
        notifier.removeListener(listener);
    }

    /**
     * Never null: a bizId without a count gives type 0.
     */
    public RedDotMessage getRedDotNumForBizId(String bizId) {
        RedDotMessage msg = new RedDotMessage(new MsgEntity());
        msg.bizId = bizId;
        msg.type = stateOf(bizId).type;
        return msg;
    }

    /**
     * Drops the prompt dot of a page that has been seen.
     */
    public void clearRedDot(String bizId) {
        if (bizId == null) return;
        Integer old = promptNums.remove(bizId);
        if (old != null && old > 0) {
            notifier.notifyChanged(false, changedIds(bizId));
        }
    }

    public void setRedDotCount(String bizId, int num) {
        if (bizId == null) return;
        Integer old = optNums.put(bizId, num);
        if (old == null ? num != 0 : old != num) {
            notifier.notifyChanged(false, changedIds(bizId));
        }
    }

    private RedDotState stateOf(String bizId) {
        Integer opt = bizId != null ? optNums.get(bizId) : null;
        if (opt != null && opt > 0) {
            return new RedDotState(opt, 1);
        }
        Integer prompt = bizId != null ? promptNums.get(bizId) : null;
        if (prompt != null && prompt > 0) {
            return new RedDotState(prompt, 0);
        }
        return new RedDotState(RedDotState.STATE_HIDDEN, 0);
    }

    private RedDotState sum(Set<String> bizIds) {
        RedDotState total = new RedDotState(RedDotState.STATE_HIDDEN, 0);
        for (String bizId : bizIds) {
            RedDotState state = stateOf(bizId);
            total.type += state.type;
            if (state.count != 0) total.count = state.count;
        }
        return total;
    }

    /**
     * The bizId and the windows that hold it.
     */
    private List<String> changedIds(String bizId) {
        List<String> ids = new ArrayList<>();
        ids.add(bizId);
        for (Map.Entry<String, List<String>> entry : windowItems.entrySet()) {
            if (entry.getValue().contains(bizId) && !ids.contains(entry.getKey())) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }

    /**
     * Keeps the red-dot messages not yet handed to the UI; content is {"bizId":..,"count":..}.
     */
    private static class RedDotMsgModel extends FTMsgModel<RedDotMessage> {

        private final List<RedDotMessage> pending = new ArrayList<>();

        @Override
        protected String getTag() {
            return TAG;
        }

        @Override
        protected void fetchData(int scene, GetDataCallback<List<RedDotMessage>> callback) {
            List<RedDotMessage> copy;
            synchronized (pending) {
                copy = new ArrayList<>(pending);
            }
            if (callback != null) {
                callback.onGetDataComplete(copy);
            }
        }

        @Override
        protected RedDotMessage parseMsg(GsonUtil.QuietJson jsonObj, MsgEntity msgEntityIns) {
            RedDotMessage msg = new RedDotMessage(msgEntityIns);
            msg.bizId = jsonObj.getAsString("bizId", "");
            msg.type = jsonObj.getAsInt("count", 0);
            return msg;
        }

        @Override
        protected boolean shouldInsert(RedDotMessage insertEntity) {
            return insertEntity != null && !TextUtils.isEmpty(insertEntity.bizId);
        }

        @Override
        protected void onMsgInserted(RedDotMessage insertEntity) {
            synchronized (pending) {
                for (int i = 0; i < pending.size(); i++) {
                    if (TextUtils.equals(pending.get(i).entityId, insertEntity.entityId)) {
                        pending.set(i, insertEntity);
                        return;
                    }
                }
                pending.add(insertEntity);
            }
        }

        @Override
        protected void onMsgParsed(RedDotMessage entity) {
            synchronized (pending) {
                pending.remove(entity);
            }
        }
    }
}
