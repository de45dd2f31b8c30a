/*
 * Acts as the single entry point of the message module: one eagerly built instance owns the
 * fetcher, the dispatcher, the scene controller and, once started, the handler manager.
 * startReceiveMessage creates and registers the handlers and starts the fetcher with this object
 * as listener; new batches come back through onReceiveNewMsg and go to the dispatcher, which calls
 * getTemplateCategoryId and getHandler here to route them. Red-dot queries and updates go to the
 * handler of category 101000 and do nothing, or reply with RedDotState.DEFAULT, while msgCtrl is
 * null, which is the state before start and after destroy.
 */
package cn.dallevan.ftimpl.message;

import android.os.SystemClock;
import android.util.Log;

import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AsyncResult;
import cn.dallevan.ftimpl.actwindow.data.ActWindowConfig;
import cn.dallevan.ftimpl.message.model.MsgEntity;
import cn.dallevan.ftimpl.message.model.MsgFetcher;
import cn.dallevan.ftimpl.message.model.config.MsgConfig;
import cn.dallevan.ftimpl.message.modules.BaseMsgHandler;
import cn.dallevan.ftimpl.message.modules.MsgConstants;
import cn.dallevan.ftimpl.message.modules.MsgHandlerManager;
import cn.dallevan.ftimpl.message.modules.MsgSceneCtrl;
import cn.dallevan.ftimpl.message.modules.reddot.RedDotMessage;
import cn.dallevan.ftimpl.message.modules.reddot.RedDotMsgHandler;
import cn.dallevan.ftimpl.message.modules.reddot.RedDotNotifier;
import cn.dallevan.ftimpl.message.modules.reddot.RedDotState;

import java.util.List;

/**
 *   消息模块的统一入口
 */
public class MsgFacade implements MsgFetcher.OnMsgReceiveListener {

    private MsgDispatcher dispatcher = new MsgDispatcher();
    private MsgFetcher fetcher = new MsgFetcher();
    private MsgSceneCtrl sceneCtrl = new MsgSceneCtrl();
    /**
     * Null until startReceiveMessage runs and again after destroy; every red-dot method checks it
     * first, so it also serves as the started flag.
     */
    private MsgHandlerManager msgCtrl;
    /**
     * Starts at 0, which getServerTimeMillis reads as not calibrated.
     */
    private long serverTimeOffset;//相对于SystemClock.elapsedRealTime的偏移值

    private static final String TAG = "msg#MsgFacade";

    /**
     * Private so that getInstance is the only way to reach the facade.
     */
    private MsgFacade() {

    }

    /**
     * Built when the class loads, so getInstance needs no locking.
     */
    private static final MsgFacade INSTANCE = new MsgFacade();

    public static MsgFacade getInstance() {
        return INSTANCE;
    }

    /**
     * 校准服务器时间
     * @param timeInSecond
     */
    public void setTimeOffset(long timeInSecond) {
        // Example: a value of 1,000,000 when elapsedRealtime is 400,000 stores 600,000;
        // elapsedRealtime counts since boot and does not move when the device clock is changed.
        serverTimeOffset = timeInSecond - android.os.SystemClock.elapsedRealtime();
    }

    public long getServerTimeMillis() {
        // An unset offset, or one where the given value did not exceed elapsedRealtime, falls back
        // to the device wall clock.
        if (serverTimeOffset <= 0) {
            return System.currentTimeMillis();
        }
        // Continuing the example, at elapsedRealtime 450,000 this returns 1,050,000.
        return serverTimeOffset + android.os.SystemClock.elapsedRealtime();
    }

    public void setScene(int scene) {
        sceneCtrl.setScene(scene);
    }

    public int getScene() {
        return sceneCtrl.getScene();
    }

    public MsgConfig getEntranceConfig() {
        // Read from SystemConfig on each call, so a changed config is seen by the next caller.
        return SystemConfig.instance().get(MsgConfig.class);
    }

