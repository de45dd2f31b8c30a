package cn.dallevan.aclog.aclog;

/**
 * Cache 用于缓存内存里的日志
 *
 */
public interface IAcLogCache {
    /**
     * 添加日志到缓存
     *
     * @param acRecord 日志对象
     */
    void addCache(AcLogRecord acRecord);

    /**
     * 刷新缓存
     */
    void flush();

}
