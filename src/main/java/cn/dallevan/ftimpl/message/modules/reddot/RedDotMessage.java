package cn.dallevan.ftimpl.message.modules.reddot;

import cn.dallevan.ftimpl.message.modules.MsgEntity;

/**
 * A red-dot message: bizId names the window or item, type is its number of new things.
 */
public class RedDotMessage extends MsgEntity {

    public String bizId;

    public int type;

    public RedDotMessage(MsgEntity entity) {
        super(entity);
    }
}
