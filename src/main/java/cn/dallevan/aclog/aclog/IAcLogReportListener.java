package cn.dallevan.aclog.aclog;

/**
 * Result of one IAcLogReport upload.
 */
public interface IAcLogReportListener {

    void onUploadSuccess();

    void onUploadFailed(Exception e);
}
