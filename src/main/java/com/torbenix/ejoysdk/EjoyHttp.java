package com.torbenix.ejoysdk;

import com.torbenix.ejoysdk.utils.AsyncCallback;
import com.torbenix.ejoysdk.utils.IOUtils;
import com.torbenix.ejoysdk.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The framework's download queue: file downloads over HTTP, one at a time on a worker thread, in
 * priority order (a raised task goes before every other queued one), each written to a temporary
 * file and moved to its destination when complete. Listeners of a task hear onSuccess(dest path)
 * or onFail(code, msg) once, on the worker thread; a listener registered after the task ended
 * hears its outcome at once.
 */
public class EjoyHttp {
    private static final String TAG = "EjoyHttp";
    public static final int CODE_HTTP_FAILED = 7031001;
    public static final int CODE_IO_FAILED = 7031002;

    private static final AtomicLong sOrder = new AtomicLong();
    private static final PriorityBlockingQueue<Task> sQueue = new PriorityBlockingQueue<>();
    private static final Map<String, Task> sTasks = new HashMap<>();
    private static Thread sWorker;

    private static class Task implements Comparable<Task> {
        final String id;
        final String url;
        final String dest;
        volatile long order;
        boolean downloading;
        boolean done;
        int code;
        String msg;
        final List<AsyncCallback> listeners = new ArrayList<>();

        Task(String id, String url, String dest) {
            this.id = id;
            this.url = url;
            this.dest = dest;
            this.order = sOrder.incrementAndGet();
        }

        @Override
        public int compareTo(Task other) {
            return Long.compare(order, other.order);
        }
    }

    /**
     * Queues a download of url to dest under taskId. A task id already known is left as it is.
     */
    public static void addDownloadTask(String taskId, String url, String dest) {
        synchronized (sTasks) {
            if (sTasks.containsKey(taskId)) {
                return;
            }
            Task task = new Task(taskId, url, dest);
            sTasks.put(taskId, task);
            sQueue.add(task);
            if (sWorker == null) {
                sWorker = new Thread(EjoyHttp::work, "ejoy-http-download");
                sWorker.setDaemon(true);
                sWorker.start();
            }
        }
    }

    public static boolean isDownloadTaskInQueue(String taskId) {
        synchronized (sTasks) {
            Task task = sTasks.get(taskId);
            return task != null && !task.downloading && !task.done;
        }
    }

    public static boolean isDownloadTaskDownloading(String taskId) {
        synchronized (sTasks) {
            Task task = sTasks.get(taskId);
            return task != null && task.downloading;
        }
    }

    public static void registerTaskCompleteListener(String taskId, AsyncCallback callback) {
        Task task;
        synchronized (sTasks) {
            task = sTasks.get(taskId);
            if (task == null) {
                callback.onFail(CODE_IO_FAILED, "no download task " + taskId);
                return;
            }
            if (!task.done) {
                task.listeners.add(callback);
                return;
            }
        }
        notify(callback, task);
    }

    /**
     * Moves a queued task to the front of the queue.
     */
    public static void updateTaskPriority(String taskId) {
        synchronized (sTasks) {
            Task task = sTasks.get(taskId);
            if (task != null && sQueue.remove(task)) {
                task.order = -sOrder.incrementAndGet();
                sQueue.add(task);
            }
        }
    }

    private static void work() {
        while (true) {
            Task task;
            try {
                task = sQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            synchronized (sTasks) {
                task.downloading = true;
            }
            download(task);
            List<AsyncCallback> listeners;
            synchronized (sTasks) {
                task.downloading = false;
                task.done = true;
                listeners = new ArrayList<>(task.listeners);
                task.listeners.clear();
            }
            for (AsyncCallback listener : listeners) {
                notify(listener, task);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void notify(AsyncCallback callback, Task task) {
        if (task.code == 0) {
            callback.onSuccess(task.dest);
        } else {
            callback.onFail(task.code, task.msg);
        }
    }

    private static void download(Task task) {
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        File dest = new File(task.dest);
        File tmp = new File(task.dest + ".tmp");
        try {
            conn = (HttpURLConnection) new URL(task.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                task.code = CODE_HTTP_FAILED;
                task.msg = "http status " + status + " for " + task.url;
                return;
            }
            if (dest.getParentFile() != null) {
                dest.getParentFile().mkdirs();
            }
            in = conn.getInputStream();
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            out = null;
            if (!tmp.renameTo(dest)) {
                task.code = CODE_IO_FAILED;
                task.msg = "cannot move download to " + dest;
            }
        } catch (Exception e) {
            task.code = CODE_IO_FAILED;
            task.msg = e.getClass().getSimpleName() + ": " + e.getMessage();
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
            tmp.delete();
            LogUtil.d(TAG, "download " + task.id + " done, code:" + task.code + ", msg:" + task.msg);
        }
    }
}
