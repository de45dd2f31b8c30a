package cn.dallevan.downloadlib.task;

import android.os.Handler;
import android.os.Looper;

import cn.dallevan.downloadlib.core.DownloadStat;
import cn.dallevan.downloadlib.core.DownloadUtils;
import cn.dallevan.downloadlib.core.Logger;
import cn.dallevan.downloadlib.core.NetUtils;
import cn.dallevan.downloadlib.core.SpeedMeter;
import cn.dallevan.downloadlib.core.URLConnectionFactory;
import cn.dallevan.downloadlib.core.WorkLooper;
import cn.dallevan.downloadlib.parameter.ChunkInfo;
import cn.dallevan.downloadlib.parameter.Constant;
import cn.dallevan.downloadlib.parameter.DownloadConfig;
import cn.dallevan.downloadlib.parameter.DownloadInfo;
import cn.dallevan.downloadlib.parameter.ITaskStateEvent;
import cn.dallevan.downloadlib.parameter.TaskInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One download: probes the url (HeadRequestRunnable), then reads the body into the target file,
 * from byte 0 (StreamReader, server without ranges) or from the bytes already saved (RangeReader).
 * State callbacks go to the listener on the task's looper.
 */
public final class DownloadTask {
    static final Logger LOG = Logger.getLogger(DownloadTask.class.getName());
    private static final AtomicLong REPORT_IDS = new AtomicLong(1L);
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    public WeakReference looperRef;
    public Constant.DownloadCfgFileType cfgFileType;

    URL url;
    URL fallbackUrl;
    String hostHeader;
    volatile boolean useRangeProbe = true;
    volatile boolean measuringFirstByte;
    Constant.CreateTaskMode createMode = Constant.CreateTaskMode.NEW_TASK;
    volatile long contentLength = -1L;
    /** Stat report id of this task in DownloadStat. */
    final long taskId;
    final File saveFile;
    int lastResponseCode;
    final ITaskStateEvent listener;
    /** Bytes already in the file when the current transfer started. */
    volatile long taskInfo;
    List connections = new CopyOnWriteArrayList();
    final DownloadStat stats = DownloadStat.getInstance();
    final Progress progress = new Progress();

    private final String filePath;
    private final ChunkInfo chunkInfo;
    private final List resources = new ArrayList(); // <DownloadInfo>, the original first
    private int resourceIndex = 0;
    private boolean fallbackUsed = false;
    private DownloadConfig commonParam;
    private List contentTypeBlacklist;
    private final SpeedMeter speedMeter = new SpeedMeter();
    private volatile boolean running = false;
    private int errorCode = 0;
    private int retryTimes = 0;
    private Handler handler;

    public DownloadTask(String url, String filePath, ITaskStateEvent listener, ChunkInfo chunkInfo) {
        this.filePath = filePath;
        this.saveFile = new File(filePath);
        this.listener = listener;
        this.chunkInfo = chunkInfo;
        this.taskId = REPORT_IDS.getAndIncrement();
        useUrl(toUrl(url));
    }

    public synchronized void addResource(DownloadInfo info) {
        if (info == null || info.url == null) {
            return;
        }
        removeResource(info.resourceType);
        if (info.resourceType == Constant.ResourceType.RES_TYPE_ORIGINAL) {
            resources.add(0, info);
        } else {
            resources.add(info);
        }
    }

    public synchronized void removeResource(Constant.ResourceType type) {
        for (int i = resources.size() - 1; i >= 0; i--) {
            if (((DownloadInfo) resources.get(i)).resourceType == type) {
                resources.remove(i);
            }
        }
        if (resourceIndex >= resources.size()) {
            resourceIndex = 0;
        }
    }

    /**
     * Referer, cookie, user agent and timeout of the request come from the task's config.
     */
    public void setCommonParam(DownloadConfig commonParam) {
        this.commonParam = commonParam;
    }

    public void setContentTypeBlacklist(List list) {
        this.contentTypeBlacklist = list;
    }

