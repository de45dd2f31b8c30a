/*
 * Reports message-module events through LogHelper's stat builder: each method starts an event for
 * a BizStat key, adds string extras, marks it succ or fail and calls done to emit it. Receipt and
 * handled events share fillMsgStat for the original message's extra fields, and popup events can
 * emit a second error event next to the main one.
 */
package cn.dallevan.ftimpl.message;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.ftimpl.message.model.MsgEntity;
import cn.dallevan.ftimpl.message.modules.reddot.RedDotMessage;
import cn.dallevan.ftimpl.message.modules.popup.PopupMsgEntity;

public class MsgStat {

    private static final String TAG = "msg#MsgStat";

    private static final String KEY_MSG_ID = "msgId";
    private static final String KEY_TEMPLATE_ID = "templateId";
    private static final String KEY_BIZ_ID = "bizId";
    private static final String KEY_ERR_MSG = "errMsg";

    /**
     * Called by MsgDispatcher once per message while it is grouped, before any handler runs.
     */
    public static void statReceiveNewMsg(MsgEntity msgEntity) {
        LogHelper.Stat stat = LogHelper.stat(BizStat.MSG_RECEIVE_NEW)
                .ext(KEY_MSG_ID, msgEntity.msgId)
                .ext(KEY_TEMPLATE_ID, String.valueOf(msgEntity.templateId));
        fillMsgStat(stat, msgEntity);
        stat.succ()
                .done();
    }

    /**
     * Two MsgEntity types meet here: extraMsg is the modules variant, written in full to avoid
     * clashing with the imported model type, while originMsg is the model type whose extra fields
     * are added.
     */
    public static void statMsgHandled(String msgId, int templateId, cn.dallevan.ftimpl.message.modules.MsgEntity extraMsg,MsgEntity originMsg) {
        LogHelper.Stat stat = LogHelper.stat(BizStat.MSG_HANDLED)
                .ext(KEY_MSG_ID, msgId)
                .ext(KEY_TEMPLATE_ID, String.valueOf(templateId));
        // Only red-dot messages add their activity business id.
        if (extraMsg instanceof RedDotMessage) {
            stat.ext("actBizId", ((RedDotMessage)extraMsg).bizId);
        }
        fillMsgStat(stat, originMsg);

        stat.succ()
                .done();
    }

    private static void fillMsgStat(LogHelper.Stat stat, MsgEntity msgEntity) {
        // A null message only leaves the extra fields out and logs a warning; the caller still
        // emits the event.
        if (msgEntity != null) {
            stat.ext("caller", msgEntity.extra.caller)
                    .ext("showType", String.valueOf(msgEntity.extra.showType))
                    .ext("sourceType", msgEntity.extra.sourceType)
                    .ext("sourceId", msgEntity.extra.sourceId)
                    .ext("msgEntityId", msgEntity.entityId)
                    .ext("template", msgEntity.extra.template);
        } else {
            LogHelper.w(TAG, "statServerEx err! msgEntity is null");
        }
    }

    public static void statMsgHandledFail(MsgEntity msgEntity, String errMsg) {
        // Shares the event key with statMsgHandled and is told apart by fail() and the error text.
        LogHelper.stat(BizStat.MSG_HANDLED)
                .ext(KEY_MSG_ID, msgEntity.msgId)
                .ext(KEY_TEMPLATE_ID, String.valueOf(msgEntity.templateId))
                .ext(KEY_ERR_MSG, errMsg)
                .fail()
                .done();
    }

    public static void statPopupDisplay(PopupMsgEntity popupMsg,boolean succ) {
        LogHelper.stat(BizStat.MSG_ACT_POPUP_DISPLAY)
                .ext("webState", String.valueOf(succ))
                .ext("msgId",popupMsg.msgId)
                .succ()
                .done();
        // A failed display is reported twice: in the display event with webState false and as its
        // own error event.
        if (!succ) {
            LogHelper.stat(BizStat.MSG_ACT_POPUP_SHOW_ERR)
                    .ext("msgId",popupMsg.msgId)
                    .succ()
                    .done();
        }
    }

    public static void statPopupCloseByUser(PopupMsgEntity popupMsg, int webState) {
        LogHelper.stat(BizStat.MSG_ACT_POPUP_CLOSE_BY_USER)
                .ext("webState", String.valueOf(webState))
                .ext("msgId",popupMsg.msgId)
                .succ()
                .done();
        // A webState of 0 also raises an error-close event; any other value logs only the close
        // event.
        if (webState == 0) {
            LogHelper.stat(BizStat.MSG_ACT_POPUP_ERR_CLICK_CLOSE)
                    .ext("msgId",popupMsg.msgId)
                    .succ()
                    .done();
        }
    }

    public static void statPopupClickRefresh(PopupMsgEntity popupMsg) {
        LogHelper.stat(BizStat.MSG_ACT_POPUP_CLICK_REFRESH)
                .ext("msgId",popupMsg.msgId)
                .succ()
                .done();
    }

    public static void statActPopupCount(int popupCount) {
        LogHelper.stat(BizStat.MSG_ACT_POPUP_COUNT)
                .ext("popupCount",String.valueOf(popupCount))
                .succ()
                .done();
    }
}
