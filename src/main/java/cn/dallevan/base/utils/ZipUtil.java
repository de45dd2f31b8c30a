/*
 * Compresses and decompresses whole byte arrays in gzip format, using Okio buffers held entirely
 * in memory.
 */
package cn.dallevan.base.utils;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.GzipSource;
import okio.Okio;

import java.io.IOException;

public class ZipUtil {

	private static Buffer gunzip(Buffer gzippedData) throws IOException {
		Buffer buffer = new Buffer();
		GzipSource source = new GzipSource(gzippedData);
		// Reads until the source returns -1 at end of stream; a malformed gzip header or trailer
		// checksum raises IOException.
		while (source.read(buffer, Integer.MAX_VALUE) != -1) {}
		return buffer;
	}

	/**
	 * 解压
	 */
	public static byte[] gunzip(byte[] gzippedData) throws IOException {
		Buffer buffer = new Buffer();
		buffer.write(gzippedData);
		return gunzip(buffer).readByteArray();
	}

	/**
	 * 压缩
	 * @param origin 待压缩数据
	 */
	 public static byte[] gzip(byte[] origin) throws IOException {
        Buffer buffer = new Buffer();
        GzipSink gzipSink = new GzipSink(buffer);
        BufferedSink bufferedSink = Okio.buffer(gzipSink);
        bufferedSink.write(origin);
        // Closing flushes the buffered sink and makes GzipSink write the gzip trailer, so the
        // buffer is only read once the output is complete.
        bufferedSink.close();
        return buffer.readByteArray();
	 }
}
