/*
 * Popup message entity that adds a page URL and a noneExit flag to the base message fields, both
 * serialized by Gson under those names; copyFrom refreshes an existing entity in place from a
 * newer one.
 */
package cn.dallevan.ftimpl.message.modules.popup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.ftimpl.message.modules.MsgEntity;

public class PopupMsgEntity extends MsgEntity {

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("noneExit")
    public boolean noneExit;

    public PopupMsgEntity(MsgEntity entity) {
        super(entity);
    }

    public void copyFrom(PopupMsgEntity entity) {
        super.copyFrom(entity);
        this.url = entity.url;
        this.noneExit = entity.noneExit;
    }
}
