package cn.dallevan.downloadlib.parameter;

/**
 * Enumerations shared by the download manager and its tasks.
 */
public final class Constant {
    private Constant() {
    }

    public enum ManagerStatus {
        MANAGER_UNINIT,
        MANAGER_RUNNING,
        MANAGER_INIT_FAIL
    }

    /**
     * Where a task resource comes from: the url given at createTask, or the https copy added later.
     */
    public enum ResourceType {
        RES_TYPE_ORIGINAL,
        RES_TYPE_HTTPS
    }

    /**
     * NEW_TASK starts with an empty target file; CONTINUE_TASK resumes bytes already saved.
     */
    public enum CreateTaskMode {
        NEW_TASK,
        CONTINUE_TASK
    }

    public enum DownloadCfgFileType {
    }
}