    public boolean hasRedDotState() {
        if (msgCtrl == null) {
            LogHelper.w(TAG, "hasRedDotStateForEntrance failed, msgCtrl is null!");
            return false;
        }
        // 101000：小红点消息所在的模板分类
        RedDotMsgHandler handler = (RedDotMsgHandler) msgCtrl.getHandlerByCategory(101000);
        return handler.hasUnreadRedDot();
    }

    /**
     * 获得所有入口小红点数量
     * @param redDotChanged 监听回调
     */
    public void getRedDotNumForActEntrance(AsyncResult<RedDotState> redDotChanged) {
        if (msgCtrl == null) {
            LogHelper.w(TAG,"getRedDotNumForActEntrance failed, msgCtrl is null!");
            // Replies with a default state instead of skipping, so a caller waiting on the
            // callback still gets an answer.
            redDotChanged.returnResult(RedDotState.DEFAULT);
            return;
        }
        LogHelper.d(TAG,"getRedDotNumForActEntrance");
        RedDotMsgHandler handler = (RedDotMsgHandler) msgCtrl.getHandlerByCategory(101000);
        handler.queryRedDotState(redDotChanged);
    }

    public void notifyActWindowDataChanged(ActWindowConfig actWindowConfig) {
        if (msgCtrl == null) {
            LogHelper.w(TAG,"notifyActWindowDataChanged failed, msgCtrl is null!");
            return;
        }
        LogHelper.d(TAG,"notifyActWindowDataChanged");
        RedDotMsgHandler handler = (RedDotMsgHandler) msgCtrl.getHandlerByCategory(101000);
        handler.onActWindowUpdated(actWindowConfig);
    }

    /**
     * 按活动查询小红点数量
     * @param bizId 活动业务的id
     */
    public void getRedDotNumOnChildForAct(String bizId, AsyncResult<RedDotState> redDotChanged) {
        if (msgCtrl == null) {
            LogHelper.w(TAG, "getRedDotNumOnChildForAct failed,bizId:"
                    + bizId + ", msgCtrl is null!");
            // Same default reply as getRedDotNumForActEntrance when not started.
            redDotChanged.returnResult(RedDotState.DEFAULT);
            return;
        }
        LogHelper.d(TAG, "getRedDotNumOnChildForAct: " + bizId);
        RedDotMsgHandler handler = (RedDotMsgHandler)
                msgCtrl.getHandlerByCategory(101000);
        handler.queryForAct(bizId, redDotChanged);
    }

    public void registerForRedDotNumChanged(RedDotNotifier.RedDotNumChangeListener newMsgCallback) {
        if (msgCtrl == null) {
            LogHelper.w(TAG,"registerForRedDotNumChanged failed, msgCtrl is null!");
            return;
        }
        LogHelper.d(TAG,"registerForRedDotNumChanged: " + newMsgCallback);
        RedDotMsgHandler handler = (RedDotMsgHandler)
                msgCtrl.getHandlerByCategory(101000);
        handler.addListener(newMsgCallback);
    }

    public void unRegisterForRedDotNumChanged(RedDotNotifier.RedDotNumChangeListener newMsgCallback) {
        if (msgCtrl == null) {
            LogHelper.w(TAG,"unRegisterForRedDotNumChanged failed, msgCtrl is null!");
            return;
        }
        LogHelper.d(TAG,"unRegisterForRedDotNumChanged: " + newMsgCallback);
        RedDotMsgHandler handler = (RedDotMsgHandler)
                msgCtrl.getHandlerByCategory(101000);
        handler.removeListener(newMsgCallback);
    }

    public void registerSceneChangeListener(MsgSceneCtrl.OnSceneChangeListener listener) {
        sceneCtrl.addListener(listener);
    }

    public void unregisterSceneChangeListener(MsgSceneCtrl.OnSceneChangeListener listener) {
        sceneCtrl.removeListener(listener);
    }

