/*
 * Central manager that wires together a cache, a persistence layer, a reporter and an optional
 * appender. Events made by createEvent enter the cache on commit, and triggerPersist or flush
 * moves cached records into persistence. uploadAsync and uploadRecord run on the executor set by
 * setExecutor and upload persisted batches or a single record. Retention, row cap, batch size and
 * interval bound what persistence keeps and what each upload sends.
 */
package cn.dallevan.aclog.aclog;

import android.os.Process;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import cn.dallevan.aclog.log.Logger;

/**
 * AcLogger 自定义埋点日志管理
 */
public class AcLogger {

    public static final int ONE_SECOND = 1000;
    public static final int ONE_MINUTE = 60 * ONE_SECOND;
    public static final int ONE_HOUR = 60 * ONE_MINUTE;
    public static final int ONE_DAY = 24 * ONE_HOUR;
    /**
     * ONE_WEEK is 604800000 ms, which still fits in an int, and is the default retention.
     */
    public static final int ONE_WEEK = 7 * ONE_DAY;

    /**
     * Copied into ac_group_id of every long-term event at commit; it stays 0 until setInterval is
     * called.
     */
    private long interval = 0L;
    private Map<String, String> extras;
    /**
     * 日志的保留时间，默认7天
     */
    private long retention = ONE_WEEK;
    /**
     * 日志的个数，默认是10000
     */
    private int maxSize = MAX_CACHE_SIZE;
    /**
     * 最大日志上传个数
     */
    private int batchSize = 40;
    private Executor executor;

    private static final int MAX_CACHE_SIZE = 10000;
    private static final int MIN_CACHE_SIZE = 100;
    private static final int MAX_BATCH_SIZE = 100;
    private static final int MIN_BATCH_SIZE = 10;


    private final IAcLogCache cache;
    private final IAcLogPersist persist;
    private final IAcLogReport report;
    private final IAcLogAppender appender;

    private static final Logger LOG = Logger.getLogger(AcLogger.class.getName());

    public static final String VERSION_NAME = "1.0.2";
    public static final String BUILD_ID = String.valueOf(180622103613L);

    /**
     * @param cache    日志缓存,必需
     * @param persist  日志持久化器
     * @param report   日志上报器
     * @param appender
     */
    public AcLogger(IAcLogCache cache, IAcLogPersist persist, IAcLogReport report, IAcLogAppender appender) {
        // The appender may be null; the cache, persistence and reporter are required and cannot be
        // replaced later.
        if (cache == null || persist == null || report == null) {
            throw new IllegalArgumentException("parameter error");
        }
        this.cache = cache;
        this.persist = persist;
        this.report = report;
        this.appender = appender;
    }

    /**
     * 创建一个埋点
     *
     * @param action
     * @return
     */
    public AcLogEvent createEvent(String action) {
        return AcLogEvent.create(this, action);
    }

    /**
     * 删除过期日志
     */
    public void removeExpired() {
        if (persist != null) {
            // The cutoff passed to persistence is now minus retention, seven days back by default.
            long earliestStartTime = System.currentTimeMillis() - retention;
            persist.remove(earliestStartTime);
        }
    }

