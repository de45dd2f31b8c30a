/*
 * A network interceptor that records, for each request, the IP actually connected to against the
 * request URL in RemoteStat, logs host and IP, and then passes the request on unchanged. Any
 * failure while reading or recording is logged and swallowed, so it never stops the call.
 */
package cn.dallevan.base.remote;

import cn.dallevan.base.log.LogHelper;
import okhttp3.Interceptor;
import okhttp3.Response;

import com.torbenix.ejoysdk.EjoySDKPrivacyManager;

import java.io.IOException;
import java.net.InetSocketAddress;

public class RemoteNetworkInterceptor implements Interceptor {
    private static final String TAG = "RemoteNetworkInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            InetSocketAddress address = chain.connection().route().socketAddress();
            String ip = EjoySDKPrivacyManager.getHostAddress(address.getAddress());
            RemoteLog.logDebug("RemoteNetworkInterceptor >> intercept, host:" + address.getHostName()
                    + " , target ip:" + ip);
            // Keyed by OkHttp's string form of the URL, so the IP is stored only on an entry that
            // statBegin opened under the same string.
            RemoteManager.getInstance().getStat().setDnsAddress(chain.request().url().toString(), ip);
        } catch (Exception e) {
            LogHelper.w(TAG + " >> intercept err:" + e.getMessage());
        }

        return chain.proceed(chain.request());
    }
}
