/*
 * Orders Chunks.Chunk objects by ascending offset; any other argument type fails the cast.
 */
package cn.dallevan.downloadlib.task;

import java.util.Comparator;

final class ChunkComparator implements Comparator {
    ChunkComparator(DownloadTask task) {
    }

    @Override
    public final int compare(Object c1, Object c2) {
        Chunks.Chunk chunk1 = (Chunks.Chunk)c1;
        Chunks.Chunk chunk2 = (Chunks.Chunk)c2;
        // Explicit comparisons avoid the overflow that subtracting two long offsets could cause.
        return chunk1.offset < chunk2.offset ? -1 : (chunk1.offset == chunk2.offset ? 0 : 1);
    }
}
