/*
 * Hands out new-message lists to a single listener, creating a polling MsgPuller the first time
 * startReceiveMessage runs. Every call goes through the IMsgFetcher interface, so each listener
 * callback comes from whatever fetcher is installed. Before the first start, both requestNewMsg
 * and stopReceiveMessage do nothing. The fetcher is kept after a stop, so a later start reuses the
 * same instance.
 */
package cn.dallevan.ftimpl.message.model;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.ftimpl.message.model.config.MsgPuller;

import java.util.List;

public class MsgFetcher {
    private static final String TAG = "msg#MsgFetcher";

    /**
     * Stays null until startReceiveMessage; the null checks in the other methods depend on that.
     */
    private IMsgFetcher fetcher;


    public void requestNewMsg() {
        if (fetcher != null) {
            fetcher.requestImmediatelyForNewMsg();
        }
    }

    public void startReceiveMessage(OnMsgReceiveListener onGetNewMsgCallback) {
        if (fetcher == null) {
            fetcher = new MsgPuller();
        }
        LogHelper.d(TAG, "startReceiveMessage");
        fetcher.startListenForNewMsg(onGetNewMsgCallback);
    }

    public void stopReceiveMessage(OnMsgReceiveListener onGetNewMsgCallback) {
        if (fetcher != null) {
            fetcher.unRegisterForNewMsg(onGetNewMsgCallback);
        }
    }


    /**
     * Contract for the fetcher: start begins delivery to the callback, the immediate call triggers
     * one extra fetch, and unregister ends delivery.
     */
    public interface IMsgFetcher {


        void startListenForNewMsg(OnMsgReceiveListener onGetNewMsgCallback);

        void requestImmediatelyForNewMsg();

        void unRegisterForNewMsg(OnMsgReceiveListener onGetNewMsgCallback);
    }

    public interface OnMsgReceiveListener {
        void onReceiveNewMsg(List<MsgEntity> newMsgList);
    }

}
