package cn.dallevan.downloadlib.parameter;

/**
 * Filled by IUCDownloadManager.getTaskInfo. errorCode stays 0 until the task fails.
 */
public class TaskInfo {
    public long taskId;
    public String filePath;
    public int errorCode;
}
