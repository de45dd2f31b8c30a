/*
 * Static facade over one AcLogger, which stores events through a memory cache backed by
 * DefaultAcLogDao, reports them through AcLogReporter and adds fields from AcLogAppender. init
 * builds these once, gives the logger a shared executor, removes expired records in the background
 * and registers interval callbacks with StatScheduler. Every other public operation first calls
 * ensureInitialized, which retries init with the saved context and returns early, or returns null
 * or -1, when no logger exists. The scheduler callbacks read the interval fields on each call, so
 * refreshConfig changes them without registering again.
 */
package cn.dallevan.stat.aclog;

import android.content.Context;
import android.util.Log;

import cn.dallevan.aclog.aclog.AbstractStat;
import cn.dallevan.aclog.aclog.AcLogMemoryCache;
import cn.dallevan.aclog.aclog.AcLogger;
import cn.dallevan.aclog.aclog.DefaultAcLogDao;
import cn.dallevan.aclog.aclog.IAcLogAppender;
import cn.dallevan.aclog.aclog.IAcLogCache;
import cn.dallevan.aclog.aclog.IAcLogPersist;
import cn.dallevan.aclog.aclog.IAcLogReport;
import cn.dallevan.aclog.aclog.StatScheduler;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.log.LogType;
import cn.dallevan.base.thread.pool.ThreadPools;
import cn.dallevan.cleanup.StatConfig;
import cn.dallevan.stats.DeviceInfo;

import java.util.concurrent.ExecutorService;

public class AcLogManager {

    private static final String ACTION_PREFIX = "";
    public static final String OLD_STAT_ACTION = "dallevan_old_stat_action";
    private static ExecutorService executor;
    private static Context context;
    private static AcLogger logger;
    private static AcLogReporter collector;
    public static final int CHECK_INTERVAL_MS = 1000;
    private static AbstractStat statConfig = null;
    /**
     * Intervals are kept in milliseconds. The defaults are 10 s for flushing, 30 s for
     * high-priority sending and 120 s for low-priority sending.
     */
    private static int flushIntervalMs = 1000 * 10;
    private static int highPriorityIntervalMs = 1000 * 30;
    private static int lowPriorityIntervalMs = 1000 * 120;
    private static volatile int state = 0;

    /**
     * The action is passed as the entry's content argument, and runtime device info is added as
     * extras. If init has not run, the entry is created with a null logger.
     */
    public static AcLogEntry newEntry(String action) {
        AcLogEntry logEvent = AcLogEntry.create(logger, action);
        logEvent.addExtras(DeviceInfo.collectRuntimeInfo());
        return logEvent;
    }

    /**
     * Like newEntry, but sets explicit content and the STAT_LOG type code as a string.
     */
    public static AcLogEntry newStatEntry(String content, String action) {
        AcLogEntry logEvent = AcLogEntry.create(logger, action);
        logEvent.setContent(content);
        logEvent.setType(Integer.toString(LogType.STAT_LOG.getCode()));
        logEvent.addExtras(DeviceInfo.collectRuntimeInfo());
        return logEvent;
    }

    /**
     * Does nothing until initStatConfig has registered the callbacks. Config values are in
     * seconds, so a flush interval of 15 becomes 15000 ms. A missing StatConfig keeps the current
     * values.
     */
    public static void refreshConfig() {

        if (statConfig == null) {
            return;
        }
        StatConfig config = SystemConfig.instance().get(StatConfig.class);
        if (config != null) {
            flushIntervalMs = config.getFlushInterval() * 1000;
            highPriorityIntervalMs = config.getHighPriorityInterval() * 1000;
            lowPriorityIntervalMs = config.getLowPriorityInterval() * 1000;
        }
    }

    public static void setLogCount(int count) {
        if (ensureInitialized() == null) {
            return;
        }
        logger.uploadAsync(count);
    }

    public static void setSizeLimit(long bytes) {
        if (ensureInitialized() == null) {
            return;
        }
        logger.setInterval(bytes);
    }

