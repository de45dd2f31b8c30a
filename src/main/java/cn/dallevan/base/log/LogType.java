/*
 * Lists log categories, each with a numeric code, a description and an upload flag; getEnum maps a
 * code back to its constant.
 */
package cn.dallevan.base.log;

/**
 * 消息类型
 *
 */
public enum LogType {
    @Deprecated CRASH_LOG(1, "崩溃日志", true), // 崩溃日志
    @Deprecated ERROR_LOG(2, "严重错误日志", true), // 严重错误日志
    STAT_LOG(4, "统计日志", true), // 统计日志
    INFO_LOG(20, "info日志", false), // info日志
    VERBOSE_LOG(21, "verbose日志", false), // verbose日志
    DEBUG_LOG(22, "调试日志", false), // 调试日志
    WARNING_LOG(23, "警告日志", false); // 警告日志

    private int code; // code
    private String desc; // 描述
    private boolean needUpload; // 是否需要上传

    private LogType(Integer code, String desc, boolean needUpload) {
        this.code = code;
        this.desc = desc;
        this.needUpload = needUpload;
    }

    public static LogType getEnum(int value) {
        // Zero, and any code not listed, return null; for example, 4 yields STAT_LOG.
        if (value == 0) {
            return null;
        }

        for (LogType os : LogType.values()) {
            if (os.getCode() == value) {
                return os;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public boolean isNeedUpload() {
        return needUpload;
    }

    /**
     * This changes the code on the shared enum constant, which getEnum then matches for every
     * caller.
     */
    public void setCode(int code) {
        this.code = code;
    }
}
