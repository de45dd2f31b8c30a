package cn.dallevan.ftimpl.message.modules.cmd;

import cn.dallevan.ftimpl.message.modules.MsgEntity;

/**
 * A command message; command names what the SDK must do, e.g. "antiAddictionExit".
 */
public class CmdMsgEntity extends MsgEntity {

    public String command;

    public CmdMsgEntity(MsgEntity entity) {
        super(entity);
    }
}
