package cn.dallevan.aclog.aclog;

/**
 * Supplies fields that AcLogEvent.prepare adds to every event.
 */
public interface IAcLogAppender {

    String[] appenderKeySets();

    String getAppenderValue(String key);
}