    public void prepare() {
        File dir = saveFile.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            LOG.warn("Download#DownloadTask - cannot create " + dir);
        }
    }

    public synchronized void start() {
        if (resources.size() > 0) {
            useUrl(toUrl(((DownloadInfo) resources.get(resourceIndex)).url));
        }
        running = true;
        errorCode = 0;
        useRangeProbe = true;
        measuringFirstByte = true;
        progress.stopped = false;
        progress.finished = false;
        createMode = saveFile.length() > 0 ? Constant.CreateTaskMode.CONTINUE_TASK : Constant.CreateTaskMode.NEW_TASK;
        speedMeter.reset();
        stats.startStatTask(taskId);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPrepare();
            }
        });
        submit(this, new HeadRequestRunnable(this));
    }

    public synchronized void stop() {
        running = false;
        progress.stopped = true;
        for (Object conn : connections) {
            ((Connection) conn).running = false;
        }
    }

    public boolean isRunning() {
        return running;
    }

    public synchronized void release() {
        if (running) {
            stop();
        }
        connections.clear();
        stats.stopStatTask(taskId);
    }

    /**
     * Forgets the saved bytes and the resources tried: the next start downloads from byte 0 of
     * the original url.
     */
    public synchronized void reset() {
        stop();
        progress.reset();
        progress.stopped = true;
        contentLength = -1L;
        resourceIndex = 0;
        fallbackUrl = null;
        fallbackUsed = false;
        errorCode = 0;
        retryTimes = 0;
        NetUtils.deleteFile(filePath);
        stats.stopStatTask(taskId);
    }

    public synchronized void fillTaskInfo(TaskInfo info) {
        info.filePath = filePath;
        info.errorCode = errorCode;
    }

    public void fillTaskStat(Map stat) {
        stats.collectReport(taskId, stat);
    }

    public void onNetworkChanged(int networkType) {
        stats.setStatField(taskId, "NetType", String.valueOf(networkType));
    }

    static void setContentLength(DownloadTask task, long length) {
        task.contentLength = length;
        task.stats.addStatValue(task.taskId, "FileSize", length, false);
    }

    /**
     * One stream fills the file from offset on.
     */
    static void startSingleThread(DownloadTask task, long offset) {
        task.taskInfo = offset;
        task.progress.base = offset;
        task.progress.downloaded = offset;
    }

    static Future submit(DownloadTask task, Runnable work) {
        return DownloadUtils.getExecutor().submit(work);
    }

    static void setRangeSupported(DownloadTask task, boolean supported) {
        task.useRangeProbe = supported;
    }

    static void setFirstByteReceived(DownloadTask task, boolean measuring) {
        task.measuringFirstByte = measuring;
    }

    static boolean isActive(DownloadTask task) {
        return task.running;
    }

    /**
     * Anti-hijack check against the task's ChunkInfo: index bytes at the file head must have the
     * md5 hex ChunkInfo.md5, the last index bytes the CRC32 (decimal) ChunkInfo.etag. buffer holds
     * the bytes from file offset on; only the chunks holding the head or the tail are checked.
     */
    static boolean validateChunk(DownloadTask task, long offset, long position, byte[] buffer) {
        ChunkInfo check = task.chunkInfo;
        int size = check == null ? 0 : check.index;
        if (size <= 0 || task.contentLength < size) {
            return true;
        }
        if (offset == 0L && !DownloadUtils.md5Hex(buffer, 0, size).equalsIgnoreCase(check.md5)) {
            LOG.error("Download#DownloadTask - head md5 mismatch");
            return false;
        }
        long end = task.contentLength - offset;
        if (end >= size && end <= buffer.length) {
            byte[] tail = Arrays.copyOfRange(buffer, (int) end - size, (int) end);
            if (!DownloadUtils.crc32Sum(tail, 0, size).equals(check.etag)) {
                LOG.error("Download#DownloadTask - tail crc mismatch");
                return false;
            }
        } else if (end >= 0 && end < size && end <= buffer.length && offset >= size - end) {
            // The tail starts in bytes already written: they are read back from the file.
            int before = (int) (size - end);
            byte[] tail = new byte[size];
            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(task.saveFile, "r");
                raf.seek(offset - before);
                raf.readFully(tail, 0, before);
            } catch (IOException e) {
                LOG.warnThrowable(e);
                return false;
            } finally {
                NetUtils.closeQuietly(raf);
            }
            System.arraycopy(buffer, 0, tail, before, (int) end);
            if (!DownloadUtils.crc32Sum(tail, 0, size).equals(check.etag)) {
                LOG.error("Download#DownloadTask - tail crc mismatch");
                return false;
            }
        }
        return true;
    }

    /**
     * A reader left its loop before the end: stopped by the caller, or a chunk failed the check.
     */
    static void onStreamStopped(DownloadTask task) {
        if (!task.running) {
            onCancelled(task);
            return;
        }
        // The file may hold bytes of a hijacked reply: it is dropped before another try.
        NetUtils.deleteFile(task.filePath);
        task.progress.reset();
        onError(task, new DownloadException(315, "chunk check failed"));
    }

    static void onBytesWritten(DownloadTask task, int count) {
        task.speedMeter.addBytes(count);
        final long downloaded = task.progress.downloaded;
        final long length = task.progress.getLength();
        final long speed = task.speedMeter.getSpeed();
        if (length > 0 && downloaded >= length) {
            task.progress.finished = true;
        }
        task.stats.addStatValue(task.taskId, "DownloadedSize", downloaded, false);
        task.post(new Runnable() {
            @Override
            public void run() {
                task.listener.onProgressUpdate(downloaded, length, speed);
            }
        });
    }

    /**
     * The transfer ended by itself or by stop(): complete when every byte is in the file, paused
     * otherwise.
     */
    static void onCancelled(final DownloadTask task) {
        final long downloaded = task.progress.downloaded;
        final long length = task.progress.getLength();
        if (task.progress.finished) {
            synchronized (task) {
                task.running = false;
            }
            final long time = task.stats.getTaskElapsed(task.taskId);
            task.stats.addStatValue(task.taskId, "DownloadDuration", time, false);
            task.post(new Runnable() {
                @Override
                public void run() {
                    task.listener.onComplete(downloaded, length, time);
                    task.stats.stopStatTask(task.taskId);
                }
            });
        } else {
            synchronized (task) {
                task.running = false;
            }
            task.post(new Runnable() {
                @Override
                public void run() {
                    task.listener.onPause();
                }
            });
        }
    }

    static void onError(DownloadTask task, Exception e) {
        if (!tryRetry(task, e)) {
            onFailure(task, e, task.lastResponseCode);
        }
    }

    static void onFailure(final DownloadTask task, final Exception e, final int httpCode) {
        final int code = codeOf(e);
        synchronized (task) {
            task.running = false;
            task.errorCode = code;
            task.lastResponseCode = httpCode;
        }
        task.stats.addStatValue(task.taskId, "ErrorCode", code, false);
        final long downloaded = task.progress.downloaded;
        task.post(new Runnable() {
            @Override
            public void run() {
                task.listener.onError(downloaded, e, httpCode);
                task.stats.stopStatTask(task.taskId);
            }
        });
    }

    /**
     * Tries the next resource (the https copy), then the mapped fallback url. A stopped task, a
     * saved-length mismatch (309) or no source left ends in false.
     */
    static boolean tryRetry(final DownloadTask task, Exception e) {
        final int code = codeOf(e);
        final int times;
        synchronized (task) {
            if (!task.running || code == 309) {
                return false;
            }
            URL next = null;
            if (task.resourceIndex + 1 < task.resources.size()) {
                task.resourceIndex++;
                next = toUrl(((DownloadInfo) task.resources.get(task.resourceIndex)).url);
            } else if (task.fallbackUrl != null && !task.fallbackUsed) {
                task.fallbackUsed = true;
                next = task.fallbackUrl;
            }
            if (next == null) {
                return false;
            }
            task.useUrl(next);
            task.useRangeProbe = true;
            times = ++task.retryTimes;
        }
        task.stats.addStatValue(task.taskId, "RetryTimes", 1L, true);
        task.post(new Runnable() {
            @Override
            public void run() {
                task.listener.onRetry(times, code);
            }
        });
        submit(task, new HeadRequestRunnable(task));
        return true;
    }

    static void restartFrom(DownloadTask task, long offset) {
        task.taskInfo = offset;
        submit(task, new HeadRequestRunnable(task));
    }

    private static int codeOf(Exception e) {
        if (e instanceof DownloadException) {
            return ((DownloadException) e).code;
        }
        return (e instanceof IOException) ? 308 : 300;
    }

    private static URL toUrl(String url) {
        try {
            return new URL(url);
        } catch (Exception e) {
            LOG.warnThrowable(e);
            return null;
        }
    }

    /**
     * Hosts listed in HostConfig.noDnsMap are reached by their IP, with the host name as Host.
     */
    private void useUrl(URL u) {
        if (u == null) {
            return;
        }
        hostHeader = u.getAuthority();
        HostConfig config = HostConfig.getInstance();
        String ip;
        synchronized (config.noDnsMap) {
            ip = (String) config.noDnsMap.get(u.getHost());
        }
        if (ip != null) {
            try {
                u = new URL(u.getProtocol(), ip, u.getPort(), u.getFile());
            } catch (Exception e) {
                LOG.warnThrowable(e);
            }
        }
        url = u;
    }

    private void post(Runnable r) {
        if (listener == null) {
            return;
        }
        Handler h;
        synchronized (this) {
            Looper looper = looperRef == null ? null : (Looper) looperRef.get();
            if (looper == null) {
                looper = WorkLooper.getLooper();
            }
            if (handler == null || handler.getLooper() != looper) {
                handler = new Handler(looper);
            }
            h = handler;
        }
        h.post(r);
    }

    /**
     * Bytes of the current download. length is 0 while unknown; downloaded counts from byte 0.
     */
    static final class Progress {
        private volatile long length = 0L;
        volatile long base = 0L;
        volatile long downloaded = 0L;
        volatile boolean stopped = false;
        volatile boolean finished = false;

        long getLength() {
            return length;
        }

        void setLength(long length) {
            this.length = length;
        }

        void reset() {
            length = 0L;
            base = 0L;
            downloaded = 0L;
            stopped = false;
            finished = false;
        }

        /**
         * True once the transfer has ended: stopped, or every byte written.
         */
        boolean isCancelled() {
            return stopped || finished;
        }

        long getRemaining() {
            return length - downloaded;
        }

        /**
         * total is what the current reader has written so far.
         */
        void addProgress(long total) {
            downloaded = base + total;
        }
    }

    final class Connection {
        HttpURLConnection connection;
        DownloadTask task = DownloadTask.this;
        int responseCode;
        Future future;
        volatile boolean running = true;

        void applyHeaders(HttpURLConnection c) {
            // Redirects are followed by HeadRequestRunnable, which counts them.
            c.setInstanceFollowRedirects(false);
            int timeout = (commonParam != null && commonParam.timeout > 0) ? commonParam.timeout : CONNECT_TIMEOUT;
            c.setConnectTimeout(timeout);
            c.setReadTimeout(Math.max(timeout, READ_TIMEOUT));
            // Lengths and ranges count the file's own bytes.
            c.setRequestProperty("Accept-Encoding", "identity");
            if (commonParam != null) {
                if (commonParam.referer != null) {
                    c.setRequestProperty("Referer", commonParam.referer);
                }
                if (commonParam.cookie != null) {
                    c.setRequestProperty("Cookie", commonParam.cookie);
                }
                if (commonParam.userAgent != null) {
                    c.setRequestProperty("User-Agent", commonParam.userAgent);
                }
            }
        }

        boolean isContentTypeAccepted(String contentType) {
            List blacklist = contentTypeBlacklist;
            if (blacklist == null || contentType == null) {
                return true;
            }
            String type = contentType.toLowerCase();
            for (Object item : blacklist) {
                if (item != null && type.startsWith(item.toString().toLowerCase())) {
                    return false;
                }
            }
            return true;
        }

        /**
         * The whole file's length from "Content-Range: bytes 0-1/12345", -1 when not given.
         */
        long parseContentLength() {
            String range = connection.getHeaderField("Content-Range");
            if (range != null) {
                int slash = range.lastIndexOf('/');
                try {
                    return Long.parseLong(range.substring(slash + 1).trim());
                } catch (Exception e) {
                    LOG.warnThrowable(e);
                }
            }
            return -1L;
        }

        /**
         * The server honours ranges: the probe is closed and the rest of the file is read from
         * the bytes already saved.
         */
        void complete() throws Exception {
            release();
            long saved = saveFile.length();
            if (saved > contentLength) {
                throw new DownloadException(309, "saved file is longer than content length");
            }
            startSingleThread(DownloadTask.this, saved);
            final long length = contentLength;
            final long offset = saved;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onReceiveFileLength(offset, length);
                }
            });
            connections.clear();
            if (saved == contentLength) {
                progress.finished = true;
                onCancelled(DownloadTask.this);
                return;
            }
            Connection range = new Connection();
            range.connection = (HttpURLConnection) URLConnectionFactory.openConnection(url);
            stats.addStatValue(taskId, "ConnectCount", 1L, true);
            if (NetUtils.isIpAddress(url.getHost())) {
                range.connection.setRequestProperty("Host", hostHeader);
            }
            range.applyHeaders(range.connection);
            range.connection.setRequestProperty("Range", "bytes=" + saved + "-");
            try {
                range.responseCode = range.connection.getResponseCode();
            } catch (IOException e) {
                range.release();
                throw e;
            }
            if (range.responseCode != 206) {
                responseCode = range.responseCode;
                range.release();
                throw new DownloadException(300, "wrong response code:" + range.responseCode);
            }
            connections.add(range);
            range.future = submit(DownloadTask.this, new RangeReader(range, saved));
        }

        void release() {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
    }

    /**
     * Appends the body of a range reply to the bytes already saved.
     */
    private static final class RangeReader implements Runnable {
        private final Connection conn;
        private final long offset;

        RangeReader(Connection conn, long offset) {
            this.conn = conn;
            this.offset = offset;
        }

        @Override
        public void run() {
            DownloadTask task = conn.task;
            Chunks.Chunk chunk = new Chunks.Chunk();
            chunk.offset = offset;
            FileOutputStream fos = null;
            InputStream is = null;
            try {
                fos = new FileOutputStream(task.saveFile, true);
                is = conn.connection.getInputStream();
                int filled = 0;
                int n = 0;
                while (conn.running && n >= 0) {
                    n = is.read(chunk.buffer, filled, chunk.buffer.length - filled);
                    if (n > 0) {
                        if (task.measuringFirstByte) {
                            task.stats.addStatValue(task.taskId, "GetFirstByteDuration", task.stats.getTaskElapsed(task.taskId), false);
                            setFirstByteReceived(task, false);
                        }
                        filled += n;
                        if (filled < chunk.buffer.length) {
                            continue;
                        }
                    } else if (n == 0) {
                        continue;
                    }
                    if (!isActive(task) || !validateChunk(task, chunk.offset, chunk.position, chunk.buffer)) {
                        onStreamStopped(task);
                        return;
                    }
                    fos.write(chunk.buffer, 0, filled);
                    chunk.offset += filled;
                    chunk.position += filled;
                    task.progress.addProgress(chunk.position);
                    onBytesWritten(task, filled);
                    filled = 0;
                }
                if (task.progress.isCancelled()) {
                    onCancelled(task);
                } else {
                    onError(task, new DownloadException(314, ""));
                }
            } catch (Exception e) {
                LOG.errorThrowable(e);
                task.lastResponseCode = conn.responseCode;
                onError(task, e instanceof IOException ? new DownloadException(308, e) : e);
            } finally {
                NetUtils.closeQuietly(is);
                NetUtils.closeQuietly(fos);
                conn.release();
            }
        }
    }
}
