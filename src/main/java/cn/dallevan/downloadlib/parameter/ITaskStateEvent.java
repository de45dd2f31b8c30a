package cn.dallevan.downloadlib.parameter;

/**
 * Task state callbacks, called from the download's threads: through the task's looper
 * (DownloadConfig.looper, else the download work looper), except onReceiveFileLength of a reply
 * without ranges, which comes from the reading thread.
 */
public interface ITaskStateEvent {
    void onReceiveFileLength(long downloadedBytes, long fileLength);

    void onProgressUpdate(long downloadedBytes, long fileLength, long speed);

    void onRetry(int retryTimes, int errorCode);

    void onComplete(long downloadedBytes, long fileLength, long time);

    void onError(long downloadedBytes, Throwable ex, int httpCode);

    void onPause();

    void onPrepare();
}
