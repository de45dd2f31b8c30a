/*
 * Base request object that builds its encoded body once and derives a URL from a host, the
 * protocol name and the encryption mode. getURL calls getBody first because the df query parameter
 * needs the EncryptSpec, which only getBody sets. The body source and the host lookup are
 * protected hooks that subclasses can override. The encoder and host provider are static and
 * shared by every instance.
 */
package cn.dallevan.ftimpl.protocol;

import android.text.TextUtils;

import cn.dallevan.base.log.LogHelper;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteRequest;
import cn.dallevan.base.security.EncryptSpec;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.ftimpl.crypto.PayloadCipher;
import cn.dallevan.ftimpl.protocol.host.ConfigHostProvider;
import cn.dallevan.ftimpl.protocol.host.HostProvider;

public class FTRequest implements RemoteRequest {

    private static final String TAG = "FTRequest";
    private static PayloadCipher bodyEncoder = new PayloadCipher();
    private static HostProvider hostProvider = new ConfigHostProvider();
    private String cachedUrl;
    private RequestBody body;
    private String bodyText;
    private EncryptSpec encryptSpec;

    /**
     * Object handed to RequestBodyBuilder; by default the request itself is serialized.
     */
    protected Object getBodySource() {
        return this;
    }

    protected String resolveHost(final String protocol) {
        return FTRequest.hostProvider.getHost(protocol);
    }

    @Override
    public final RequestBody getBody() {
        // Built only on the first call; later calls return the same body even if the source object
        // has changed since.
        if (this.body == null) {
            RequestBodyBuilder bodyBuilder = new RequestBodyBuilder()
                    .setData(this.getBodySource());
            this.body = bodyBuilder.toRequestBody(bodyEncoder);
            this.bodyText = bodyBuilder.getJson();
            this.encryptSpec = bodyBuilder.getEncryptor();
            Check.d(this.body != null && this.encryptSpec != null);
        }
        return this.body;
    }

    @Override
    public EncryptSpec getEncryptSpec() {
        return this.encryptSpec;
    }

    @Override
    public void init(SDKParams params) {

    }

    @Override
    public Headers getHeaders() {
        return null;
    }

    @Override
    public final String getURL(final String protocol) {
        // Once cached, this URL is returned for any protocol argument, so one request instance
        // serves one protocol.
        if (!TextUtils.isEmpty(this.cachedUrl)) {
            return this.cachedUrl;
        }

        String rootUrl = this.resolveHost(protocol);
        if (StringUtil.isEmpty(rootUrl)) {
            return null;
        }
        this.getBody();
        HttpUrl httpUrl = HttpUrl.parse(rootUrl);
        if (httpUrl == null) {
            Check.d(false, "HostProvider.getHost return invalid host:" + rootUrl);
            return null;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        urlBuilder.addPathSegment(protocol)
                .addQueryParameter("ver", "1.0")
                .addQueryParameter("df", this.encryptSpec.getMode().toString())
                .addQueryParameter("cver", Prefs.OF_VER.get("cn.dallevan.pref.cver", ""))
                .addQueryParameter("os", "android");

        this.cachedUrl = urlBuilder.build().toString();
        LogHelper.d("Url:" + this.cachedUrl + ", body:" + this.bodyText);
        return this.cachedUrl;
    }

    @Override
    public boolean isBaxiaEnable() {
        return false;
    }
}
