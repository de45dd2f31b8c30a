package cn.dallevan.backend;

/*
 * Stand-in for the SDK backend (the server behind FTRequest/FTResponse), compiled with the tests
 * only. A loopback HTTP server on 127.0.0.1 (ephemeral port) that answers
 *   POST <route url>/<service>?ver=1.0&df=JSON&...   body {"id":..,"client":{..},"data":{..}}
 * with
 *   {"state":{"code":2000000,"msg":"success","desc":"","subCode":0},"data":{..}}
 * where data is computed by the service's handler from the request. GET /files/<name> serves the
 * test data beside it (classpath resource "backend/<name>", or bytes given to putFile), honouring
 * "Range: bytes=a-b" unless the query holds "norange".
 *
 * How to add a service:
 *  - for every test and the example host: put a class in package cn.dallevan.backend.services
 *    (stubs/test/cn/dallevan/backend/services/XxxServices.java), public with a no-arg constructor,
 *    implementing BackendStub.ServiceSet; its register(stub) calls stub.addService("pay.order.create",
 *    call -> { JsonObject data = new JsonObject(); ...computed from call.data()...; return data; }).
 *    Every class of that package is found and registered when the server starts.
 *  - for one test only: BackendStub.get().addService(name, handler).
 * A handler answers a failure state by throwing new BackendStub.Failure(code, msg); a test makes any
 * service fail with BackendStub.get().failService(name, code, msg) (until reset()).
 * Point the route at the server with the test helper cn.dallevan.testutil.BackendRoute
 * (it writes the sdcard copy of dallevan/clientConfig with route -> routeUrl()).
 */

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendStub {

    public static final int CODE_SUCCESS = 2000000;
    /** Reply state for a request the stand-in cannot read (bad query, body or envelope). */
    public static final int CODE_BAD_REQUEST = 4000001;
    /** Reply state for a service nobody registered. */
    public static final int CODE_NO_SERVICE = 4040001;

    public static final String API_PATH = "/api";
    public static final String FILES_PATH = "/files/";
    private static final String SERVICES_PACKAGE = "cn.dallevan.backend.services";

    /** One received call: the service name, the query, the headers and the JSON envelope. */
    public static class Call {
        public final String service;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final JsonObject body;

        Call(String service, Map<String, String> query, Map<String, String> headers, JsonObject body) {
            this.service = service;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String id() {
            JsonElement e = body.get("id");
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public JsonObject client() {
            JsonElement e = body.get("client");
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        public JsonObject data() {
            JsonElement e = body.get("data");
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** A string value of data, or def when absent. */
        public String dataString(String key, String def) {
            JsonElement e = data().get(key);
            return e == null || e.isJsonNull() ? def : e.getAsString();
        }

        /** Header value, by name without regard to case. */
        public String header(String name) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                if (h.getKey().equalsIgnoreCase(name)) {
                    return h.getValue();
                }
            }
            return null;
        }
    }

    /** Computes the reply's data object from a call. */
    public interface Service {
        JsonObject answer(Call call) throws Exception;
    }

    /** A set of services, found in package cn.dallevan.backend.services when the server starts. */
    public interface ServiceSet {
        void register(BackendStub stub);
    }

    /** Thrown by a handler (or set with failService) to answer a failure state. */
    public static class Failure extends Exception {
        public final int code;

        public Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static BackendStub instance;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Service> services = new ConcurrentHashMap<>();
    private final Map<String, Failure> failures = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());

    /** The running stand-in, started on first use. */
    public static synchronized BackendStub get() {
        if (instance == null) {
            try {
                instance = new BackendStub();
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in could not start", e);
            }
        }
        return instance;
    }

    private BackendStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext(API_PATH + "/", this::handleApi);
        server.createContext(FILES_PATH, this::handleFile);
        registerServiceSets();
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The url of the route table: a request goes to routeUrl() + "/" + service. */
    public String routeUrl() {
        return "http://127.0.0.1:" + port() + API_PATH;
    }

    /** Url of a test data file served by GET. */
    public String fileUrl(String name) {
        return "http://127.0.0.1:" + port() + FILES_PATH + name;
    }

    public void addService(String name, Service service) {
        services.put(name, service);
    }

    /** Makes the service answer this failure state until reset(). */
    public void failService(String name, int code, String msg) {
        failures.put(name, new Failure(code, msg));
    }

    public void putFile(String name, byte[] content) {
        files.put(name, content);
    }

    /** Forgets the failures set by tests and the recorded calls. */
    public void reset() {
        failures.clear();
        calls.clear();
    }

    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** The last call of a service, or null. */
    public Call lastCall(String service) {
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (calls.get(i).service.equals(service)) {
                    return calls.get(i);
                }
            }
        }
        return null;
    }

    private void registerServiceSets() {
        ClassLoader loader = BackendStub.class.getClassLoader();
        String dir = SERVICES_PACKAGE.replace('.', '/');
        try {
            java.util.Enumeration<URL> urls = loader.getResources(dir);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if (!"file".equals(url.getProtocol())) {
                    continue;
                }
                File[] list = new File(URLDecoder.decode(url.getPath(), "UTF-8")).listFiles();
                if (list == null) {
                    continue;
                }
                for (File f : list) {
                    String name = f.getName();
                    if (!name.endsWith(".class") || name.contains("$")) {
                        continue;
                    }
                    Class<?> cls = loader.loadClass(SERVICES_PACKAGE + "." + name.substring(0, name.length() - 6));
                    if (ServiceSet.class.isAssignableFrom(cls)) {
                        ((ServiceSet) cls.getDeclaredConstructor().newInstance()).register(this);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in: service sets not loaded", e);
        }
    }

    private void handleApi(HttpExchange ex) throws IOException {
        JsonObject reply;
        try {
            reply = answer(ex);
        } catch (Failure f) {
            reply = envelope(f.code, f.getMessage(), -1, null);
        } catch (Exception e) {
            reply = envelope(CODE_BAD_REQUEST, "server error: " + e, -1, null);
        }
        send(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject answer(HttpExchange ex) throws Exception {
        if (!"POST".equals(ex.getRequestMethod())) {
            throw new Failure(CODE_BAD_REQUEST, "POST expected");
        }
        String path = ex.getRequestURI().getPath();
        String service = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        if (!"1.0".equals(query.get("ver")) || !"JSON".equals(query.get("df"))) {
            throw new Failure(CODE_BAD_REQUEST, "ver=1.0 and df=JSON expected");
        }
        JsonObject body;
        try {
            body = JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (Exception e) {
            throw new Failure(CODE_BAD_REQUEST, "body is not a JSON object");
        }
        if (!body.has("id") || !body.has("client") || !body.has("data")) {
            throw new Failure(CODE_BAD_REQUEST, "body needs id, client and data");
        }
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            headers.put(h.getKey(), h.getValue().isEmpty() ? "" : h.getValue().get(0));
        }
        Call call = new Call(service, query, headers, body);
        calls.add(call);
        Failure failure = failures.get(service);
        if (failure != null) {
            throw failure;
        }
        Service handler = services.get(service);
        if (handler == null) {
            throw new Failure(CODE_NO_SERVICE, "no such service: " + service);
        }
        JsonObject data = handler.answer(call);
        return envelope(CODE_SUCCESS, "success", 0, data);
    }

    private static JsonObject envelope(int code, String msg, int subCode, JsonObject data) {
        JsonObject state = new JsonObject();
        state.addProperty("code", code);
        state.addProperty("msg", msg);
        state.addProperty("desc", "");
        state.addProperty("subCode", subCode);
        JsonObject reply = new JsonObject();
        reply.add("state", state);
        reply.add("data", data == null ? new JsonObject() : data);
        return reply;
    }

    private void handleFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(FILES_PATH.length());
        byte[] content = files.get(name);
        if (content == null && !name.contains("..")) {
            InputStream in = BackendStub.class.getClassLoader().getResourceAsStream("backend/" + name);
            if (in != null) {
                content = readAll(in);
            }
        }
        if (content == null) {
            send(ex, 404, "text/plain", ("not found: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (range != null && range.startsWith("bytes=") && (rawQuery == null || !rawQuery.contains("norange"))) {
            sendRange(ex, content, range.substring("bytes=".length()));
            return;
        }
        send(ex, 200, "application/octet-stream", content);
    }

    /**
     * Answers "Range: bytes=a-b" (or "a-") with 206 and the slice; a query holding "norange" makes
     * a file be served whole, as by a server without ranges.
     */
    private static void sendRange(HttpExchange ex, byte[] content, String spec) throws IOException {
        int dash = spec.indexOf('-');
        long start;
        long end;
        try {
            start = Long.parseLong(spec.substring(0, dash).trim());
            String last = spec.substring(dash + 1).trim();
            end = last.isEmpty() ? content.length - 1 : Math.min(Long.parseLong(last), content.length - 1);
        } catch (Exception e) {
            start = -1;
            end = -1;
        }
        if (start < 0 || start > end) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + content.length);
            send(ex, 416, "text/plain", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + content.length);
        send(ex, 206, "application/octet-stream",
                java.util.Arrays.copyOfRange(content, (int) start, (int) end + 1));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] content) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, content.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(content);
            }
        }
        ex.close();
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
