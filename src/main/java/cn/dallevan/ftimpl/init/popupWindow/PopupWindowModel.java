/*
 * Process-wide singleton that keeps one popup entry and decides whether and where to show it.
 * parseConfig takes the first element of the "popupConfigList" array and deserializes it into a
 * PopupConfig. shouldShowPopup and recordShowTimes share a per-id counter in Prefs. The first
 * compares that counter with the configured display count, and the second increments it.
 * buildPopupUrl expects parseConfig to have stored an entry first, and builds the page address
 * from the entry's URL and parameters.
 */
package cn.dallevan.ftimpl.init.popupWindow;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.pref.Prefs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class PopupWindowModel {

    private final static String TAG = "PopupWindowModel";

    private final static String KEY_POPUP_CONFIG_LIST = "popupConfigList";

    private static final String SHOW_TIMES_KEY_PREFIX =  "popup_win_show_times_";

    /**
     * Only the first array element is kept. A later successful parse replaces it, while a failed
     * parse leaves the previous entry in place.
     */
    private PopupConfig popupConfig;

    private PopupWindowModel () {
    }

    /**
     * Holder idiom: the JVM's class initialization creates INSTANCE once, on the first getInstance
     * call.
     */
    private static class SingletonHolder{
        private static PopupWindowModel INSTANCE = new PopupWindowModel();
    }

    public static PopupWindowModel getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void parseConfig(JsonObject jo){
        if(jo == null){
            return;
        }

        // A missing key yields null here, which parseConfigArray treats as nothing to parse.
        JsonArray jarray = jo.getAsJsonArray(KEY_POPUP_CONFIG_LIST);

        parseConfigArray(jarray);
    }

    private void parseConfigArray(JsonArray jarray){
        if(jarray == null || jarray.size() == 0){
            return;
        }

        if(jarray.get(0) == null){
            return;
        }

        // Deserialization errors are printed and swallowed, so a malformed first element leaves
        // popupConfig unchanged.
        try {
            PopupConfig config = new Gson().fromJson(jarray.get(0), PopupConfig.class);
            this.popupConfig = config;

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 是否符合弹窗显示条件
     */
    public boolean shouldShowPopup(){
        if(popupConfig == null){
            return false;
        }

        String configId = popupConfig.getConfigId();
        String url = popupConfig.getConfigUrl();
        if(StringUtil.isEmpty(configId) || StringUtil.isEmpty(url)){
            return false;
        }

        // The counter is keyed per configId, so a new id starts again from 0. With showTimes 2 and
        // nothing stored, the comparison is 0 < 2 and the popup shows. After two recordShowTimes
        // calls it is 2 < 2, which is false.
        String showTimesKey = SHOW_TIMES_KEY_PREFIX + configId;
        int havaShow = Prefs.get(showTimesKey, 0);
        LogHelper.d(TAG, String.format(" \u662f\u5426\u9700\u8981\u5f39\u7a97 , spKey = %s , \u9700\u8981showTimes = %d, \u5df2\u7ecfshowTimes = %d ", showTimesKey, popupConfig.getShowTimes(), havaShow));
        return havaShow < popupConfig.getShowTimes();
    }

    /**
     * 记录弹窗显示次数
     */
    public void recordShowTimes(){
        if(popupConfig == null){
            return;
        }

        String configId = popupConfig.getConfigId();
        String url = popupConfig.getConfigUrl();
        if(StringUtil.isEmpty(configId) || StringUtil.isEmpty(url)){
            return;
        }

        // Reads and writes the same key that shouldShowPopup reads, for example turning a stored 1
        // into 2.
        String showTimesKey = SHOW_TIMES_KEY_PREFIX + configId;
        int havaShow = Prefs.get(showTimesKey, 0);
        Prefs.put(showTimesKey, ++havaShow);

        LogHelper.d(TAG, String.format(" \u4fdd\u5b58\u5f39\u7a97\u663e\u793a\u6b21\u6570 , spKey = %s , showTimes = %d ", showTimesKey, havaShow));

    }

    /**
     * 构建弹框的实际url
     */
    public String buildPopupUrl(){
        PopupConfig popupConfig = this.popupConfig;
        String configId = popupConfig.getConfigId();
        String configUrl = popupConfig.getConfigUrl();
        if(StringUtil.isEmpty(configId) || StringUtil.isEmpty(configUrl)){
            return null;
        }

        Map<String, String> params = popupConfig.getConfigValue();
        if(params == null || params.size() == 0){
            return configUrl;
        }

        // Joins the entries in the map's iteration order as encoded key=value pairs separated by
        // "&". UTF-8 is always supported, so the catch is not expected to run.
        StringBuffer sb = new StringBuffer();
        boolean first = true;

        for(String key : params.keySet()){
            if(first){
                first = false;
            }else{
                sb.append("&");
            }

            try {
                sb.append(URLEncoder.encode(key, "UTF-8"));
                sb.append("=");
                sb.append(URLEncoder.encode(params.get(key), "UTF-8"));
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }

        }
        String paramStr = sb.toString();
        if(StringUtil.isEmpty(paramStr)){
            return configUrl;
        }

        StringBuilder urlsb = new StringBuilder();
        urlsb.append(configUrl);
        String res;
        if(configUrl.indexOf("?") == -1){
            // 没问号
            urlsb.append("?");
        }else if(!configUrl.endsWith("?")){
            // 有问号有参数
            urlsb.append("&");
        }

        urlsb.append(paramStr);

        res = urlsb.toString();

        return res;
    }

}
