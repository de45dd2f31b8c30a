package cn.dallevan.aclog.aclog;

import java.util.Collection;

/**
 * 日志上报器
 */
public interface IAcLogReport {

    void upload(String data, IAcLogReportListener listener);

    void upload(Collection<String> data, IAcLogReportListener listener);
}
