package cn.dallevan.ftimpl.preinit;

/**
 * The pre-init steps; each returns the helper so the steps can be chained.
 */
public interface IInitMethod {
    IInitMethod initCrashSdk();

    IInitMethod initExtractInfo();

    IInitMethod initHTTPDns();

    IInitMethod initLogHelper();

    IInitMethod initXDataSdk();
}
