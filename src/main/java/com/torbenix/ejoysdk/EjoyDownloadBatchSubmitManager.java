package com.torbenix.ejoysdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Resource downloads the game submits in batches: each file of a batch becomes a task of
 * EjoyHttp's download queue, known by the file's resource path (e.g. "game1/level2.json").
 */
public class EjoyDownloadBatchSubmitManager {
    private static final EjoyDownloadBatchSubmitManager sInstance = new EjoyDownloadBatchSubmitManager();
    private final Map<String, String> mTaskIdByPath = new HashMap<>();
    private int mNextBatch = 1;

    public static EjoyDownloadBatchSubmitManager getInstance() {
        return sInstance;
    }

    /**
     * Queues every file of the batch, {resource path: {"url":.., "dest":..}}, and returns the batch
     * id; the task of a file is "batch id#resource path". Entries without url or dest are skipped.
     */
    public synchronized String submitBatch(JSONObject files) {
        String batchId = "batch" + (mNextBatch++);
        for (Iterator<String> paths = files.keys(); paths.hasNext(); ) {
            String path = paths.next();
            JSONObject file = files.optJSONObject(path);
            if (file == null || file.optString("url").isEmpty() || file.optString("dest").isEmpty()) {
                continue;
            }
            String taskId = batchId + "#" + path;
            mTaskIdByPath.put(path, taskId);
            EjoyHttp.addDownloadTask(taskId, file.optString("url"), file.optString("dest"));
        }
        return batchId;
    }

    /**
     * The task downloading the resource at path, or null when no batch holds it.
     */
    public synchronized String getDownloadingTaskIdByPath(String path) {
        return mTaskIdByPath.get(path);
    }
}
