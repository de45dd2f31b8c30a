/*
 * Reads the archive comment stored at the end of a ZIP file. It scans backwards from the last
 * possible start of the End Of Central Directory record until it finds the record's signature. It
 * then reads the two-byte little-endian comment length at a fixed offset and returns that many
 * bytes. ZipShort and ZipLong convert between the little-endian byte arrays the ZIP format uses
 * and integer values.
 */
package cn.dallevan.base.utils.zipcomment;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.ZipException;

public class ZipCommentHelper {

	public static final class ZipShort implements Cloneable {
		private int value;

		public ZipShort(int value) {
			this.value = value;
		}

		public ZipShort(byte[] value) {
			this(value, 0);
		}

		public ZipShort(byte[] value, int offset) {
			// Little-endian: the bytes {0x34, 0x12} give 0x1234, and the masks drop the sign
			// extension of negative bytes.
			this.value = (value[offset + 1] << 8) & 0xFF00;
			this.value += (value[offset] & 0xFF);
		}

		public boolean equals(Object o) {
			if (o == null || !(o instanceof ZipShort)) {
				return false;
			}
			return value == ((ZipShort) o).getValue();
		}

		public byte[] getBytes() {
			byte[] result = new byte[2];
			result[0] = (byte) (value & 0xFF);
			result[1] = (byte) ((value & 0xFF00) >> 8);
			return result;
		}

		public int getValue() {
			return value;
		}

		public int hashCode() {
			return value;
		}
	}

	public static final class ZipLong implements Cloneable {
		private long value;

		public ZipLong(long value) {
			this.value = value;
		}

		public ZipLong(byte[] value) {
			this(value, 0);
		}

		public ZipLong(byte[] value, int offset) {
			// The long mask keeps the top byte positive, so the bytes {0x01, 0x00, 0x00, 0x80}
			// give 0x80000001 instead of a negative number.
			this.value = (value[offset + 3] << 24) & 0xFF000000L;
			this.value += (value[offset + 2] << 16) & 0xFF0000;
			this.value += (value[offset + 1] << 8) & 0xFF00;
			this.value += (value[offset] & 0xFF);
		}

		public boolean equals(Object o) {
			if (o == null || !(o instanceof ZipLong)) {
				return false;
			}
			return value == ((ZipLong) o).getValue();
		}

		public byte[] getBytes() {
			byte[] result = new byte[4];
			result[0] = (byte) ((value & 0xFF));
			result[1] = (byte) ((value & 0xFF00) >> 8);
			result[2] = (byte) ((value & 0xFF0000) >> 16);
			result[3] = (byte) ((value & 0xFF000000L) >> 24);
			return result;
		}

		public long getValue() {
			return value;
		}

		public int hashCode() {
			return (int) value;
		}
	}

	/**
	 * With no comment the EOCD record is 22 bytes long, so it can start no later than length - 22.
	 */
	private static final long MIN_EOCD_SIZE = 22;

	/**
	 * The offset of the comment-length field inside the EOCD record, counted from the start of the
	 * signature.
	 */
	private static final long LOCATOR_OFFSET = 20;

	/**
	 * The End Of Central Directory Signature marking the start of the ZIP End Of Central Directory record
	 */
	protected static final ZipLong EOCD_SIG = new ZipLong(0x06054B50L);

	private static byte[] readComment(RandomAccessFile raf) throws IOException {
		long length = raf.length();

		long minStartOffset = length - MIN_EOCD_SIZE;

		long currentPosition = minStartOffset;

		raf.seek(currentPosition);

		boolean found = false;

		// copy sig to get each of its bytes
		byte[] sig = EOCD_SIG.getBytes();

		// After a partial match the loop still steps back only one byte from the candidate start,
		// so every earlier position is tried in turn.
		do {
			int currentByte = raf.read();
			if (currentByte == -1)
				break;

			if (currentByte == sig[0]) {
				currentByte = raf.read();
				if (currentByte == sig[1]) {
					currentByte = raf.read();
					if (currentByte == sig[2]) {
						currentByte = raf.read();
						if (currentByte == sig[3]) {
							found = true;
							break;
						}
					}
				}
			}
			currentPosition--;
			raf.seek(currentPosition);

		} while (!found);

		if (!found)
			throw new ZipException("archive is not a ZIP archive");

		// move position to before comment len parm
		currentPosition += LOCATOR_OFFSET;
		raf.seek(currentPosition);

		// read comment length
		byte[] bb = new byte[2];
		raf.readFully(bb);

		ZipShort s = new ZipShort(bb);
		int value = s.getValue();

		// A length of 0 gives null, not an empty array. For example, a 1000-byte archive with no
		// comment has its signature at 978, its length field at 998, and reads 0.
		if (value == 0)
			return null;

		bb = new byte[value];

		raf.read(bb);

		return bb;
	}

	/**
	 * Opens the file read-only and closes it even when reading throws.
	 */
	public static byte[] readComment(String zipPath) throws IOException {
		RandomAccessFile raf = null;
		byte[] aa;
		try {

			raf = new RandomAccessFile(zipPath, "r"); //$NON-NLS-1$

			aa = ZipCommentHelper.readComment(raf);
		} finally {
			if (raf != null) {
				raf.close();
			}
		}

		return aa;
	}
}
