/*
 * Copies one connection's response body into the task's save file. Reads are batched into a chunk
 * buffer and written only when the buffer fills or the stream ends. Each batch is checked through
 * DownloadTask before it is written, and progress, stats and the bytes-written callback are
 * updated after it. The outcome is reported to DownloadTask as cancelled, an error or a restart
 * from 0, and the finally block closes both streams and releases the connection on every path.
 */
package cn.dallevan.downloadlib.task;

import cn.dallevan.downloadlib.core.NetUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class StreamReader implements Runnable {
    private DownloadTask.Connection conn;

    StreamReader(DownloadTask.Connection conn) {
        this.conn = conn;
    }

    @Override
    public final void run() {
        Chunks.Chunk chunk = new Chunks.Chunk();
        // Each read asks only for the space left in the buffer, so one batch never exceeds
        // chunkLength bytes.
        int chunkLength = chunk.buffer.length;
        FileOutputStream fos = null;
        InputStream is = null;

        try {
            // bytes buffered but not yet written
            int contentLength = 0;

            try {
                // The file is opened without append, so writing starts at its beginning and
                // earlier content is discarded, matching a download that starts at 0.
                fos = new FileOutputStream(this.conn.task.saveFile);
                is = this.conn.connection.getInputStream();

                int i = 0;
                long total = 0L;
                // The loop ends when the connection stops running or a read returns -1. That final
                // -1 still falls through, so a partly filled buffer is written, even if it holds
                // zero bytes. Example: with an 8-byte buffer, reads of 5 and then 3 fill it and
                // trigger one 8-byte write.
                while (this.conn.running && i >= 0) {
                    i = is.read(chunk.buffer, contentLength, chunkLength - contentLength);
                    if (i > 0) {
                        // Records the task's elapsed time as the first-byte duration, then passes
                        // false to setFirstByteReceived.
                        if (conn.task.measuringFirstByte) {
                            conn.task.stats.addStatValue(conn.task.taskId,"GetFirstByteDuration",conn.task.stats.getTaskElapsed(conn.task.taskId),false);
                            DownloadTask.setFirstByteReceived(conn.task, false);
                        }
                        contentLength += i;
                        if (contentLength < chunkLength) {
                            continue;
                        }
                    } else if (i == 0) {
                        continue;
                    }

                    // An inactive task or a batch that fails validation stops the stream before
                    // any of this batch is written. The return still runs the finally block.
                    if (!DownloadTask.isActive(this.conn.task) || !DownloadTask.validateChunk(this.conn.task, chunk.offset, chunk.position, chunk.buffer)) {
                        DownloadTask.onStreamStopped(this.conn.task);
                        return;
                    }

                    fos.write(chunk.buffer, 0, contentLength);
                    total += (long)contentLength;
                    this.conn.task.progress.addProgress(total);
                    // offset and position advance together by the bytes just written, so the next
                    // validation sees where this batch ended.
                    chunk.offset += (long)contentLength;
                    chunk.position += (long)contentLength;
                    DownloadTask.onBytesWritten(this.conn.task, contentLength);
                    // Resetting the fill count makes the next read start at the front of the
                    // buffer again.
                    contentLength = 0;
                }

                // After the loop, a stop or a finished body (both mark progress cancelled) ends in
                // onCancelled; a shortfall or a non-probing download ends in an error. A body that
                // ended at the expected length without being marked finished turns ranges off and
                // restarts from 0.
                if (this.conn.task.progress.isCancelled()) {
                    DownloadTask.onCancelled(this.conn.task);
                } else if (this.conn.task.progress.getRemaining() != 0L || !this.conn.task.useRangeProbe) {
                    DownloadTask.onError(this.conn.task, new DownloadException(314, ""));
                } else {
                    DownloadTask.setRangeSupported(this.conn.task, false);
                    DownloadTask.restartFrom(this.conn.task, 0L);
                }
            } catch (Exception e) {
                DownloadTask.LOG.errorThrowable(e);
                // The response code is copied to the task before the error is reported.
                // IOExceptions are wrapped with code 308, and other exceptions are passed on
                // unchanged.
                this.conn.task.lastResponseCode = this.conn.responseCode;
                if (e instanceof IOException) {
                    DownloadTask.onError(this.conn.task, new DownloadException(308, e));
                } else {
                    DownloadTask.onError(this.conn.task, e);
                }
            }
        } finally {
            NetUtils.closeQuietly(is);
            NetUtils.closeQuietly(fos);
            this.conn.release();
        }

    }
}
