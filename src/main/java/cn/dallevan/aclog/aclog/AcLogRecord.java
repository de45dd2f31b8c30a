/*
 * Base for loggable records. Callers fill an extras map through put-style methods, then commit
 * runs the beforeCommit, prepare and afterCommit hooks and hands the record to its logger's cache.
 * Subclasses supply prepare and serialize, may override getPriority, and extend the shared
 * RESERVED_KEYS set that put consults. T is the type the chaining methods return, produced by an
 * unchecked cast of this.
 */
package cn.dallevan.aclog.aclog;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import cn.dallevan.aclog.log.Logger;

public abstract class AcLogRecord<T> {

    protected static final Logger LOG = Logger.getLogger(AcLogRecord.class.getName());
    /**
     * Static, so one set is shared by every subclass; subclasses add to it from their static
     * initializers.
     */
    protected static final HashSet<String> RESERVED_KEYS = new HashSet<String>(10);

    protected final Map<String, String> extras = new ConcurrentHashMap<String, String>();
    protected AcLogger manager = null;
    protected boolean urgent;

    public AcLogRecord(AcLogger logger) {
        // The assert only runs when assertions are enabled, which is why addToCache checks for a
        // null manager again.
        assert logger != null;
        this.manager = logger;
    }

    private void addToCache() {
        if (manager == null) {
            return;
        }

        IAcLogCache cache = manager.getCache();
        if (cache != null) {
            cache.addCache(this);
        }
    }

    public T putInt(String key, int value) {
        String s = String.valueOf(value);
        return put(key, s);
    }

    public T putBoolean(String key, boolean value) {
        // Booleans are stored as 1 or 0 through putInt and put, so reserved keys are filtered the
        // same way.
        int v = value ? 1 : 0;
        return putInt(key, v);
    }

    public T putAll(Map<String, String> params) {
        if (null == params || params.isEmpty()) {
            return (T) this;
        }
        Set<Map.Entry<String, String>> set = params.entrySet();
        Map.Entry<String, String> entry;
        String key;
        String value;
        for (Map.Entry<String, String> stringStringEntry : set) {
            entry = stringStringEntry;
            key = entry.getKey();
            value = entry.getValue();
            put(key, value);
        }
        return (T) this;
    }

    public T put(String key, String value) {
        if (isReserved(key)) {
            return (T) this;
        }
        return putValue(key, value);
    }

    protected T putValue(String key, String value) {
        // Null is stored as an empty string; this method does not check reserved keys, which put
        // does before calling it.
        if (value == null) value = "";
        extras.put(key, value);
        return (T) this;
    }

    protected abstract void prepare();

    protected boolean isReserved(String key) {
        return RESERVED_KEYS.contains(key);
    }

    /**
     * 日志优先级
     *
     * @return 返回日志的优先级
     */
    protected int getPriority() {
        return 2;
    }

    /**
     * 序列化
     *
     * @return
     */
    protected abstract String serialize();

    /**
     * 提交日志
     */
    public void commit() {
        execute();
        addToCache();
    }

    /**
     * 日志紧急上报
     *
     * @return
     */
    public T markUrgent() {
        // Read by AcLogger.uploadRecord after a failed upload: urgent records are written straight
        // to persistence instead of going back into the cache.
        urgent = true;
        return (T) this;
    }

    public boolean isUrgent() {
        return urgent;
    }

    protected void execute() {
        beforeCommit();
        prepare();
        afterCommit();
    }

    protected void beforeCommit() {
    }

    protected void afterCommit() {
    }

}
