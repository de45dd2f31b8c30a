/*
 * Parses one query parameter of a URI, read as key:value pairs separated by vertical bars, into a
 * map. Returns null when nothing usable is found.
 */
package cn.dallevan.utils;

import android.net.Uri;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class UriParamParser {
    public static final String ORIENTATION_KEY = "O";
    public static final String ORIENTATION_LANDSCAPE = "landscape";
    public static final String ORIENTATION_PORTRAIT = "portrait";
    public static final String ORIENTATION_ALL = "all";

    public static Map<String, String> parseQueryParams(String urlString, String key) {
        Map<String, String> map = null;
        try {
            Uri uri = Uri.parse(urlString);
            String params = uri.getQueryParameter(key);
            if (StringUtil.isEmpty(params)) {
                return null;
            }
            LogHelper.d("Decode:\n" + params);
            // e.g. "a:1|b:2|c" yields {a=1, b=2}; entries without exactly one colon, such as "c"
            // or "x:y:z", are dropped, and a repeated key keeps its last value.
            String[] apiArry = params.split("\\|");
            map = new HashMap<String, String>();
            for (int i = 0; i < apiArry.length; i++) {
                LogHelper.d(apiArry[i]);
                String[] values = apiArry[i].split(":");
                if (values.length == 2) {
                    map.put(values[0], values[1]);
                }

            }
            // Null rather than an empty map when no entry was a valid pair, matching the
            // missing-parameter case.
            if (map.size() == 0) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return map;
    }

}
