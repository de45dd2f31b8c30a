package cn.dallevan.backend.services;

/*
 * Part of the SDK backend stand-in (see BackendStub): "res.game.check", the game update check of
 * AppVersionParams, and the update package it points at. The package is static bytes made here
 * (not a real APK), served at BackendStub.fileUrl("update.apk"). A request whose versionCode is
 * below LATEST_VERSION_CODE needs the update (optional); the reply carries the package's url,
 * size, head MD5 and tail CRC32 over HASH_SIZE bytes.
 */

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.CRC32;

import cn.dallevan.backend.BackendStub;

public class GameUpdateServices implements BackendStub.ServiceSet {

    public static final String FILE_NAME = "update.apk";
    public static final int LATEST_VERSION_CODE = 100;
    public static final int HASH_SIZE = 10;

    /** The update package bytes: 300 000 bytes of a fixed-seed pseudo-random sequence. */
    public static byte[] packageBytes() {
        byte[] bytes = new byte[300000];
        new Random(20261216L).nextBytes(bytes);
        return bytes;
    }

    @Override
    public void register(BackendStub stub) {
        final byte[] apk = packageBytes();
        stub.putFile(FILE_NAME, apk);
        stub.addService("res.game.check", call -> {
            int versionCode = Integer.parseInt(call.dataString("versionCode", "0"));
            JsonObject data = new JsonObject();
            boolean need = versionCode < LATEST_VERSION_CODE;
            data.addProperty("isNeedUpdate", need ? 1 : 0);
            data.addProperty("updateType", 1);
            data.addProperty("msg", "version " + LATEST_VERSION_CODE + " for " + call.dataString("packageName", ""));
            if (need) {
                String url = stub.fileUrl(FILE_NAME);
                data.addProperty("updateUrl", url);
                data.addProperty("httpsUpdateUrl", url);
                data.addProperty("urlOpenType", "0");
                data.addProperty("bigFileSize", apk.length);
                data.addProperty("headMd5", md5Hex(Arrays.copyOfRange(apk, 0, HASH_SIZE)));
                CRC32 crc = new CRC32();
                crc.update(apk, apk.length - HASH_SIZE, HASH_SIZE);
                data.addProperty("tailCrc", Long.toString(crc.getValue()));
            }
            return data;
        });
    }

    private static String md5Hex(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