    public void startReceiveMessage() {
        // Checked on every call, so with red dots switched off in config nothing starts.
        if (!MsgFacade.getInstance().getEntranceConfig().isReddotOpen()) {
            LogHelper.w(TAG, "startReceiveMessage msg is not open!");
            return;
        }
        // Only the first call after creation or destroy builds the handlers; repeat calls while
        // running do nothing, so the fetcher is not started again while it runs.
        if (msgCtrl == null) {
            msgCtrl = new MsgHandlerManager();
            // Handlers are registered before the fetcher starts, so the first dispatched batch can
            // find them through getHandler.
            msgCtrl.registerHandlers();
            LogHelper.d(TAG,"startReceiveMessage");
            // Passing this makes onReceiveNewMsg the callback for fetched batches.
            fetcher.startReceiveMessage(this);
        }
    }

    public boolean hasRedDotForEntrance(String type) {
        if (msgCtrl == null) {
            LogHelper.w(TAG, "hasRedDotStateForEntrance failed, msgCtrl is null!");
            return false;
        }
        MsgConfig config = MsgFacade.getInstance().getEntranceConfig();
        // Only "mall" and "mail" map to a business id from config; any other type looks up a null
        // bizId.
        String bizId = null;
        if ("mall".equals(type)) {
            bizId = config.getMallBizId();
        } else if ("mail".equals(type)) {
            bizId = config.getMailBoxBizId();
        }
        RedDotMessage notifyBean =
                ((RedDotMsgHandler) msgCtrl.getHandlerByCategory(101000))
                        .getRedDotNumForBizId(bizId);
        // A message type above zero counts as a shown red dot.
        return notifyBean.type > 0;
    }

    public void requestImmediatelyForNewMsg() {
        LogHelper.d(TAG, "requestImmediatelyForNewMsg, msg handler has init ? "
                + (msgCtrl != null));
        // Before start or after destroy the request is skipped.
        if (msgCtrl != null) {
            LogHelper.d(TAG, "requestImmediatelyForNewMsg now!");
            fetcher.requestNewMsg();
        }
    }

    public void consumePromptRedDotState(String bizId) {
        if (msgCtrl == null) {
            LogHelper.w(TAG, "consumePromptRedDotState failed for bizId:"
                    + bizId + ", msgCtrl is null!");
            return;
        }
        LogHelper.d(TAG, "consumePromptRedDotState bizId: "+bizId);
        RedDotMsgHandler handler = (RedDotMsgHandler) msgCtrl.getHandlerByCategory(101000);
        handler.clearRedDot(bizId);
    }

    public void updateOptRedDotState(String bizId, int num) {
        if (msgCtrl == null) {
            LogHelper.w(TAG, "updateOptRedDotState failed for bizId:"
                    + bizId + ", count:" + num + ", msgCtrl is null!");
            return;
        }
        RedDotMsgHandler handler = (RedDotMsgHandler) msgCtrl.getHandlerByCategory(101000);
        handler.setRedDotCount(bizId,num);
    }

    public void destroy() {
        LogHelper.d(TAG,"destroy");
        // Fetching is stopped before the handlers it feeds are torn down.
        if (msgCtrl != null) {
            fetcher.stopReceiveMessage(this);
            msgCtrl.destroy();
            // Clearing msgCtrl puts the facade back in its unstarted state, so startReceiveMessage
            // can build everything again.
            msgCtrl = null;
        }
    }

    public int getTemplateCategoryId(int templateId) {
        // Used by MsgDispatcher to group each incoming message.
        return MsgConstants.getCategoryId(templateId);
    }

    public BaseMsgHandler getHandler(int templateCategoryId) {
        // Returns null when not started; MsgDispatcher then logs a warning and drops that
        // category.
        if (msgCtrl != null) {
            return msgCtrl.getHandlerByCategory(templateCategoryId);
        }
        return null;
    }

    @Override
    public void onReceiveNewMsg(List<MsgEntity> list) {
        Log.d(TAG, "onReceiveNewMsg:" + (list != null? list.size():0));
        // The whole batch goes to dispatch, which treats a null list as empty.
        dispatcher.dispatch(list);
    }
}
