package cn.dallevan.ftimpl.message.modules;

/**
 * Told when a message shown on the UI is done with, so the next one can be shown.
 */
public interface ConsumeMsgListener {
    void onMsgConsumed();
}