    /**
     * Synchronized and guarded on logger, so concurrent or repeated calls build the pipeline only
     * once. A null context leaves everything uninitialized.
     */
    public static synchronized void init(final Context ctx) {
        if (logger != null) {
            //防并发 简单参数校验
            return;
        }
        if (ctx == null) {
            //防并发 简单参数校验
            return;
        }
        // The context is stored before construction, so ensureInitialized can retry init later
        // even if a step below throws.
        context = ctx;
        try {
            final DefaultAcLogDao defaultAcLogDao = new DefaultAcLogDao(ctx);
            collector = new AcLogReporter();
            final AcLogAppender acLogAppender = new AcLogAppender();
            final AcLogMemoryCache persist = new AcLogMemoryCache(defaultAcLogDao);
            // If a step before this assignment throws, logger stays null and later calls retry
            // init. A failure after it leaves a logger that has not been registered with the
            // scheduler.
            logger = new AcLogger(persist, defaultAcLogDao, collector, acLogAppender);

            executor = ThreadPools.getExecutor();
            logger.setExecutor(executor);


            //初始化子线程执行初始化
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // 移除超出有效期的缓存.
                    logger.removeExpired();
                }
            });
            initStatConfig(context);

        } catch (Exception e) {
            Log.e("DalleVanLog", "init fail: " + e.getMessage());
        }
    }

    /**
     * Persists on the executor when one is set, and otherwise on the calling thread. flushLogs
     * persists directly on the calling thread.
     */
    public static void flushNow() {
        if (ensureInitialized() == null) {
            return;
        }
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    AcLogManager.logger.triggerPersist();
                }
            });
        } else {
            AcLogManager.logger.triggerPersist();
        }

    }

    public static void setSendPeriod(int seconds) {
        if (ensureInitialized() == null) {
            return;
        }
        logger.uploadBatch(seconds);
    }

    /**
     * Records the SDK's stat state (1: the game update is being installed).
     */
    public static void setState(int newState) {
        state = newState;
    }

    public static void setTimeout(long elapsedTime) {
        if (ensureInitialized() == null) {
            return;
        }
        logger.setRetention(elapsedTime);
    }

    /**
     * The anonymous AbstractStat reads the static interval fields at call time. Its send and flush
     * callbacks route back into setLogCount and flushLogs.
     */
    private static void initStatConfig(Context ctx) {
        StatScheduler.initialize(ctx);
        statConfig = new AbstractStat() {
            @Override
            public int logFlushInterval() {
                return flushIntervalMs;
            }

            @Override
            public int highPrioritySendInterval() {
                return highPriorityIntervalMs;
            }

            @Override
            public int lowPrioritySendInterval() {
                return lowPriorityIntervalMs;
            }

            @Override
            public void send(int forcesend) {
                setLogCount(forcesend);
            }

            @Override
            public void flush() {
                flushLogs();
            }
        };

        StatScheduler.register(statConfig);
    }

    public static void flushLogs() {
        if (ensureInitialized() == null) {
            return;
        }
        logger.triggerPersist();
    }

    public static void setBatchSize(int maxEventNum) {
        if (ensureInitialized() == null) {
            return;
        }
        logger.setMaxSize(maxEventNum);
    }

    public static void closeLogs() {
        if (ensureInitialized() == null) {
            return;
        }
        logger.getPersist().close();
    }

    public static void setRetryCount(int retry) {
        if (ensureInitialized() == null) {
            return;
        }
        logger.setBatchSize(retry);
    }

    /**
     * Returns -1 when no logger can be created, and otherwise the logger's getInterval value.
     */
    public static long getPendingSize() {
        if (ensureInitialized() == null) {
            return -1;
        }
        return logger.getInterval();
    }

    public static IAcLogCache getCache() {
        if (ensureInitialized() == null) {
            return null;
        }
        return logger.getCache();
    }

    public static IAcLogPersist getPersist() {
        if (ensureInitialized() == null) {
            return null;
        }
        return logger.getPersist();
    }

    public static IAcLogReport getReport() {
        if (ensureInitialized() == null) {
            return null;
        }
        return logger.getReport();
    }

    public static IAcLogAppender getAppender() {
        if (ensureInitialized() == null) {
            return null;
        }
        return logger.getAppender();
    }

    /**
     * Only an AcLogAppender is refreshed; any other appender type is left alone.
     */
    public static void flushAppender() {
        final IAcLogAppender appender = getAppender();
        if (appender != null && appender instanceof AcLogAppender) {
            ((AcLogAppender) appender).flush();
        }
    }

    /**
     * 确保 AcLogger 已初始化.
     *
     * @return AcLogger
     */
    private static AcLogger ensureInitialized() {
        //防 空指针异常 logger
        if (logger == null) {
            // context is set only after init's null check passes, so if init never got a context
            // this call returns at once and the result is null.
            init(context);
        }
        return logger;
    }

}
