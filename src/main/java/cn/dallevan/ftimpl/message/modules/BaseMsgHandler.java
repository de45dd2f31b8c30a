/*
 * Queues messages for the current scene and shows them one at a time, highest priority first,
 * through a subclass-supplied UI step. handleMsg and scene changes wait in runAfterInit until the
 * model created by init() reports completion. Incoming messages are dropped if outside their time
 * window, inserted into the model, and then the scene's messages are fetched. Messages with a
 * positive displayDelayTime get a timer, and the rest replace the instant queue.
 * notifyNextInstantMsgToShow uses isShowingMsgUI to keep a single message on screen until its
 * ConsumeMsgListener fires. destroy() stops further showing and cancels pending timers.
 */
package cn.dallevan.ftimpl.message.modules;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.thread.TaskDispatcher;
import cn.dallevan.base.thread.task.NGRunnableEnum;
import cn.dallevan.base.thread.task.NGRunnablePriority;
import cn.dallevan.base.thread.task.PrioritizedRunnable;
import cn.dallevan.base.utils.AsyncResult;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.ftimpl.message.MsgFacade;
import cn.dallevan.ftimpl.message.MsgStat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;

public abstract class BaseMsgHandler<T extends MsgEntity> implements MsgSceneCtrl.OnSceneChangeListener {

    /**
     * Null until init() creates it, so model calls are made only from paths that run after init
     * completes.
     */
    protected FTMsgModel<T> model;
    /**
     * Set while holding the initCallbacks lock, so runAfterInit either queues a callback before
     * the flip or runs it directly, and none is lost.
     */
    private volatile boolean hasModuleInit = false;
    /**
     * Callbacks waiting for init. They are run once and cleared when the model reports completion.
     */
    private Set<ModuleInitCallback> initCallbacks = new HashSet<>();
    /**
     * Guarded by instantMsgQueueLock rather than by itself, because updateInstantMsgQueue replaces
     * the queue object.
     */
    private PriorityQueue<T> instantMsgQueue = new PriorityQueue<>();
    private final Object instantMsgQueueLock = new Object();
    /**
     * One pending timer per entityId, so a fetch that returns an already scheduled message does
     * not schedule it again.
     */
    private Map<String, Future> delayFutures = new ConcurrentHashMap<>();
    /**
     * True from the moment a message is polled until its consume listener fires or it is found
     * expired.
     */
    private boolean isShowingMsgUI = false;
    private boolean handlerDestroyed = false;

