package cn.dallevan.ftimpl.message.modules;

import cn.dallevan.base.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles messages of categories without a handler of their own: it keeps none of them.
 */
public class DefaultMsgHandler extends BaseMsgHandler<MsgEntity> {

    private static final String TAG = "msg#DefaultMsgHandler";

    @Override
    protected FTMsgModel createMsgModel() {
        return new FTMsgModel<MsgEntity>() {
            @Override
            protected String getTag() {
                return TAG;
            }

            @Override
            protected void fetchData(int scene, GetDataCallback<List<MsgEntity>> callback) {
                if (callback != null) {
                    callback.onGetDataComplete(new ArrayList<MsgEntity>());
                }
            }

            @Override
            protected boolean shouldInsert(MsgEntity insertEntity) {
                return false;
            }

            @Override
            protected void onMsgInserted(MsgEntity insertEntity) {
            }

            @Override
            protected void onMsgParsed(MsgEntity entity) {
            }

            @Override
            protected MsgEntity parseMsg(GsonUtil.QuietJson jsonObj, MsgEntity msgEntityIns) {
                return msgEntityIns;
            }
        };
    }

    @Override
    protected boolean consumeMsgOnUI(MsgEntity msg, ConsumeMsgListener listener) {
        listener.onMsgConsumed();
        return true;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }
}
