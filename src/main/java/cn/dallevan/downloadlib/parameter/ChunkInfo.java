/*
 * Public-field record of one chunk's index, offset, length, checksums, retry count and thread id.
 * md5 and etag start as empty strings rather than null.
 */
package cn.dallevan.downloadlib.parameter;

public class ChunkInfo {
    public int index;
    public long offset;
    public int length;
    public String md5 = "";
    public String etag = "";
    public int retryCount;
    public int threadId;

    /**
     * Two chunks match only when all seven fields are equal. A null md5 or etag on other gives
     * false, even when this chunk's value is null too.
     */
    public boolean isSameAs(ChunkInfo other) {
        return other != null
                && other.offset == this.offset
                && other.index == this.index
                && other.length == this.length
                && other.retryCount == this.retryCount
                && other.threadId == this.threadId
                && other.md5 != null && other.md5.equals(this.md5)
                && other.etag != null && other.etag.equals(this.etag);
    }
}
