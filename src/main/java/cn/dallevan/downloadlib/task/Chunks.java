package cn.dallevan.downloadlib.task;

/**
 * Buffers that move the response body into the target file.
 */
final class Chunks {
    static final int CHUNK_SIZE = 16 * 1024;

    private Chunks() {
    }

    /**
     * offset is where buffer's first byte goes in the file, position how far the stream has come.
     */
    static final class Chunk {
        long offset;
        long position;
        byte[] buffer = new byte[CHUNK_SIZE];

        Chunk() {
        }
    }
}