    /**
     * 异步上传日志
     *
     * @param count
     */
    public void uploadAsync(final int count) {
        execute(new Runnable() {
            @Override
            public void run() {
                uploadBatch(count);
            }
        });
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * 上传单条日志，异步执行失败走兜底方案
     *
     * @param acLogRecord
     */
    public void uploadRecord(final AcLogRecord acLogRecord) {
        if (acLogRecord == null) {
            return;
        }
        execute(new Runnable() {
            @Override
            public void run() {
                final IAcLogReport report = getReport();
                if (report == null) {
                    return;
                }
                final String payload = acLogRecord.serialize();
                if (payload == null || payload.isEmpty()) {
                    return;
                }
                report.upload(payload, new IAcLogReportListener() {
                    @Override
                    public void onUploadSuccess() {
                    }

                    // Urgent records are written to persistence at once with their payload and
                    // priority. Others go back to the memory cache and reach persistence when it
                    // fills or is flushed.
                    @Override
                    public void onUploadFailed(Exception e) {
                        LOG.error(e);
                        // 失败后，判断是否是紧急日志
                        if (acLogRecord.isUrgent()) {
                            IAcLogPersist persist = getPersist();
                            if (persist != null) {
                                persist.add(System.currentTimeMillis(), acLogRecord.getPriority(), payload);
                            }
                        } else {
                            IAcLogCache cache = getCache();
                            if (cache != null) {
                                cache.addCache(acLogRecord);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * When no executor is set the runnable is dropped, so uploadAsync and uploadRecord do nothing
     * until setExecutor is called.
     */
    void execute(Runnable runnable) {
        Executor executor = this.executor;
        if (executor != null) {
            executor.execute(runnable);
        }
    }

    public void setExtra(String key, String value) {
        // The map is created on first use; a null value removes the key rather than storing it.
        if (extras == null) {
            extras = new HashMap<String, String>();
        }
        if (value != null) {
            extras.put(key, value);
        } else {
            extras.remove(key);
        }
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }


    public void triggerPersist() {
        long time = System.currentTimeMillis();
        try {
            // A cache failure is logged rather than thrown, and the elapsed time is logged
            // together with the process id.
            cache.flush();
        } catch (Throwable e) {
            LOG.error(e);
        }

        long cost = System.currentTimeMillis() - time;
        LOG.debug("aclog#persist#triggerPersist complete time:" + cost + " pid:"
                + Process.myPid(), new Object[0]);

    }

    public void uploadBatch(int maxSendTimes) {
        // Persistence is trimmed to maxSize before fetching, and at most batchSize rows are
        // requested; maxSendTimes is passed through to fetch unchanged.
        persist.limitSize(maxSize);

        long time = System.currentTimeMillis();
        final Map<Integer, String> records = persist.fetch(time, maxSendTimes, batchSize);
        if (records == null || records.isEmpty()) {
            return;
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("aclog#upload#upload log count=" + records.size(), new Object[0]);
        }

        report.upload(records.values(), new IAcLogReportListener() {
            @Override
            public void onUploadSuccess() {
                // Rows are removed by their fetched keys only after a successful upload; a failure
                // is just logged, and nothing is removed.
                persist.remove(records.keySet());
            }

            @Override
            public void onUploadFailed(Exception e) {
                LOG.error(e);
            }
        });
    }

    /**
     * 设置日志保留时长，需大于一天
     *
     * @param interval
     */
    public void setRetention(long interval) {
        // Only values strictly above one day are accepted, so exactly 86400000 is ignored; an
        // accepted value prunes expired rows right away.
        if (interval > ONE_DAY) {
            retention = interval;
            removeExpired();
        }
    }

    /**
     * 流量日志可以用这个
     *
     * @param pageName
     */
    public void trackPageView(String pageName) {
        if (TextUtils.isEmpty(pageName)) return;
        // The page name goes into ac_type and the event is long-term, so it gets priority 2 plus
        // the group and order ids.
        AcLogEvent event = createEvent(AcLogKeys.PAGEVIEW)
                .setType(pageName)
                .markLongTerm();
        // Committing before addPage means the event's prepare computes its from fields from the
        // pages visited before this one.
        event.commit();
        AcLogSession session = AcLogSession.getInstance();
        session.addPage(pageName);
    }

    public long getInterval() {
        return interval;
    }

    /**
     * @param key
     * @return
     */
    public String getExtra(String key) {
        return extras != null ? extras.get(key) : null;
    }

    public void setMaxSize(int maxSize) {
        // Accepts 101 through 10000, so 100 itself is rejected; an accepted value trims
        // persistence immediately.
        if (MIN_CACHE_SIZE < maxSize && maxSize <= MAX_CACHE_SIZE) {
            this.maxSize = maxSize;
            persist.limitSize(this.maxSize);
        }
    }

    public IAcLogCache getCache() {
        return cache;
    }

    public void setBatchSize(int batchSize) {
        // Accepts 11 through 100, so the default of 40 can be changed but 10 cannot be set.
        if (MIN_BATCH_SIZE < batchSize && batchSize <= MAX_BATCH_SIZE) {
            this.batchSize = batchSize;
        }
    }

    public IAcLogPersist getPersist() {
        return persist;
    }

    public IAcLogReport getReport() {
        return report;
    }

    public IAcLogAppender getAppender() {
        return appender;
    }

    public void flush() {
        triggerPersist();
    }
}
