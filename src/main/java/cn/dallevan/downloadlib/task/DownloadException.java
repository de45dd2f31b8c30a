/*
 * Checked exception that pairs an int status code with either a message or a cause. The code is
 * final and fixed at construction.
 */
package cn.dallevan.downloadlib.task;

final class DownloadException extends Exception {
    final int code;

    public DownloadException(int dsmStatusCode, String message) {
        super(message);
        this.code = dsmStatusCode;
    }

    public DownloadException(int dsmStatusCode, Throwable cause) {
        super(cause);
        this.code = dsmStatusCode;
    }
}
