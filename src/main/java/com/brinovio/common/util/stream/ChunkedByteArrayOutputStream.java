/*
 * Collects written bytes in a list of arrays, so growth never copies what is already stored. count
 * is the total written, and blockStart is where currentBlock begins within that total. Every block
 * before currentBlock is full, so count - blockStart is the write position inside it. write and
 * readFrom fill the current block and call nextBlock when it is full. toByteArray, writeTo and
 * toInputStream walk the blocks in order and stop after count bytes. reset rewinds to the first
 * block and keeps all blocks for reuse.
 */
package com.brinovio.common.util.stream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 分块字节数组类
 * */
public class ChunkedByteArrayOutputStream extends OutputStream {
    private static final byte[] EMPTY_BYTES = new byte[0];
    private final List<byte[]> blocks = new ArrayList<>();
//  已写入的总字节数
    private int count;
//  当前块起始
    private int blockStart;
//  当前块索引
    private int blockIndex;
//  当前块
    private byte[] currentBlock;

    public ChunkedByteArrayOutputStream() {
        this(1024);
    }

    public ChunkedByteArrayOutputStream(int size) {
        if (size < 0) {
            throw new IllegalArgumentException("Negative initial size: " + size);
        }

        synchronized (this) {
            this.nextBlock(size);
        }
    }

    /**
     * Moves to the next block. It reuses a block kept by reset when one remains; otherwise it
     * appends a block at least double the current length and at least minSize minus the old
     * blockStart. The reuse branch is taken only after reset.
     */
    private void nextBlock(int minSize) {
//  当前块索引 小于 块数量-1，说明已经分配过块，所以不再扩容分配
        if (blockIndex < this.blocks.size() - 1) {
            blockStart += currentBlock.length;
//  切换到下一个块
            blockIndex++;
            currentBlock = blocks.get(blockIndex);
        } else {
//  没有可复用的块，需要新分配一块
//  如果还没有当前块，块大小=最小值，起始值=0
//  否则，块大小=当前块长度的两倍 与 剩余所需容量 两者较大的，起始值加上当前块长度
            int newBlockSize;
            if (currentBlock == null) {
                newBlockSize = minSize;
            } else {
                // For example, when a full 1024-byte first block meets a write needing 6024 bytes
                // in total, the new block is max(2048, 6024 - 0) = 6024 bytes and starts at 1024.
                // A newly allocated block therefore always holds the rest of a write.
                newBlockSize = Math.max(currentBlock.length << 1, minSize - blockStart);
                blockStart += currentBlock.length;
            }

            blockIndex++;
            currentBlock = new byte[newBlockSize];
            blocks.add(currentBlock);
        }
    }

    /**
     * Reads input to its end without closing it, and returns a stream over the same block arrays
     * without copying them.
     */
    public static InputStream readAllAsStream(InputStream input) throws IOException {
        final ChunkedByteArrayOutputStream output = new ChunkedByteArrayOutputStream();
        output.readFrom(input);
        return output.toInputStream();
    }

    /**
     * Wraps each block, cut to the bytes count covers, in a ByteArrayInputStream and chains them;
     * zero bytes gives an EmptyInputStream.
     */
    private synchronized InputStream toInputStream() {
        int remaining = this.count;
        if (remaining == 0) {
            return new EmptyInputStream();
        } else {
            List<InputStream> list = new ArrayList<>(blocks.size());
            for (byte[] buf : blocks) {
                int c = Math.min(buf.length, remaining);
//  参数1：数据，参数2：起始索引，参数3：有效字节数
                list.add(new ByteArrayInputStream(buf, 0, c));
//  剩余容量-此次读取的容量
                remaining -= c;
                if (remaining == 0) {
                    break;
                }
            }
//  按顺序串联各块的输入流
            return new SequenceInputStream(Collections.enumeration(list));
        }
    }

    public synchronized int size() {
        return count;
    }

    /**
     * 从输入流读取全部数据写入块中，直到流结束，返回读取的字节数
     * */
    public synchronized int readFrom(InputStream input) throws IOException {
        int pos = count - blockStart;
//  读满当前块后切换到下一块，直到读到-1停止
        int c = input.read(currentBlock, pos, currentBlock.length - pos);
        int total = 0;

        while (c != -1) {
            total += c;
            pos += c;
            count += c;

            // After new ChunkedByteArrayOutputStream(0), the first read asks for zero bytes and
            // gets 0; this check then moves to a real block.
            if (pos == currentBlock.length) {
                nextBlock(count + 1);
                pos = 0;
            }

            c = input.read(currentBlock, pos, currentBlock.length - pos);
        }

        return total;
    }


    public String toStringWithCharset(String charset) throws UnsupportedEncodingException {
        return new String(this.toByteArray(), charset);
    }

    public synchronized void writeTo(OutputStream out) throws IOException {
        int remaining = count;

        for (byte[] buf : blocks) {
            int c = Math.min(buf.length, remaining);
            out.write(buf, 0, c);
            remaining -= c;
            if (remaining == 0) {
                break;
            }
        }
    }

    /**
     * Blocks keep their stale bytes, but every reader stops at count, so they are never returned.
     */
    public synchronized void reset() {
//  重置当前容量
        count = 0;
        blockStart = 0;
//  回到第一个块
        blockIndex = 0;
        currentBlock = blocks.get(blockIndex);
    }

    /**
     * 把有效数据拷贝到新数组，返回给调用方
     * */
    public synchronized byte[] toByteArray() {
        int remaining = count;
        if (remaining == 0) {
            return EMPTY_BYTES;
        } else {
            byte[] newbuf = new byte[remaining];
            int pos = 0;

            for (byte[] buf : blocks) {
                int c = Math.min(buf.length, remaining);
                System.arraycopy(buf, 0, newbuf, pos, c);
                pos += c;
                remaining -= c;
                if (remaining == 0) {
                    break;
                }
            }

            return newbuf;
        }
    }

    /**
     * Closing does nothing; writing and reading keep working afterwards.
     */
    public void close() throws IOException {

    }


    /**
     * Decodes with the platform default charset; toStringWithCharset takes a chosen one.
     */
    public String toString() {
        return new String(this.toByteArray());
    }

    public synchronized void write(int b) {
        int pos = count - blockStart;
        if (pos == currentBlock.length) {
            nextBlock(count + 1);
            pos = 0;
        }

        currentBlock[pos] = (byte)b;
        count++;
    }

    public void write(byte b[], int off, int len) {
        // off + len >= 0 catches int overflow of the sum.
        if ((off >= 0) && (off <= b.length) && (len >= 0) &&
                ((off + len) <= b.length) && ((off + len) >= 0)) {
            if (len == 0) {
                return;
            }

            synchronized (this) {
                int newCount = count + len;
                int remaining = len;
                int inBufferPos = count - blockStart;

                while (remaining > 0) {
                    int part = Math.min(remaining, currentBlock.length - inBufferPos);
                    // off + len - remaining is the next uncopied source index. With off 0, len
                    // 3000 and 1024 bytes free, the first copy takes 1024 bytes from index 0, and
                    // the second starts at index 1024 in the next block.
                    System.arraycopy(b, off + len - remaining, currentBlock, inBufferPos, part);
                    remaining -= part;
                    if (remaining > 0) {
                        nextBlock(newCount);
                        inBufferPos = 0;
                    }
                }

                // count changes only after all bytes are copied.
                count = newCount;
            }
        } else {
            throw new IndexOutOfBoundsException();
        }
    }
}