    // Higher priority comes first
    private Comparator<T> priorityComparator = new Comparator<T>() {
        @Override
        public int compare(T lhs, T rhs) {
            // Example: lhs.priority 3 and rhs.priority 1 gives -1, so the priority-3 message is
            // polled first.
            if (rhs.priority > lhs.priority) {
                return 1;
            } else if (rhs.priority < lhs.priority) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    protected abstract FTMsgModel createMsgModel();

    /**
     * Runs when a DelayMsgTask fires. The message joins the instant queue and is shown now, or
     * after the message currently on screen is consumed.
     */
    public void onDelayMsgTimeout(T msgEntity) {
        LogHelper.d(getLogTag(), "onDelayMsgTimeout, msgEntity:" + msgEntity.entityId);
        model.resetDelayTimeout(msgEntity);
        synchronized (instantMsgQueueLock) {
            instantMsgQueue.offer(msgEntity);
        }
        notifyNextInstantMsgToShow();
    }

    private void handleMsgOfScene(final int currentScene) {
        LogHelper.d(getLogTag(), "handleMsgOfCurrentScene currentScene:" + currentScene);
        // The callback splits the scene's valid messages by delay. An empty or null list changes
        // nothing.
        model.fetchData(currentScene, new FTMsgModel.GetDataCallback<List<T>>() {
            @Override
            public void onGetDataComplete(List<T> currentValidMsgList) {

                int size = currentValidMsgList != null ? currentValidMsgList.size() : 0;
                LogHelper.d(getLogTag(), "handleMsgOfCurrentScenequeryValidData size:" + size);
                if (size == 0) {
                    return;
                }

                List<T> instantMsgList = new ArrayList();
                List<T> delayMsgList = new ArrayList<>();
                for (T msg : currentValidMsgList) {
                    // Only a positive delay goes to a timer. Zero or negative is shown at once.
                    if (msg.displayDelayTime > 0) {
                        delayMsgList.add(msg);
                    } else {
                        instantMsgList.add(msg);
                    }
                }

                // The instant queue is replaced first, and this may already start showing a
                // message before the timers are set.
                updateInstantMsgQueue(instantMsgList);
                updateDelayMsgList(delayMsgList);
                onMsgQueueUpdated();
            }
        });
    }

    private void runAfterInit(ModuleInitCallback callback) {
        LogHelper.d(getLogTag(), "checkInit, mHasModuleInit:" + hasModuleInit);
        synchronized (initCallbacks) {
            if (!hasModuleInit) {
                initCallbacks.add(callback);
                return;
            }
        }
        // Runs outside the lock, on the caller's thread, once init is done.
        callback.onInitComplete();
    }

    /**
     * Keeps a message only if server time is strictly between startTime and endTime, reading the
     * time for each message. Example: startTime 100, endTime 200, time 200 gives a dropped message
     * that is reported as failed.
     */
    private List<cn.dallevan.ftimpl.message.model.MsgEntity> filterInvalidMsg(List<cn.dallevan.ftimpl.message.model.MsgEntity> msgs) {
        List<cn.dallevan.ftimpl.message.model.MsgEntity> msgResult = new ArrayList<>();
        for (cn.dallevan.ftimpl.message.model.MsgEntity msgInfo : msgs) {
            long curTime = MsgFacade.getInstance().getServerTimeMillis();
            if (msgInfo.endTime > curTime && curTime > msgInfo.startTime) {
                msgResult.add(msgInfo);
            } else {
                MsgStat.statMsgHandledFail(msgInfo, "endtime expired");
                LogHelper.w(getLogTag(), "filterInvalidMsg:" + msgInfo.msgId);
            }
        }
        return msgResult;
    }

    public void handleMsg(final List<cn.dallevan.ftimpl.message.model.MsgEntity> msgs) {
        final int msgEntityListSize = msgs == null ? 0 : msgs.size();
        LogHelper.d(getLogTag(), "handleMsg, msg size:" + msgEntityListSize);
        if (msgEntityListSize == 0) {
            return;
        }
        runAfterInit(new ModuleInitCallback() {
            @Override
            public void onInitComplete() {
                LogHelper.d(getLogTag(), "handleMsg onInitComplete, msg size:" + msgEntityListSize);
                List list = filterInvalidMsg(msgs);
                LogHelper.d(getLogTag(), "handleMsg onInitComplete after filter msg size:" + list.size());
                LogHelper.d(getLogTag(), "insertData to local msg size:" + list.size());
                // Inserted before the scene fetch so the fetch can return the new messages.
                model.insertMsgs(list);
                //处理当前场景下的消息
                handleMsgOfScene(MsgFacade.getInstance().getScene());
            }
        });
    }

    protected abstract boolean consumeMsgOnUI(T msg, ConsumeMsgListener listener);

    protected abstract String getLogTag();

    /**
     * The method is synchronized, so only one caller polls at a time. The recursive call for an
     * expired message re-enters the same monitor.
     */
    private synchronized void notifyNextInstantMsgToShow() {
        LogHelper.d(getLogTag(), "notifyNextInstantMsgToShow[1], mIsShowingMsgUI:" + isShowingMsgUI + ", mHandlerDestroyed:" + handlerDestroyed);
        // Queued messages stay in place and are tried on the next call.
        if (handlerDestroyed || isShowingMsgUI) {
            return;
        }

        MsgEntity toShowMsg;
        synchronized (instantMsgQueueLock) {
            toShowMsg = instantMsgQueue.poll();
        }
        LogHelper.d(getLogTag(), "notifyNextInstantMsgToShow[2], toShowMsg:" + (toShowMsg != null ? toShowMsg.entityId : null));
        if (toShowMsg != null) {
            // Set before posting so a concurrent call cannot poll a second message while this one
            // is pending.
            isShowingMsgUI = true;
            // An expired message goes to the model as handled without reaching the UI, and the
            // next one is tried right away.
            if (MsgFacade.getInstance().getServerTimeMillis() > toShowMsg.endTime) {
                LogHelper.w(getLogTag(), "notifyNextInstantMsgToShow[3], consumeShowUI, msg is out of date, msgEntityId:" + toShowMsg.entityId + ", priority:" + toShowMsg.priority);
                model.onMsgParsed((T) toShowMsg);
                isShowingMsgUI = false;
                notifyNextInstantMsgToShow();
                return;
            }

            final MsgEntity msg = toShowMsg;
            // The flag clears only when the listener fires, so a consumer that never calls it
            // holds the queue. onMsgParsed runs only when consumeMsgOnUI returns true.
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    boolean isConsumeShowUI = consumeMsgOnUI((T)msg, new ConsumeMsgListener() {
                        @Override
                        public void onMsgConsumed() {
                            LogHelper.d(getLogTag(), "notifyNextInstantMsgToShow[4], onMsgConsumed");
                            isShowingMsgUI = false;
                            notifyNextInstantMsgToShow();
                        }
                    });
                    LogHelper.d(getLogTag(), "notifyNextInstantMsgToShow[3], consumeShowUI:" + isConsumeShowUI + ", msgEntityId:" + msg.entityId + ", priority:" + msg.priority);
                    if (isConsumeShowUI) {
                        model.onMsgParsed((T) msg);
                    }
                }
            });
        }
    }

    protected void updateInstantMsgQueue(List<T> msgList) {
        int msgSize = msgList != null ? msgList.size() : 0;
        LogHelper.d(getLogTag(), "updateInstantMsgQueue, msgSize:" + msgSize);
        synchronized (instantMsgQueueLock) {
            // The new queue gets the priority comparator and is sized to the list. An empty list
            // leaves the queue empty and shows nothing.
            instantMsgQueue.clear();
            if (msgSize > 0) {
                instantMsgQueue = new PriorityQueue <>(msgSize, priorityComparator);
                for (T msg : msgList) {
                    instantMsgQueue.offer(msg);
                }
            }
        }
        if (msgSize > 0) {
            notifyNextInstantMsgToShow();
        }
    }

    /**
     * Registers for scene changes before the model exists. Scene events arriving meanwhile are
     * buffered by runAfterInit. On completion, onModuleReady runs before the queued callbacks, in
     * HashSet order.
     */
    public void init() {
        LogHelper.d(getLogTag(), "init()");
        handlerDestroyed = false;
        MsgFacade.getInstance().registerSceneChangeListener(this);
        model = createMsgModel();
        model.completeResult(new AsyncResult<Boolean>() {
            @Override public void returnResult(Boolean result) {
                LogHelper.d(getLogTag(), "init() complete!");
                synchronized (initCallbacks) {
                    hasModuleInit = true;
                }
                onModuleReady();
                // Unlocked size check, repeated under the lock before draining.
                if (initCallbacks.size() > 0) {
                    synchronized (initCallbacks) {
                        if (initCallbacks.size() > 0) {
                            for (ModuleInitCallback callback : initCallbacks) {
                                callback.onInitComplete();
                            }
                            initCallbacks.clear();
                        }
                    }
                }
            }
        });
    }

    protected void onModuleReady() {

    }

    protected void updateDelayMsgList(List<T> msgList) {
        if (msgList == null) {
            return;
        }
        LogHelper.d(getLogTag(), "updateDelayMsgList, msgSize:" + msgList.size());

        for (T msg : msgList) {
            // Skips entities whose timer is still pending.
            if (delayFutures.containsKey(msg.entityId)) {
                continue;
            }
            // displayDelayTime is scaled by 1000 before scheduling. Example: 5 becomes 5000.
            long future = msg.displayDelayTime * 1000;
            ScheduledFuture scheduledFuture = TaskDispatcher.schedule(future, new DelayMsgTask(msg));
            delayFutures.put(msg.entityId, scheduledFuture);
        }
    }

    /**
     * Removes its own key before delivering, so a later fetch can schedule the same entity again.
     */
    private class DelayMsgTask extends PrioritizedRunnable {

        private T msg;

        public DelayMsgTask(T msg) {
            super(NGRunnableEnum.OTHER, NGRunnablePriority.LOWER);
            this.msg = msg;
        }

        @Override
        public void run() {
            delayFutures.remove(msg.entityId);
            BaseMsgHandler.this.onDelayMsgTimeout(msg);
        }
    }

    /**
     * cancel(false) lets a task that is already running finish. The instant queue and model are
     * left as they are, but nothing more is shown.
     */
    public void destroy() {
        handlerDestroyed = true;
        MsgFacade.getInstance().unregisterSceneChangeListener(this);
        for (Future future : delayFutures.values()) {
            future.cancel(false);
        }
        delayFutures.clear();
    }

    protected void onMsgQueueUpdated() {
    }

    /**
     * Re-fetches and splits messages for the new scene once init has completed.
     */
    @Override
    public void onSceneChanged(final int scene) {
        runAfterInit(new ModuleInitCallback() {
            @Override
            public void onInitComplete() {
                LogHelper.d(getLogTag(), "onSceneChanged after init complete, current scene:" + scene);
                handleMsgOfScene(scene);
            }
        });
    }
}
