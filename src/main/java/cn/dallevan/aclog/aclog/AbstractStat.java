package cn.dallevan.aclog.aclog;

/**
 * A stat client of StatScheduler: its intervals (milliseconds) and the work the timers run.
 */
public abstract class AbstractStat {

    public abstract int logFlushInterval();

    public abstract int highPrioritySendInterval();

    public abstract int lowPrioritySendInterval();

    /**
     * Uploads the stored lines of the given priority.
     */
    public abstract void send(int priority);

    /**
     * Moves the lines held in memory to storage.
     */
    public abstract void flush();
}
