package com.torbenix.ejoysdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The result map of an Alipay authV2 call as JSON: its entries, and the "k=v&k=v" pairs of its
 * "result" entry under "result_params" (values stripped of their surrounding quotes when
 * removeBrackets is set). A null map (no Alipay SDK) gives "{}".
 */
public class AlipayAuthResult {

    private final JSONObject mJson = new JSONObject();

    public AlipayAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        try {
            for (Map.Entry<String, String> entry : rawResult.entrySet()) {
                if (entry.getKey() != null) {
                    mJson.put(entry.getKey(), entry.getValue());
                }
            }
            String result = rawResult.get("result");
            if (!StringUtil.isEmpty(result)) {
                JSONObject params = new JSONObject();
                for (String pair : result.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq <= 0) {
                        continue;
                    }
                    String value = pair.substring(eq + 1);
                    if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                        value = value.substring(1, value.length() - 1);
                    }
                    params.put(pair.substring(0, eq), value);
                }
                mJson.put("result_params", params);
            }
        } catch (JSONException e) {
            LogUtil.w("AlipayAuthResult", "to json failed: " + e.getMessage());
        }
    }

    @Override
    public String toString() {
        return mJson.toString();
    }
}
