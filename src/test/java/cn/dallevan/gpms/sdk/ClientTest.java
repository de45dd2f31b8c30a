package cn.dallevan.gpms.sdk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Channel values in an APK: written to the signing block of a v2-signed APK and to the zip comment
 * of an unsigned one (replaced by a later write), read back and checked; a second write into the
 * signing block is refused.
 */
public class ClientTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void writeReadCheckUnsignedAndSigned() throws Exception {
        File plain = zip("plain.apk", false);
        Result w = Client.write(plain.getPath(), "ch-1".getBytes("UTF-8"), Collections.singletonMap("sub", "s9"));
        assertTrue(w.toString(), w.isSuccess());
        Result r = Client.read(plain.getPath());
        assertEquals("ch-1", r.getResult().getVal().get("c"));
        assertEquals("s9", r.getResult().getVal().get("sub"));
        // the zip comment is replaced by a later write
        assertTrue(Client.write(plain.getPath(), "ch-2".getBytes("UTF-8")).isSuccess());
        assertEquals("ch-2", Client.read(plain.getPath()).getResult().getVal().get("c"));
        Result c = Client.check(plain.getPath());
        assertFalse(c.getResult().isV2());
        new ZipFile(plain).close();

        File signed = zip("signed.apk", true);
        int sigSize = Client.getSigBlockSize(signed.getPath());
        assertTrue(Client.write(signed.getPath(), "ch-3".getBytes("UTF-8")).isSuccess());
        assertEquals("ch-3", Client.read(signed.getPath()).getResult().getVal().get("c"));
        assertEquals(sigSize, Client.getSigBlockSize(signed.getPath()));
        assertTrue(Client.check(signed.getPath()).getResult().isV2());
        assertEquals(Result.ERROR_ALREADY_WRITE, Client.write(signed.getPath(), "ch-4".getBytes("UTF-8")).getCode());
        try (ZipFile z = new ZipFile(signed)) {
            assertEquals("dex", new String(z.getInputStream(z.getEntry("classes.dex")).readAllBytes(), "UTF-8"));
        }

        assertEquals(Result.ERROR_FILE_NOT_FOUND, Client.read(new File(dir.getRoot(), "none.apk").getPath()).getCode());
    }

    /** A small zip; signed: with an APK signing block holding a v2 signature pair of one signer. */
    private File zip(String name, boolean signed) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write("dex".getBytes("UTF-8"));
            out.closeEntry();
        }
        File file = new File(dir.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes.toByteArray());
        }
        if (signed) {
            insertSigningBlock(file);
        }
        return file;
    }

    private static void insertSigningBlock(File file) throws Exception {
        byte[] apk = Files.readAllBytes(file.toPath());
        ByteBuffer all = ByteBuffer.wrap(apk).order(ByteOrder.LITTLE_ENDIAN);
        int eocd = apk.length - 22;
        int cdOffset = all.getInt(eocd + 16);
        // v2 block: signers[ signer[ signedData, signatures, publicKey ] ]
        ByteBuffer signer = ByteBuffer.allocate(4 + 3 * 8).order(ByteOrder.LITTLE_ENDIAN);
        signer.putInt(3 * 8);
        for (int i = 0; i < 3; i++) {
            signer.putInt(4).putInt(0x01020304 + i);
        }
        ByteBuffer v2 = ByteBuffer.allocate(4 + signer.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        v2.putInt(signer.capacity()).put(signer.array());
        long blockSize = 8 + 4 + v2.capacity() + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate((int) blockSize + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(blockSize).putLong(4 + v2.capacity()).putInt(0x7109871a).put(v2.array())
                .putLong(blockSize).put("APK Sig Block 42".getBytes("US-ASCII"));
        ByteBuffer out = ByteBuffer.allocate(apk.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        out.put(apk, 0, cdOffset).put(block.array()).put(apk, cdOffset, apk.length - cdOffset);
        out.putInt(eocd + block.capacity() + 16, cdOffset + block.capacity());
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(0);
            raf.write(out.array());
        }
    }
}
