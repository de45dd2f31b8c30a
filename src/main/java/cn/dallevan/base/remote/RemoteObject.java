/*
 * Runs one named remote request and hands the parsed result to a callback. create looks up a
 * RemoteRequest implementation by name, falling back to DEFAULT_REQUEST_NAME, and initializes it.
 * requestAsync then runs on NetTaskPool and takes either the plain path or the Baxia path, which
 * first asks the "security" broadcast receiver to approve the response headers. Both paths POST
 * the request body, add the static baseHeaders last, open a RemoteStat entry before the call and
 * close it with a failure code on errors. Failures also go through parseResponse with a null body,
 * so the callback receives whatever that builds rather than an exception.
 */
package cn.dallevan.base.remote;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;

import cn.dallevan.base.broadcast.BroadcastManager;
import cn.dallevan.base.log.LogHelper;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.security.EncryptSpec;
import cn.dallevan.base.taskpool.NetTaskPool;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.WUAInfoUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class RemoteObject<T extends RemoteResponse> {
    private static final String TAG = "RemoteObject";

    /**
     * Used when the requested name has no registered class; this name must itself be registered,
     * or request.init fails on null.
     */
    public static final String DEFAULT_REQUEST_NAME = "dynamic.request";

    private String requestName;
    private RemoteRequest request;
    private Class<?> responseClass;

    /**
     * Shared by all instances and applied after every other header, so its values win over headers
     * of the same name.
     */
    private static Map<String, String> baseHeaders = new ConcurrentHashMap<>();

    public RemoteObject(String requestName, RemoteRequest request, Class<?> responseClass) {
        this.requestName = requestName;
        this.request = request;
        this.responseClass = responseClass;
    }

    public static <T extends RemoteResponse> RemoteObject<T> create(
            String requestName, Class<?> responseClass) {
        return create(requestName, responseClass, null);
    }

    public static <T extends RemoteResponse> RemoteObject<T> create(
            String requestName, Class<?> responseClass, SDKParams params) {
        RemoteRequest request = null;
        try {
            // Any exception from the lookup is printed and treated like an unregistered name.
            request = RemoteManager.getInstance().getRequestFactory().createRequest(requestName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (request == null) {
            request = RemoteManager.getInstance().getRequestFactory().createRequest(DEFAULT_REQUEST_NAME);
        }
        // init runs once here, before any getURL or getBody call on this request; params is null
        // when the two-argument create is used.
        request.init(params);
        RemoteObject<T> object = new RemoteObject<T>(requestName, request, responseClass);
        return object;
    }

    /**
     * Replaces the whole set, so a key missing from the new map is dropped; a null map clears the
     * headers and then throws NullPointerException from putAll.
     */
    public static synchronized void setBaseRequestHeaders(Map<String, String> baseHeaders) {
        RemoteObject.baseHeaders.clear();
        RemoteObject.baseHeaders.putAll(baseHeaders);

        RemoteLog.logDebug("RemoteObject >> setBaseRequestHeaders, headers:" + baseHeaders);
    }

    /**
     * Builds a new instance through responseClass's no-arg constructor on each call. Any Throwable
     * is printed and swallowed, so the result is null if construction fails, or an instance whose
     * parseBody stopped partway. Callers pass a null body for failures, so parseBody must accept
     * null.
     */
    protected T parseResponse(byte[] body, EncryptSpec encryptSpec, String requestUrl) {
        T response = null;

        try {
            @SuppressWarnings("unchecked")
            Class<? extends T> clazz = (Class<? extends T>) this.responseClass;
            response = clazz.newInstance();
            response.parseBody(body, encryptSpec, requestUrl);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return response;
    }

    /**
     * Blocks the calling thread through execute() and calls done once on that thread, with the
     * parsed body or the null-body instance.
     */
    protected void runHttpRequest(GetCallback<T> callback) {
        T response = null;
        String requestUrl = null;

        try {
            requestUrl = request.getURL(requestName);
            RequestBody body = request.getBody();
            // An empty URL or a null body skips both the call and the stat, and the callback gets
            // the null-body instance.
            if (!StringUtil.isEmpty(requestUrl) && body != null) {

                OkHttpClient httpClient = RemoteManager.getInstance().getHttpClient();
                RemoteManager.getInstance().getStat().statBegin(requestUrl, RemoteManager.getInstance().isDnsOpen());

                RemoteLog.logDebug("RemoteObject >> runHttpRequest, url:" + requestUrl);
                Request.Builder builder = new Request.Builder()
                        .url(requestUrl)
                        .post(body);

                for (Map.Entry<String, String> entry : baseHeaders.entrySet()) {
                    builder.header(entry.getKey(), entry.getValue());
                }

                // The HTTP status is not checked, so the body of an error status is parsed like
                // that of a success.
                Response resp = httpClient.newCall(builder.build()).execute();

                ResponseBody responseBody = resp.body();

                byte[] bytes = responseBody.bytes();
                // No success stat is recorded here; the RemoteStat entry stays open until
                // statEndSuccess or statEndFailure is called for the same URL. Meanwhile another
                // statBegin on that URL only raises dupCount.
                response = parseResponse(bytes, request.getEncryptSpec(), requestUrl);
                responseBody.close();
            }

        } catch (IOException e) {
            LogHelper.w(e.getMessage());
            e.printStackTrace();
            // requestUrl is still null if getURL threw, and RemoteStat ignores empty URLs, so
            // nothing is reported then; -1 and an empty string fill the server fields because no
            // server answer was parsed.
            RemoteManager.getInstance().getStat().statEndFailure(requestUrl, RemoteErrorCode.CODE_IO_ERROR, e.getMessage(), -1, "");
        } catch (Throwable throwable) {
            LogHelper.w(throwable.getMessage());
            throwable.printStackTrace();
            // Any other Throwable, such as a runtime error while building the request, is recorded
            // as CODE_HTTP_ERROR.
            RemoteManager.getInstance().getStat().statEndFailure(requestUrl, RemoteErrorCode.CODE_HTTP_ERROR, throwable.getMessage(), -1, "");
        }

        // Also reached when the call succeeded but parsing the real body returned null, so a
        // null-body parse follows.
        if (response == null) {
            response = parseResponse(null, request.getEncryptSpec(), requestUrl);
        }

        callback.done(response);

    }

    /**
     * The "security" broadcast receiver checks the response headers before the body is read, and
     * done is called from its callback. If anything throws, done is called once with the
     * null-body instance.
     */
    protected void runHttpRequestWithBaxia(final GetCallback<T> callback) {
        // One-element arrays let the anonymous callback read values assigned in this method,
        // because locals captured by an anonymous class must be effectively final.
        final String[] requestUrl = {""};
        // Shared by every exit path, so done runs at most once even if the broadcast callback and
        // the outer catch both try to finish.
        final AtomicBoolean doneCalled = new AtomicBoolean(false);
        try {
            requestUrl[0] = request.getURL(requestName);
            final RequestBody body = request.getBody();
            if (!StringUtil.isEmpty(requestUrl[0]) && body != null) {

                OkHttpClient httpClient = RemoteManager.getInstance().getHttpClient();
                RemoteManager.getInstance().getStat().statBegin(requestUrl[0], RemoteManager.getInstance().isDnsOpen());

                RemoteLog.logDebug("RemoteObject >> runHttpRequestWithBaxia, url:" + requestUrl[0]);
                Request.Builder builder = new Request.Builder()
                        .url(requestUrl[0])
                        .post(body);

                Headers headers = request.getHeaders();
                if (headers != null) {
                    RemoteLog.logDebug("RemoteObject >> runHttpRequestWithBaxia, requestHeaders:" + headers);
                    // builder.headers replaces every header set so far, so it must come before the
                    // Cookie and base headers. For example, a request header "Cookie: a=1" is
                    // replaced by the cookie store's value for this URL.
                    builder.headers(headers);
                }
                // Cookies come from the WebView cookie store, so cookies set by web pages for this
                // URL are sent with the request.
                String cookie = CookieManager.getInstance().getCookie(requestUrl[0]);
                if (!TextUtils.isEmpty(cookie)) {
                    RemoteLog.logDebug("RemoteObject >> runHttpRequestWithBaxia, setCookie:" + cookie);
                    builder.header("Cookie", cookie);
                }
                for (Map.Entry<String, String> entry : baseHeaders.entrySet()) {
                    builder.header(entry.getKey(), entry.getValue());
                }

                // The status is not checked here; an error response also goes to the security
                // check, carrying its code.
                final Response resp = httpClient.newCall(builder.build()).execute();
                Headers responseHeaders = resp.headers();
                // Built by name, and Headers.get returns the last value for a name, so repeated
                // headers collapse: two Set-Cookie lines leave only the second in the map.
                Map<String, String> reponseHeaderMap = new HashMap<>();
                int size = responseHeaders.size();
                for (int i = 0; i < size; i++) {
                    String name = responseHeaders.name(i);
                    String value = responseHeaders.get(name);
                    reponseHeaderMap.put(name, value);
                }

                // The body stays unread and open until the broadcast result arrives, and the
                // callback branches close it.
                final ResponseBody responseBody = resp.body();

                // The security module checks the response headers before the body is parsed
                Bundle bundle = new Bundle();
                bundle.putString("function", "ON_FC_PROCESS");
                // respCode and content give the receiver the HTTP status and the header map as
                // JSON text.
                bundle.putInt("respCode", resp.code());
                bundle.putString("content", JSONObject.wrap(reponseHeaderMap).toString());
                final String[] requestUrl_back = {requestUrl[0]};
                // Sent on the "security" channel; the callback is registered for the result key
                // listed in its constructor.
                BroadcastManager.instance().sendBroadcastWithCallback("security",
                        bundle,
                        new BroadcastManager.Callback(new String[]{"ON_FC_PROCESS_RESULT"}) {
                            @Override
                            public void onSuccess(Bundle data) {
                                T response = null;
                                try {
                                    LogHelper.i(TAG, "sendBroadcast onSuccess bundle=" + data);
                                    String result = data.getString("result");

                                    // Only the exact string "PASSED" lets the body be read. A null
                                    // or any other result is recorded as CODE_BROADCAST_FAILED
                                    // with the result text, and the HTTP code and message are
                                    // stored in the server fields.
                                    if (!"PASSED".equals(result)) {
                                        RemoteManager.getInstance().getStat().statEndFailure(requestUrl_back[0],
                                                RemoteErrorCode.CODE_BROADCAST_FAILED,
                                                result,
                                                resp.code(),
                                                resp.message());
                                        responseBody.close();
                                    } else {
                                        byte[] bytes = responseBody.bytes();
                                        response = parseResponse(bytes, request.getEncryptSpec(), requestUrl_back[0]);
                                        responseBody.close();
                                    }
                                } catch (IOException e) {
                                    LogHelper.w(e.getMessage());
                                    e.printStackTrace();
                                    // Reading the approved body failed; it is recorded as an IO
                                    // error and the null-body instance is delivered.
                                    RemoteManager.getInstance().getStat().statEndFailure(requestUrl_back[0], RemoteErrorCode.CODE_IO_ERROR, e.getMessage(), -1, "");
                                }

                                if (response == null) {
                                    response = parseResponse(null, request.getEncryptSpec(), requestUrl_back[0]);
                                }

                                finish(callback, doneCalled, response);
                            }

                            @Override
                            public void onFailed(int code, String msg, Throwable error) {
                                // No stat is recorded on this path, so the RemoteStat entry opened
                                // above stays open.
                                responseBody.close();
                                T response = parseResponse(null, request.getEncryptSpec(), requestUrl_back[0]);
                                finish(callback, doneCalled, response);
                            }
                        });
            } else {
                // Nothing to send: the callback gets the null-body instance, as in runHttpRequest.
                finish(callback, doneCalled, parseResponse(null, request.getEncryptSpec(), requestUrl[0]));
            }

        } catch (Throwable throwable) {
            // Catches failures before or while sending the broadcast, such as getURL, execute or
            // the send throwing; finish keeps done from running twice if the callback already
            // finished.
            LogHelper.w(throwable.getMessage());
            throwable.printStackTrace();
            RemoteManager.getInstance().getStat().statEndFailure(requestUrl[0], RemoteErrorCode.CODE_HTTP_ERROR, throwable.getMessage(), -1, "");
            finish(callback, doneCalled, parseResponse(null, request.getEncryptSpec(), requestUrl[0]));
        }
    }

    /**
     * compareAndSet flips the flag only once, so only the first caller's response reaches done and
     * later calls are dropped.
     */
    private void finish(GetCallback<T> callback, AtomicBoolean doneCalled, T response) {
        if (doneCalled.compareAndSet(false, true)) {
            callback.done(response);
        }
    }

    /**
     * Returns at once and runs the work on NetTaskPool. The Baxia path needs both the global
     * availability check and this request's flag; otherwise the plain path runs and done is called
     * on the pool thread.
     */
    public void requestAsync(final GetCallback<T> callback) {
        NetTaskPool.execute(new Runnable() {
            @Override
            public void run() {
                if (WUAInfoUtil.isBaxiaAvailable() && request.isBaxiaEnable()) {
                    runHttpRequestWithBaxia(callback);
                } else {
                    runHttpRequest(callback);
                }
            }
        });
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("{").append("RemoteRequest:").append(request).append(",");
        sb.append("ObjClass:").append(this.responseClass.toString());
        sb.append("}");

        return sb.toString();
    }

    /**
     * returnValue is null when the response class cannot be instantiated.
     */
    public interface GetCallback<T> {
        void done(T returnValue);
    }

}
