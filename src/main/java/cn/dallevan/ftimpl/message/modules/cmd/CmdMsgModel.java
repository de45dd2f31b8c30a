/*
 * Keeps command messages in an in-memory list. Entities enter through onMsgInserted, fetchData
 * returns the list for any scene, and onMsgParsed removes them. Parsing wraps the base entity and
 * adds a command string. Add and remove lock on the list itself.
 */
package cn.dallevan.ftimpl.message.modules.cmd;

import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.message.modules.FTMsgModel;
import cn.dallevan.ftimpl.message.modules.MsgEntity;

import java.util.ArrayList;
import java.util.List;

public class CmdMsgModel extends FTMsgModel {

    private static final String TAG = "msg#CmdMsgModel";

    private List<CmdMsgEntity> commands = new ArrayList<>(4);

    @Override
    protected MsgEntity parseMsg(GsonUtil.QuietJson msgJson, MsgEntity baseMsgEntity) {
        return buildCmdEntity(msgJson, baseMsgEntity);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * The scene is ignored. The callback receives the list object itself, not a copy.
     */
    @Override
    public void fetchData(int scene, GetDataCallback callback) {
        if(callback != null) {
            callback.onGetDataComplete(commands);
        }
    }

    /**
     * List.remove(Object) removes only the first element equal to cmd.
     */
    public void removeCommand(CmdMsgEntity cmd) {
        if(cmd != null) {
            synchronized (commands) {
                commands.remove(cmd);
            }
        }
    }

    @Override
    public void onMsgParsed(MsgEntity msg) {
        removeCommand((CmdMsgEntity) msg);
    }

    protected CmdMsgEntity buildCmdEntity(GsonUtil.QuietJson msgJson, MsgEntity baseMsgEntity) {
        CmdMsgEntity cmdMsgEntity = new CmdMsgEntity(baseMsgEntity);
        // An empty string is passed as the fallback for a missing command key.
        cmdMsgEntity.command = msgJson.getAsString("command", "");
        return cmdMsgEntity;
    }

    protected void addCommand(CmdMsgEntity cmd) {
        synchronized (commands) {
            commands.add(cmd);
        }
    }

    @Override
    protected void onMsgInserted(MsgEntity msg) {
        addCommand((CmdMsgEntity) msg);
    }

}
