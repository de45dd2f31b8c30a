package cn.dallevan.ftimpl.message.modules.tip;

import cn.dallevan.ftimpl.message.modules.MsgEntity;

/**
 * A tip message; desc is the text of the banner.
 */
public class TipMsgEntity extends MsgEntity {

    public String desc;

    public TipMsgEntity(MsgEntity entity) {
        super(entity);
    }
}
