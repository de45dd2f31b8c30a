/*
 * Decides whether a page URL may use the JS bridge by comparing its host against a list of allowed
 * domains. The list comes from the cached SystemConfig under the key urlWriteList, as JSON array
 * text, and the built-in defaults apply when that is missing. getInstance creates the single
 * instance lazily, and its constructor loads the list; checkUrl repeats the load until a non-empty
 * list is found. checkUrl returns one of the four RESULT_ codes.
 */
package cn.dallevan.ftimpl.h5;

import android.net.Uri;
import android.text.TextUtils;

import cn.dallevan.base.config.SystemConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.GsonUtil;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * <p>
 *     针对加载的域名进行安全校验，只有白名单内的域名允许进行js交互
 * </p>
 */
public class UrlSecurityHelper {

    private static final String TAG = "UrlSecurityHelper";

    /**
     * NativeJsCaller.prompt opens the bridge only for RESULT_ALLOWED and treats every other code
     * alike.
     */
    public static final int RESULT_ALLOWED = 1;
    public static final int RESULT_NOT_LISTED = 2;
    public static final int RESULT_DENIED = 3;
    public static final int RESULT_EMPTY = 4;

    /**
     * urlWhiteList 默认值，远程配置会被覆盖
     */
    private static final String[] DEFAULT_WHITE_LIST = new String[]{
            "h5-host.example",
            "h5-portal.example"
    };

    private static UrlSecurityHelper instance;

    private static String[] whiteList = DEFAULT_WHITE_LIST;

    /**
     * True once a load has produced at least one entry; while false, every checkUrl call fetches
     * and parses the config again.
     */
    private static boolean loaded = false;

    private UrlSecurityHelper() {
        loaded = loadWhiteList();
    }

    public static UrlSecurityHelper getInstance() {
        if (null == instance) {
            instance = new UrlSecurityHelper();
        }
        return instance;
    }

    private static void setWhiteList(String[] list) {
        // A null or empty list keeps the current one, so a failed load never empties the
        // whitelist.
        if (null != list && list.length > 0) {
            whiteList = list;
        }
    }

    private boolean matchesHost(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // URLs with no host, such as about:blank or a file URL, are never allowed; scheme, port
        // and path are not checked.
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String str : whiteList) {
            if (isSameOrSubDomain(host, str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: host A.H5-Host.example against entry " .h5-host.example" gives h5-host.example
     * after trim, lowercasing and dropping the dot, and matches through the "." + d suffix;
     * xh5-host.example does not match, since the suffix needs the dot.
     */
    private static boolean isSameOrSubDomain(String host, String domain) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        String h = host.toLowerCase(java.util.Locale.US);
        String d = domain.trim().toLowerCase(java.util.Locale.US);
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        if (d.isEmpty()) {
            return false;
        }
        return h.equals(d) || h.endsWith("." + d);
    }

    private boolean loadWhiteList() {
        String whiteListContent = fetchWhiteListJson();
        JSONArray array =  null;
        if(!TextUtils.isEmpty(whiteListContent)){
            try {
                // Invalid JSON is logged and treated as no entries, so the current list stays.
                array = new JSONArray(whiteListContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        int size = array == null?0:array.length();
        String[] list = null;
        if (size > 0) {
            list = new String[size];
            for (int i = 0; i < size; i++) {
                // optString gives the text form of each array entry.
                list[i] = array.optString(i);
            }
        }
        setWhiteList(list);
        // True only for a non-empty array, which is what stops checkUrl from reloading.
        return size>0;
    }

    /**
     * 黑名单，目前为空，预留
     */
    private static boolean isBlockedUrl(String url) {
        return false;
    }

    /**
     * 获取URLwhiteList配置
     */
    private String fetchWhiteListJson() {
        try {
            JsonObject cacheJo = SystemConfig.instance().getCache();
            if(cacheJo != null){
                // The cache is turned into text and parsed again before the key is read; any
                // exception while reading yields null, which leaves the current list in place.
                JsonObject jo = GsonUtil.toJsonObject(cacheJo.toString());
                if(jo != null){
                    JsonElement urlWriteList = jo.get("urlWriteList");
                    if(urlWriteList != null){
                        // The value must hold the array as a string, e.g. ["h5-host.example"].
                        String whiteList = urlWriteList.getAsString();
                        LogHelper.d(TAG,"urlWhiteList:\n" + whiteList);
                        return whiteList;
                    }
                }
            }
            return null;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public int checkUrl(String url) {
        if(!loaded){
            loaded = loadWhiteList();
        }
        if (TextUtils.isEmpty(url)) {
            return RESULT_EMPTY;
        }
        if (matchesHost(url)) {
            return RESULT_ALLOWED;
        }
        // Checked only after the whitelist, so a listed host is allowed regardless of this result.
        if (isBlockedUrl(url)) {
            return RESULT_DENIED;
        }
        return RESULT_NOT_LISTED;
    }

    public String[] getWhiteList() {
        // Returns a copy, so callers cannot change the stored list.
        String[] copy = new String[whiteList.length];
        System.arraycopy(whiteList, 0, copy, 0, whiteList.length);
        return copy;
    }
}
