package cn.dallevan.backend.services;

/*
 * Part of the SDK backend stand-in (see BackendStub): the log collection service
 * "log.collect.commonlog" (stat and error lines of AcLogReporter). The request data is a
 * LogRecord {"contentType","logType","content"} whose content is Base64 of the gzip of the log
 * lines; the lines received are kept so that a test can read them back.
 */

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPInputStream;

import cn.dallevan.backend.BackendStub;

public class StatLogServices implements BackendStub.ServiceSet {

    private static final List<String> LINES = new ArrayList<>();

    /** The log lines received so far, in order. */
    public static List<String> receivedLines() {
        synchronized (LINES) {
            return new ArrayList<>(LINES);
        }
    }

    public static void clearLines() {
        synchronized (LINES) {
            LINES.clear();
        }
    }

    @Override
    public void register(BackendStub stub) {
        stub.addService("log.collect.commonlog", StatLogServices::collect);
    }

    private static JsonObject collect(BackendStub.Call call) throws Exception {
        String content = call.dataString("content", null);
        if (content == null || content.isEmpty()) {
            throw new BackendStub.Failure(BackendStub.CODE_BAD_REQUEST, "no log content");
        }
        String text = gunzip(Base64.getMimeDecoder().decode(content));
        int count = 0;
        synchronized (LINES) {
            for (String line : text.split("\n")) {
                if (!line.isEmpty()) {
                    LINES.add(line);
                    count++;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("received", count);
        return data;
    }

    private static String gunzip(byte[] zipped) throws Exception {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
