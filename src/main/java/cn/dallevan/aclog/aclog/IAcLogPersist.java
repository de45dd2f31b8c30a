package cn.dallevan.aclog.aclog;

import java.util.Collection;
import java.util.Map;

/**
 * 日志持久化: stored log lines keyed by their integer row id.
 */
public interface IAcLogPersist {

    void add(long time, int priority, String data);

    void add(long time, int priority, Collection<String> data);

    /**
     * Lines of the given priority stored before maxTime.
     */
    Map<Integer, String> fetch(long maxTime, int priority);

    Map<Integer, String> fetch(long maxTime, int priority, int maxRecords);

    /**
     * Removes the lines stored before time.
     */
    int remove(long time);

    int remove(Collection<Integer> ids);

    /**
     * Keeps at most maxRecordSize lines, dropping the oldest.
     */
    int limitSize(int maxRecordSize);

    int getCount();

    void close();

    byte[] encrypt(byte[] bytes);

    byte[] decrypt(byte[] bytes);
}
