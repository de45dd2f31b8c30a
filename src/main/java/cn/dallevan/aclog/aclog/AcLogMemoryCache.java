/*
 * Buffers committed records in memory and hands them to an IAcLogPersist in batches. addCache
 * appends to the pending list. Once the list reaches maxSize (20 by default), drainPending swaps
 * in a fresh list and the drained batch is serialized, grouped by priority and persisted. That
 * write runs on the executor if one is set, and inline otherwise. flush persists whatever is
 * pending on the calling thread, and the public entry points are synchronized on the instance so
 * swaps and appends do not interleave.
 */
package cn.dallevan.aclog.aclog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import cn.dallevan.aclog.log.Logger;

/**
 * AcLog 内存缓存
 *
 */
public class AcLogMemoryCache implements IAcLogCache {

    protected static final Logger LOG = Logger.getLogger(AcLogMemoryCache.class.getName());

    protected int maxSize = 20;
    protected final IAcLogPersist persist;
    /**
     * The initial capacity uses the default maxSize; setMaxSize later changes only the threshold
     * and the capacity of replacement lists.
     */
    protected List<AcLogRecord> pending = new ArrayList<AcLogRecord>(maxSize);
    protected Executor executor;

    /**
     * @param acLogPersist 日志持久化器
     */
    public AcLogMemoryCache(IAcLogPersist acLogPersist) {
        if (acLogPersist == null) {
            throw new IllegalArgumentException("acLogPersist null");
        }
        this.persist = acLogPersist;
    }

    private void flushIfFull() {
        if (pending.size() >= maxSize) {
            final List<AcLogRecord> records = drainPending();
            if (records == null || records.isEmpty()) {
                return;
            }

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    persistRecords(records);
                }
            };
            // Without an executor the write runs on the caller's thread while it still holds this
            // object's lock.
            Executor executor = this.executor;
            if (executor == null) {
                runnable.run();
            } else {
                executor.execute(runnable);
            }
        }
    }

    private void persistRecords(List<AcLogRecord> records) {
        if (persist == null) {
            return;
        }

        // 按优先级分组写入持久层
        Map<Integer, List<String>> groups = new HashMap<Integer, List<String>>();
        for (AcLogRecord record : records) {
            String logstr = record.serialize();
            if (logstr == null || logstr.isEmpty()) {
                continue;
            }
            int priority = record.getPriority();
            List<String> list = groups.get(priority);
            if (list == null) {
                list = new ArrayList<String>();
                groups.put(priority, list);
            }
            list.add(logstr);
        }

        Set<Map.Entry<Integer, List<String>>> set = groups.entrySet();
        for (Map.Entry<Integer, List<String>> integerListEntry : set) {
            Map.Entry<Integer, List<String>> entry = integerListEntry;
            long time = System.currentTimeMillis();
            persist.add(time, entry.getKey(), (Collection) entry.getValue());
        }
    }

    /**
     * Handing back the old list and replacing it means records added during a write land in the
     * next batch rather than being persisted twice; null means there was nothing to drain.
     */
    private List<AcLogRecord> drainPending() {
        synchronized (this) {
            if (pending.size() == 0) return null;
            List<AcLogRecord> ret = pending;
            pending = new ArrayList<AcLogRecord>(maxSize);
            return ret;
        }
    }

    public synchronized void setExecutor(Executor executor) {
        this.executor = executor;
    }

    /**
     * 缓存中的记录数达到 maxSize 时持久化到持久存储中
     */
    public synchronized void setMaxSize(int maxSize) {
        // Zero and negative values are ignored. Lowering the limit below the pending count, for
        // example 12 pending with setMaxSize(10), flushes at once.
        if (maxSize > 0) {
            this.maxSize = maxSize;
            flushIfFull();
        }
    }

    /**
     * 添加日志到缓存
     *
     * @param acRecord
     */
    @Override
    public synchronized void addCache(AcLogRecord acRecord) {
        pending.add(acRecord);
        flushIfFull();
    }

    /**
     * 将缓存到内存上的日志刷新到持久存储中
     */
    @Override
    public synchronized void flush() {
        // Unlike flushIfFull, this always writes on the calling thread and ignores the executor.
        final List<AcLogRecord> records = drainPending();
        if (records == null || records.isEmpty()) return;

        persistRecords(records);
        LOG.debug("aclog#cache#flush size " + records.size(),
                new Object[0]);
    }
}
