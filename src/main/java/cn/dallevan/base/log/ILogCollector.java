package cn.dallevan.base.log;

import java.util.Map;

/**
 * Receives the error, crash and statistic logs of {@link LogHelper}.
 */
public interface ILogCollector {

    void error(String content, String cls, String method);

    void crash(String content, String cls, String method);

    void stat(int bizId, int bizType, int bizResCode, int bizResult, Map<String, String> ext);

    void cache(int bizId, int bizType, int bizResCode, int bizResult, Map<String, String> ext);

    void exit();
}
