/*
 * Probes the task's URL, one request per attempt, and chooses from the response code how the
 * download goes on. A 200 reply starts a single-stream download: the content type and length are
 * checked against saved progress, progress is reset, and the same Connection is handed to a
 * StreamReader submitted through DownloadTask. A 206 reply records the content length and
 * completes the connection. Redirects replace task.url and loop again. Replies that count as a
 * failed range probe mark ranges unsupported and repeat the request. Any exception releases the
 * connection and then either schedules a retry or reports failure.
 */
package cn.dallevan.downloadlib.task;

import cn.dallevan.downloadlib.core.NetUtils;
import cn.dallevan.downloadlib.core.URLConnectionFactory;
import cn.dallevan.downloadlib.parameter.Constant;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

final class HeadRequestRunnable implements Runnable {
    private DownloadTask task;

    HeadRequestRunnable(DownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Connection is an inner class of DownloadTask, so it is created through the task
        // instance.
        DownloadTask.Connection conn = task.new Connection();
        try {
            DownloadTask.LOG.debug("Download#DownloadTask - tryDownloadHttpHead called", new Object[0]);
            // The counter is tested before it is incremented, so with maxRedirects of 5 the body
            // runs for counts 0 through 4, five requests in all. The repeats after 202, 204, 205
            // or other codes use up the same budget as redirects.
            for(int redirectCount = 0; redirectCount++ < HostConfig.getInstance().maxRedirects;) {
                conn.connection = (HttpURLConnection) URLConnectionFactory.openConnection(conn.task.url);
                conn.task.stats.addStatValue(conn.task.taskId, "ConnectCount", 1L, true);

                // When the host is a numeric IP address, the Host header is set to the task's
                // hostHeader instead of the address.
                if (NetUtils.isIpAddress(conn.task.url.getHost())) {
                    conn.connection.setRequestProperty("Host", conn.task.hostHeader);
                }
                // While probing, the usual headers go out plus a Range for the first two bytes. A
                // 206 reply then shows the server honours ranges, while a 200 means it sent the
                // whole body.
                if (conn.task.useRangeProbe) {
                    conn.applyHeaders(conn.connection);
                    conn.connection.setRequestProperty("Range", "bytes=0-1");
                } else {
                    conn.applyHeaders(conn.connection);
                }

                conn.responseCode = conn.connection.getResponseCode();
                DownloadTask.LOG.debug("Download#DownloadTask - tryDownloadHttpHead called responseCode:"+conn.responseCode, new Object[0]);
                switch (conn.responseCode) {
                    case 200:
                        if (!conn.isContentTypeAccepted(conn.connection.getContentType())) {
                            throw new DownloadException(302, "wrong content type");
                        }

                        DownloadTask.setContentLength(conn.task, conn.connection.getContentLength());
                        // Saved progress must have length 0 or equal the new content length. For
                        // example, a saved 1000 against a server length of 1200 fails with code
                        // 309.
                        if (conn.task.progress.getLength() != 0L && conn.task.progress.getLength() != conn.task.contentLength) {
                            throw new DownloadException(309, "saved file length is not match with content length");
                        }
                        // Progress is reset before the new length is set because this reply
                        // carries the whole body from byte 0.
                        conn.task.progress.reset();
                        conn.task.progress.setLength(conn.task.contentLength);
                        DownloadTask.LOG.debug("Download#DownloadTask - singleThreadDownload called", new Object[0]);
                        DownloadTask.startSingleThread(conn.task, 0L);
                        if (conn.task.listener != null) {
                            conn.task.listener.onReceiveFileLength(conn.task.taskInfo, conn.task.contentLength);
                        }
                        // The connection list is rebuilt to hold only this connection, which now
                        // owns the open response that StreamReader reads. Returning skips release,
                        // so the stream stays open for the reader, whose finally block releases
                        // it.
                        if (conn.task.connections == null) {
                            conn.task.connections = new ArrayList(1);
                        } else {
                            conn.task.connections.clear();
                        }
                        Runnable work = new StreamReader(conn);
                        conn.future = DownloadTask.submit(conn.task, work);
                        conn.task.connections.add(conn);
                        return;
                    default:
                        // Any other code is fatal when no range probe was sent or when a task is
                        // being continued. During a probe for a new task, ranges are marked
                        // unsupported, the connection is released, and the request repeats.
                        if (!conn.task.useRangeProbe || conn.task.createMode == Constant.CreateTaskMode.CONTINUE_TASK) {
                            throw new DownloadException(300, "wrong response code:" + conn.responseCode);
                        }
                        DownloadTask.setRangeSupported(conn.task, false);
                        conn.release();
                        continue;
                    // 202, 204 and 205 never end the loop: whatever the probe or create mode, they
                    // mark ranges unsupported and try again, each using one attempt.
                    case 202:
                        DownloadTask.setRangeSupported(conn.task, false);
                        conn.release();
                        continue;
                    case 204:
                    case 205:
                        DownloadTask.setRangeSupported(conn.task, false);
                        conn.release();
                        continue;
                    case 206:
                        if (!conn.isContentTypeAccepted(conn.connection.getContentType())) {
                            throw new DownloadException(302, "wrong content type");
                        }
                        // The length comes from the connection's own parsing rather than
                        // getContentLength, which for a two-byte range reply would report the
                        // range size.
                        DownloadTask.setContentLength(conn.task, conn.parseContentLength());

                        if (conn.task.progress.getLength() != 0L && conn.task.progress.getLength() != conn.task.contentLength) {
                            throw new DownloadException(309, "saved file length is not match with content length");
                        }
                        conn.task.progress.setLength(conn.task.contentLength);
                        // complete() takes over the connection, so this path also returns without
                        // releasing it.
                        conn.complete();
                        return;
                    case 301:
                    case 302:
                    case 303:
                        // Location is resolved against the current URL, so relative redirects
                        // work. fallbackUrl is set only while it is null, so the first mapped URL
                        // is kept and later ones are ignored.
                        String location = conn.connection.getHeaderField("Location");
                        conn.task.url = new URL(conn.task.url, location);
                        URL backupUrl = HostConfig.getInstance().mapUrl(conn.task.url);
                        if (backupUrl != null && conn.task.fallbackUrl == null) {
                            conn.task.fallbackUrl = backupUrl;
                        }
                        DownloadTask.LOG.debug("Download#DownloadTask - redirecting to: " + conn.task.url.toString(),
                                new Object[0]);
                        // After releasing and counting the redirect, control leaves the switch and
                        // the loop sends the next request to the new URL.
                        conn.release();
                        conn.task.stats.addStatValue(conn.task.taskId,
                                "RedirectTimes",
                                1L,
                                true);
                }
            }

            // Reached only when every attempt looped, for example on the sixth consecutive
            // redirect with maxRedirects of 5.
            throw new DownloadException(300, "redirect count over 5,wrong response code:" + conn.responseCode);
        } catch (Exception e) {
            DownloadTask.LOG.warnThrowable(e);
            // Releasing here covers every early exit from the loop, including the thrown
            // DownloadExceptions.
            conn.release();

            // onFailure runs only when tryRetry declines, and it receives the last response code
            // seen.
            if (!DownloadTask.tryRetry(task, e)) {
                DownloadTask.onFailure(task, e, conn.responseCode);
            }
        }
    }
}
