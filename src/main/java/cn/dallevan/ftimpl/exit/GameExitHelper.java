package cn.dallevan.ftimpl.exit;

import cn.dallevan.base.event.EventPublisher;
import cn.dallevan.base.log.LogHelper;

/**
 * Exits the game from outside the adapter (e.g. the update dialogs): flushes the log and tells
 * the game with event 8, as FTAdapter does after a confirmed exit.
 */
public class GameExitHelper {

    public static void exitGame() {
        LogHelper.exit();
        EventPublisher.instance().publish(8);
    }
}
