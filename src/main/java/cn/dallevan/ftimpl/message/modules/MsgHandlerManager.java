/*
 * Routes messages to a handler by category id and falls back to a default handler for unknown ids.
 * The expected order is construction, registerHandlers(), which creates and inits four category
 * handlers plus the default, and then lookups. destroy() tears every handler down and empties the
 * map, so later lookups return the destroyed default.
 */
package cn.dallevan.ftimpl.message.modules;

import android.util.SparseArray;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.ftimpl.message.modules.cmd.CmdMsgHandler;
import cn.dallevan.ftimpl.message.modules.popup.PopupMsgHandler;
import cn.dallevan.ftimpl.message.modules.reddot.RedDotMsgHandler;
import cn.dallevan.ftimpl.message.modules.tip.TipMsgHandler;

public class MsgHandlerManager {

    private SparseArray<BaseMsgHandler> handlers = new SparseArray<>();

    private BaseMsgHandler defaultHandler;

    public MsgHandlerManager() {
        defaultHandler = new DefaultMsgHandler();
    }

    /**
     * Returns the default both for unregistered ids and for any lookup made before
     * registerHandlers().
     */
    public synchronized BaseMsgHandler getHandlerByCategory(int category) {
        BaseMsgHandler targetHandler = handlers.get(category);
        if(targetHandler != null) {
            return targetHandler;
        } else {
            LogHelper.w("getHandlerByCategory return mDefaultMsgHandler, categoryId=" + category);
            return defaultHandler;
        }
    }

    public void registerHandlers() {
        handlers.put(101000, new RedDotMsgHandler());
        handlers.put(901000, new TipMsgHandler());
        handlers.put(902000, new PopupMsgHandler());
        handlers.put(900000, new CmdMsgHandler());
        // SparseArray iterates in key order, so handlers are initialised in ascending category
        // order.
        for(int i = 0; i < handlers.size(); i++) {
            handlers.valueAt(i).init();
        }

        defaultHandler.init();
    }

    public void destroy() {
        int size = handlers.size();
        for (int i = 0; i < size; i++) {
            handlers.valueAt(i).destroy();
        }
        handlers.clear();

        defaultHandler.destroy();
    }
}
