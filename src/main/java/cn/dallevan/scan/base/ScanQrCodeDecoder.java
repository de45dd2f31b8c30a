/*
 * Treats a scanned string as a URI whose query carries type and uuid, and calls the callback once
 * per call with either a DecodeResult or an error code. Auth codes need only a uuid. Order codes
 * also need a platform parameter equal to android.
 */
package cn.dallevan.scan.base;

import android.net.Uri;
import android.text.TextUtils;

public class ScanQrCodeDecoder {

    public static final String TYPE_AUTH = "auth";

    public static final String TYPE_ORDER = "order";

    public static final String PLATFORM_ANDROID = "android";


    public interface OnDecodeCallback {
        void onDecodeFailed(int errorcode, String msg);

        void onDecodeSuccess(DecodeResult decodeResult);
    }

    /**
     * Keys match case-insensitively but values are appended as they are, so a repeated key
     * concatenates: type=auth&type=auth gives authauth, which decode rejects with 1007. A pair
     * whose value contains '=' splits into more than two parts and is skipped. A query with a
     * single parameter is ignored entirely, leaving both buffers empty, so decode then fails with
     * 1005.
     */
    private static void parseQuery(Uri uri, StringBuffer stringBufferType, StringBuffer stringBufferUuid) {
        String query = uri.getQuery();
        if (TextUtils.isEmpty(query)) {
            return;
        }
        String[] params = query.split("\\&");
        if (params != null && params.length > 1) {
            for (int i = 0; i < params.length; i++) {
                String param = params[i];
                if (param != null) {
                    String[] keyValuePair = param.split("=");
                    if (keyValuePair != null && keyValuePair.length == 2) {
                        if ("type".equalsIgnoreCase(keyValuePair[0])) {
                            stringBufferType.append(keyValuePair[1]);
                        } else if ("uuid".equalsIgnoreCase(keyValuePair[0])) {
                            stringBufferUuid.append(keyValuePair[1]);
                        }
                    }
                }
            }
        }
    }

    public static void decode(String qrcode, OnDecodeCallback decodeCallback) {
        if (TextUtils.isEmpty(qrcode)) {
            decodeCallback.onDecodeFailed(1001, qrcode);
            return;
        }
        Uri uri = Uri.parse(qrcode);
        if (null == uri) {
            decodeCallback.onDecodeFailed(1008, "二维码无效");
            return;
        }
        // These act as out-parameters filled by parseQuery.
        StringBuffer stringBufferType = new StringBuffer("");
        StringBuffer stringBufferUuid = new StringBuffer("");
        parseQuery(uri, stringBufferType, stringBufferUuid);
        if (TextUtils.isEmpty(stringBufferUuid.toString())) {
            decodeCallback.onDecodeFailed(1005, "二维码无效");
            return;
        }
        // The type comparison is case-sensitive even though the key match in parseQuery is not, so
        // type=Auth ends in 1007.
        if (TYPE_ORDER.equals(stringBufferType.toString())) {
            // Platform is read with Uri.getQueryParameter rather than parseQuery, so the
            // single-parameter rule and the case-insensitive key match do not apply to it.
            String platform = uri.getQueryParameter("platform");
            if (TextUtils.isEmpty(platform)) {
                decodeCallback.onDecodeFailed(1003, "平台信息不合法");
            } else {
                if (!PLATFORM_ANDROID.equals(platform)) {
                    decodeCallback.onDecodeFailed(1004, "当前手机与PC桌面版登录的平台不一致");
                } else {
                    DecodeResult decodeResult = new DecodeResult();
                    decodeResult.platform = platform;
                    decodeResult.type = stringBufferType.toString();
                    decodeResult.uuid = stringBufferUuid.toString();
                    decodeCallback.onDecodeSuccess(decodeResult);
                }

            }
        } else if (TYPE_AUTH.equals(stringBufferType.toString())) {
            DecodeResult decodeResult = new DecodeResult();
            decodeResult.type = stringBufferType.toString();
            decodeResult.uuid = stringBufferUuid.toString();
            decodeCallback.onDecodeSuccess(decodeResult);
        } else {
            decodeCallback.onDecodeFailed(1007, "二维码不能识别,type:" + stringBufferType);
        }
    }


}
