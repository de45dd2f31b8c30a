/*
 * Handles command messages without showing UI. On the UI thread it publishes event 14 with empty
 * SDKParams only for one template and command pair. It then reports every message consumed and
 * returns true, so the base handler hands it to the model's onMsgParsed and moves to the next.
 */
package cn.dallevan.ftimpl.message.modules.cmd;

import cn.dallevan.base.event.EventPublisher;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.message.modules.BaseMsgHandler;
import cn.dallevan.ftimpl.message.modules.ConsumeMsgListener;
import cn.dallevan.ftimpl.message.modules.FTMsgModel;

public class CmdMsgHandler extends BaseMsgHandler<CmdMsgEntity> {

    public static final String TAG = "msg#CmdMsgHandler";

    @Override
    public FTMsgModel createMsgModel() {
        return new CmdMsgModel();
    }

    @Override
    protected boolean consumeMsgOnUI(CmdMsgEntity msg, ConsumeMsgListener listener) {
        LogHelper.d(TAG, "consumeMsgOnUI, msg:" + msg.entityId);
        if(msg.templateId == 900001) {//防沉迷退出指令
            if("antiAddictionExit".equals(msg.command)) {
                EventPublisher.instance().publish(14, new SDKParams());
            }
        }
        // Firing the listener first lets the base handler poll and post the next message before
        // this one reaches onMsgParsed.
        listener.onMsgConsumed();
        return true;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
