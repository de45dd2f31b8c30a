package cn.dallevan.gpms.sdk.deps.check;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Locates the APK Signing Block (the block right before the zip central directory: its size, the
 * id-value pairs, its size again and the magic "APK Sig Block 42") and the v2 signature pair in it.
 */
public class ApkSignatureSchemeV2Verifier {

    public static final int APK_SIGNATURE_SCHEME_V2_BLOCK_ID = 0x7109871a;

    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L;
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L;
    private static final int APK_SIG_BLOCK_MIN_SIZE = 32;

    private static final int EOCD_SIG = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_CD_OFFSET_OFFSET = 16;
    private static final int EOCD_COMMENT_LENGTH_OFFSET = 20;

    /**
     * The signing block of the APK with its v2 signature, or null when the APK has no signing block
     * or no v2 signature in it.
     */
    public static SignatureInfo findSignature(RandomAccessFile apk) throws IOException {
        SignatureInfo info = findSigningBlock(apk);
        if (info == null || info.getSignatureBlock() == null) {
            return null;
        }
        return info;
    }

    /**
     * The signing block of the APK (its pairs, offsets and the v2 signature if present), or null
     * when there is none.
     */
    public static SignatureInfo findSigningBlock(RandomAccessFile apk) throws IOException {
        long eocdOffset = findEocd(apk);
        if (eocdOffset < 0) {
            return null;
        }
        ByteBuffer eocd = read(apk, eocdOffset, (int) (apk.length() - eocdOffset));
        long centralDirOffset = eocd.getInt(EOCD_CD_OFFSET_OFFSET) & 0xFFFFFFFFL;
        if (centralDirOffset < APK_SIG_BLOCK_MIN_SIZE || centralDirOffset > eocdOffset) {
            return null;
        }
        ByteBuffer footer = read(apk, centralDirOffset - 24, 24);
        if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
            return null;
        }
        long blockSize = footer.getLong(0);
        long totalSize = blockSize + 8;
        if (blockSize < 24 || totalSize > Integer.MAX_VALUE || totalSize > centralDirOffset) {
            return null;
        }
        long blockOffset = centralDirOffset - totalSize;
        ByteBuffer block = read(apk, blockOffset, (int) totalSize);
        if (block.getLong(0) != blockSize) {
            return null;
        }
        Map<Integer, ByteBuffer> pairs = new LinkedHashMap<>();
        int pos = 8;
        int end = (int) totalSize - 24;
        while (pos < end) {
            if (end - pos < 12) {
                return null;
            }
            long len = block.getLong(pos);
            if (len < 4 || len > end - pos - 8) {
                return null;
            }
            int id = block.getInt(pos + 8);
            ByteBuffer value = ByteBuffer.allocate((int) len - 4);
            value.put(block.array(), pos + 12, (int) len - 4);
            value.flip();
            pairs.put(id, value);
            pos += 8 + (int) len;
        }
        return new SignatureInfo(pairs.get(APK_SIGNATURE_SCHEME_V2_BLOCK_ID), pairs, blockOffset,
                centralDirOffset, eocdOffset, eocd);
    }

    /**
     * Rewrites the signing block with the given pairs: the central directory and the end record
     * move with it, and the end record's central directory offset is updated.
     */
    public static void writeSigningBlock(RandomAccessFile apk, SignatureInfo info, Map<Integer, ByteBuffer> pairs) throws IOException {
        long pairsSize = 0;
        for (ByteBuffer value : pairs.values()) {
            pairsSize += 12 + value.remaining();
        }
        long blockSize = pairsSize + 24;
        ByteBuffer block = ByteBuffer.allocate((int) (blockSize + 8)).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(blockSize);
        for (Map.Entry<Integer, ByteBuffer> pair : pairs.entrySet()) {
            ByteBuffer value = pair.getValue().duplicate();
            block.putLong(4 + value.remaining());
            block.putInt(pair.getKey());
            block.put(value);
        }
        block.putLong(blockSize);
        block.putLong(APK_SIG_BLOCK_MAGIC_LO);
        block.putLong(APK_SIG_BLOCK_MAGIC_HI);

        long cdSize = info.getEocdOffset() - info.getCentralDirOffset();
        ByteBuffer centralDir = read(apk, info.getCentralDirOffset(), (int) cdSize);
        ByteBuffer eocd = read(apk, info.getEocdOffset(), (int) (apk.length() - info.getEocdOffset()));
        long newCdOffset = info.getApkSigningBlockOffset() + block.capacity();
        eocd.putInt(EOCD_CD_OFFSET_OFFSET, (int) newCdOffset);

        apk.seek(info.getApkSigningBlockOffset());
        apk.write(block.array());
        apk.write(centralDir.array());
        apk.write(eocd.array());
        apk.setLength(apk.getFilePointer());
    }

    /**
     * Offset of the zip end of central directory record, or -1 when the file is not a zip.
     */
    public static long findEocd(RandomAccessFile apk) throws IOException {
        long length = apk.length();
        if (length < EOCD_MIN_SIZE) {
            return -1;
        }
        int maxCommentLength = (int) Math.min(0xFFFF, length - EOCD_MIN_SIZE);
        ByteBuffer tail = read(apk, length - EOCD_MIN_SIZE - maxCommentLength, EOCD_MIN_SIZE + maxCommentLength);
        for (int commentLength = 0; commentLength <= maxCommentLength; commentLength++) {
            int pos = maxCommentLength - commentLength;
            if (tail.getInt(pos) == EOCD_SIG
                    && (tail.getShort(pos + EOCD_COMMENT_LENGTH_OFFSET) & 0xFFFF) == commentLength) {
                return length - EOCD_MIN_SIZE - commentLength;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int size) throws IOException {
        byte[] buf = new byte[size];
        apk.seek(offset);
        apk.readFully(buf);
        return ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * The signing block found in an APK.
     */
    public static class SignatureInfo {
        private final ByteBuffer signatureBlock;
        private final Map<Integer, ByteBuffer> pairs;
        private final long apkSigningBlockOffset;
        private final long centralDirOffset;
        private final long eocdOffset;
        private final ByteBuffer eocd;

        SignatureInfo(ByteBuffer signatureBlock, Map<Integer, ByteBuffer> pairs, long apkSigningBlockOffset,
                      long centralDirOffset, long eocdOffset, ByteBuffer eocd) {
            this.signatureBlock = signatureBlock;
            this.pairs = pairs;
            this.apkSigningBlockOffset = apkSigningBlockOffset;
            this.centralDirOffset = centralDirOffset;
            this.eocdOffset = eocdOffset;
            this.eocd = eocd;
        }

        /** The value of the v2 signature pair, or null. */
        public ByteBuffer getSignatureBlock() {
            return signatureBlock;
        }

        /** Every id-value pair of the signing block, in file order. */
        public Map<Integer, ByteBuffer> getPairs() {
            return pairs;
        }

        public long getApkSigningBlockOffset() {
            return apkSigningBlockOffset;
        }

        public long getCentralDirOffset() {
            return centralDirOffset;
        }

        public long getEocdOffset() {
            return eocdOffset;
        }

        public ByteBuffer getEocd() {
            return eocd;
        }
    }
}
