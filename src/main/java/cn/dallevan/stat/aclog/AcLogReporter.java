/*
 * Sends batches of serialized log events to the remote log.collect.commonlog call and reports the
 * result through the listener. Each JSON event becomes one line of backtick-terminated key=value
 * pairs, with the ac_param object flattened and device info appended. The whole text is
 * gzip-compressed, Base64-encoded and wrapped in a LogRecord. The single-string upload wraps its
 * input in a list and passes it to the collection form.
 */
package cn.dallevan.stat.aclog;

import android.text.TextUtils;
import android.util.Base64;

import cn.dallevan.aclog.aclog.IAcLogReport;
import cn.dallevan.aclog.aclog.IAcLogReportListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteObject;
import cn.dallevan.base.utils.GZIP;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.stats.DeviceInfo;
import cn.dallevan.stats.LogRecord;
import cn.dallevan.transport.ReportValidator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class AcLogReporter implements IAcLogReport {

    @Override
    public void upload(final String data, final IAcLogReportListener listener) {
        // Empty data or a null listener returns without any callback, so the caller gets neither
        // success nor failure.
        if (TextUtils.isEmpty(data)) {
            LogHelper.w("data is null!!!");
            return;
        }
        if (listener == null) {
            LogHelper.w("IAcLogReportListener is null!!!");
            return;
        }
        try {
            final List<String> collection = new ArrayList<>();
            collection.add(data);
            upload(collection, listener);
        } catch (Exception e) {
            LogHelper.w(e.getMessage());
            listener.onUploadFailed(e);
        }
    }

    @Override
    public void upload(final Collection<String> collection, final IAcLogReportListener listener) {
        if (collection == null || collection.isEmpty()) {
            LogHelper.w("collection is empty!");
            return;
        }
        if (listener == null) {
            LogHelper.w("IAcLogReportListener is null!");
            return;
        }
        try {
            // Uploads are refused, with a failure callback, until the persisted ft_inited flag is
            // true.
            final Boolean init = PersistHelper.get("ft_inited", false);
            if (! init) {
                LogHelper.w("Sdk not ready upload!");
                listener.onUploadFailed(new RuntimeException("Sdk not ready upload!"));
                return;
            }

            // Starts with room for 10 KB of characters and grows as needed.
            StringBuffer sb = new StringBuffer(1024 * 10);
            LogHelper.d("" + collection.size());
            final Map<String, String> deviceInfo = DeviceInfo.getDeviceInfo();

            // 每条日志拼成一行 key=value`，ac_param 内的字段展开，并追加设备信息
            for (String logString : collection) {
                LogHelper.d("", logString);
                // For example, {"a":"1","ac_param":{"b":"2"}} with device info {os=x} becomes the
                // line a=1`b=2`os=x` followed by a newline.
                JsonObject jsonObject = GsonUtil.toJsonObject(logString);
                for (Map.Entry<String, JsonElement> entry1: jsonObject.entrySet()) {
                    // The key match ignores case, and the ac_param value must be a JSON object. A
                    // nested object as a value makes getAsString throw, which the outer catch
                    // reports as a failure.
                    if ("ac_param".equalsIgnoreCase(entry1.getKey())) {
                        for (final Map.Entry<String, JsonElement> entry2: entry1.getValue().getAsJsonObject().entrySet()) {
                            sb.append(entry2.getKey());
                            sb.append('=');
                            sb.append(entry2.getValue().getAsString());
                            sb.append('`');
                        }
                    } else {
                        sb.append(entry1.getKey());
                        sb.append('=');
                        sb.append(entry1.getValue().getAsString());
                        sb.append('`');
                    }
                }
                // The same device info map is appended to every line.
                for (Map.Entry<String, String> entry: deviceInfo.entrySet()) {
                    sb.append(entry.getKey());
                    sb.append('=');
                    sb.append(entry.getValue());
                    sb.append('`');
                }
                sb.append('\n');
            }
            final String s = sb.toString();
            LogRecord record = new LogRecord();
            record.logType = 1;
            final byte[] compressedData = GZIP.compressToByte(s);
            // A compression failure returns without notifying the listener.
            if (compressedData == null || compressedData.length < 1) {
                LogHelper.e("上传日志压缩时出错");
                return;
            }
            String dataBase64 = new String(Base64.encode(compressedData, Base64.DEFAULT));
            record.contentType = 1;
            record.content = dataBase64;
            SDKParams params = new SDKParams();
            params.put("dataStructure", record);

            // The request is asynchronous: this method returns before the response arrives, and
            // the listener is notified from the callback.
            RemoteObject.create("log.collect.commonlog", ReportValidator.class, params).requestAsync(new RemoteObject.GetCallback() {
                public void onResponse(ReportValidator result) {

                    // A null result is treated as a network failure, and a result that is not
                    // successful fails with its own message.
                    if (result != null && result.success()) {
                        listener.onUploadSuccess();
                    } else if (result != null) {
                        listener.onUploadFailed(new RuntimeException(result.message()));
                    } else {
                        listener.onUploadFailed(new RuntimeException("上传日志网络出错!"));
                    }
                }

                @Override
                public void done(Object o) {
                    onResponse((ReportValidator) o);
                }

            });
        } catch (Exception e) {
            // Any exception while building the payload, including JSON parsing errors, becomes an
            // onUploadFailed call.
            LogHelper.w(e.getMessage());
            listener.onUploadFailed(e);
        }
    }

}
