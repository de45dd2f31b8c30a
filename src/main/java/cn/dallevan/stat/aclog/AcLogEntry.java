/*
 * Log event built by AcLogManager through the package-private create. commit forwards to the base
 * class only when the inherited manager field is non-null, so such entries are dropped without
 * error.
 */
package cn.dallevan.stat.aclog;

import cn.dallevan.aclog.aclog.AcLogEvent;
import cn.dallevan.aclog.aclog.AcLogger;

public class AcLogEntry extends AcLogEvent {

    private AcLogEntry(AcLogger logger, String content) {
        super(logger, content);
    }

    static AcLogEntry create(AcLogger logger, String content) {
        return new AcLogEntry(logger, content);
    }

    @Override
    protected String serialize() {
        return super.serialize();
    }

    @Override
    public void commit() {
        //防 空指针异常 logger
        if (manager != null) {
            super.commit();
        }
    }

}
