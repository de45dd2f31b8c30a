/*
 * Writes name=value cookies into the WebView CookieManager for every domain on the
 * UrlSecurityHelper whitelist, then persists them. The public methods set one cookie, set a map of
 * them, or clear keys by writing an empty value. The bulk paths pass isFlush false for each key
 * and flush once at the end. Below API 21 both writing and flushing go through CookieSyncManager.
 */
package cn.dallevan.ftimpl.h5;

import android.os.Build;
import android.util.Patterns;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AppContextHelper;

import java.util.Map;
import java.util.Set;

/**
 * Cookie 辅助类
 */
public class CookieHelper {
	private static final String TAG = "cookie#";

	private static void flushCookies(){
		if (Build.VERSION.SDK_INT < 21) {
			CookieSyncManager.createInstance(AppContextHelper.appContext());
			CookieSyncManager.getInstance().sync();
		}else{
			CookieManager.getInstance().flush();
		}
	}

	public static void setCookie(String key, String value) {
		setCookieForAllDomains(key, value, true);
	}

	private static void setDomainCookie(String domain, String key, String value) {
		// No Path or Expires attribute is added. Key "ds_token" with value "abc" becomes
		// "ds_token=abc", and a null value becomes "ds_token=null".
		String rawCookieValue = String.format("%s=%s", key, value);
		writeCookie(domain, rawCookieValue);
	}

	private static void setCookieForAllDomains(String key, String value, boolean isFlush){
		for (String d : UrlSecurityHelper.getInstance().getWhiteList()) {
			// A bare host such as "example.com" is stored as ".example.com" so its subdomains
			// receive the cookie. IP addresses and entries that already start with a dot are used
			// as they are.
			if(!d.startsWith(".") && !Patterns.IP_ADDRESS.matcher(d).matches()) {
				d = "." + d;
			}
			setDomainCookie(d, key, value);
		}
		if(isFlush) {
			flushCookies();
		}
	}

	public static void setCookies(Map<String, String> params) {
		if (params == null) {
			return;
		}
		Set<String> keys = params.keySet();
		for (String key : keys) {
			setCookieForAllDomains(key, params.get(key), false);
		}
		flushCookies();
	}


	public static void clearCookies(String... keys){
		if (keys != null && keys.length != 0) {
			for (String key : keys) {
				// Clearing writes an empty value rather than removing the cookie. Null or empty
				// keys do nothing and skip the flush.
				setCookieForAllDomains(key, "", false);
			}
			flushCookies();
		}
	}


	private static void writeCookie(String domain, String rawCookieValue) {
		if (Build.VERSION.SDK_INT < 21) {
			CookieSyncManager syncManager = CookieSyncManager.createInstance(AppContextHelper.appContext());
			syncManager.startSync();
			applyCookie(domain, rawCookieValue);
			syncManager.stopSync();
		}else{
			applyCookie(domain, rawCookieValue);
		}
	}

	private static void applyCookie(String domain, String rawCookieValue){
		try {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setCookie(domain, rawCookieValue);
		}catch (Exception e) {
			LogHelper.w(TAG, "setCookie failed:" + e + ", value:" + rawCookieValue);
		}
	}

	public interface CookieKey {
		String DS_ACCOUNT_ID = "ds_account_id";
		String DS_TOKEN = "ds_token";
		String DS_CHANNEL_ID = "ds_channel_id";
		String DS_SUB_CHANNEL_ID = "ds_sub_channel";

		String DS_ZONE_ID = "ds_zone_id";
		String DS_ROLE_ID = "ds_role_id";
	}
}
