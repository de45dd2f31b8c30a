/*
 * Describes the device's current connection as a NetworkType (a code plus a name such as "wifi",
 * "2g", "3g", "4g" or "unknown") and finds a local IP address. Both getNetworkType overloads
 * choose a NetworkInfo and turn it into a code, and getNetWorkTypeByCode looks that code up in a
 * static table that is filled on first use. isMobileNetwork and isWifiNetwork compare the name
 * from getNetworkType(context), and isNetworkAvailable checks the active network's state directly.
 */
package cn.dallevan.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import com.torbenix.ejoysdk.EjoySDKPrivacyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetworkUtil {
	/**
	 * Keyed by TelephonyManager network-type constants plus the extra key -2 for wifi; empty until
	 * the first getNetWorkTypeByCode call fills it.
	 */
	private static final SparseArray<String> mNetTypeMap = new SparseArray<String>();
	/**
	 * @return 返回第一个非回环地址的ip
	 */
	public static String getIP() {
		// Walks interfaces and their addresses in enumeration order and returns the first
		// non-loopback one, which may be IPv6; returns "" when none is found or anything throws,
		// including a null interface enumeration.
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface nif = en.nextElement();
				Enumeration<InetAddress> inet = nif.getInetAddresses();
				while (inet.hasMoreElements()) {
					InetAddress ip = inet.nextElement();
					if (!ip.isLoopbackAddress()){
						return EjoySDKPrivacyManager.getHostAddress(ip).toString();
					}
				}
			}
		} catch (Throwable ex) {
		}
		return "";
	}

	/**
	 * 根据code值返回对应的网络类型的name值
	 * @param code 网络类型的code值
	 * @return 网络类型信息
	 */
	private static NetworkType getNetWorkTypeByCode(int code) {
		// Lazy fill: the size check stands in for an "initialised" flag. A code missing from the
		// table gives a NetworkType with a null name, which the name-based checks below treat as
		// neither mobile nor wifi.
		if(mNetTypeMap.size() == 0){
			setDefaultNetMapping();
		}

		NetworkType type = new NetworkType();
		type.setCode(code);
		type.setName(mNetTypeMap.get(code));
		return type;
	}

	/**
	 * 获取手机的网络类型
	 * @return 手机的网络类型（wifi或运营商网络）
	 */
	public static NetworkType getNetworkType() {
		NetworkType type = null;
		try {
			ConnectivityManager cm = AppContextHelper.getConnectivityManager();
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo == null) {
				// With no active network, wifi is chosen if available, then mobile if available,
				// otherwise null. The empty first branch below is what keeps the wifi info
				// selected.
				final NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// 优先使用wifi，其次移动网络
				if (networkInfo != null && networkInfo.isAvailable()) {
	            } else if (mobNetInfo != null && mobNetInfo.isAvailable()) {
	                networkInfo = mobNetInfo;
	            } else {
	                networkInfo = null;
	            }
	        }

			if (networkInfo != null) {
				// A connecting or roaming network is reported too, not only a fully connected one.
				if (networkInfo.isConnectedOrConnecting() || networkInfo.isRoaming()) {
					// Wifi has no radio subtype in the table, so it uses the -2 key that maps to
					// "wifi". For example, an LTE mobile link gives getSubtype() ==
					// NETWORK_TYPE_LTE, which maps to "4g".
					int subType = networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? -2 : networkInfo.getSubtype();
					type = getNetWorkTypeByCode(subType);
				}
			}
		} catch (Exception ex) {

		}
		// No usable network, a disconnected one, or any exception all fall back to the "unknown"
		// entry, so callers never receive null.
		return type == null ? getNetWorkTypeByCode(TelephonyManager.NETWORK_TYPE_UNKNOWN) : type;
	}

	/**
	 * 获取手机的网络类型
	 * @param context 上下文信息
	 * @return 手机的网络类型（wifi或运营商网络）
	 */
    public static NetworkType getNetworkType(Context context) {
		NetworkType type = null;
		try {
			// Same selection as getNetworkType(), except the ConnectivityManager comes from the
			// given context.
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	        if (networkInfo == null) {
	        	final NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        	networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        	// 优先使用wifi，其次移动网络
	        	if (networkInfo != null && networkInfo.isAvailable()) {
	            } else if (mobNetInfo != null && mobNetInfo.isAvailable()) {
	                networkInfo = mobNetInfo;
	            } else {
	                networkInfo = null;
	            }
	        }

	        if (networkInfo != null) {
	            if (networkInfo.isConnectedOrConnecting() || networkInfo.isRoaming()) {
	               type = networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? getNetWorkTypeByCode(-2) : getNetWorkTypeByCode(networkInfo.getSubtype());
	            }
	        }
		}catch(Exception ex) {

		}
		return type == null ? getNetWorkTypeByCode(TelephonyManager.NETWORK_TYPE_UNKNOWN) : type;
    }

	/**
	 * 判断当前网络是否为移动网络
	 * @param context 上下文信息
	 * @return 当前网络是否为移动网络
	 */
    public static boolean isMobileNetwork(Context context) {
    	//2g/3g/4g为移动网络
    	NetworkType type = getNetworkType(context);
    	// NETWORK_TYPE_IWLAN is also mapped to "4g", so it counts as mobile here.
    	return "2g".equals(type.getName())
    			|| "3g".equals(type.getName())
    			|| "4g".equals(type.getName());
    }

	/**
	 * 判断网络是否可用
	 * @return 网络是否可用
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager manager = AppContextHelper.getConnectivityManager();
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Stricter than getNetworkType: a connecting network counts as unavailable here.
		return (info != null && info.getState() == NetworkInfo.State.CONNECTED);
	}

	/**
	 * 判断当前网络是否为WIFI网络
	 * @param context 上下文信息
	 * @return 当前网络是否为WIFI网络
	 */
	public static boolean isWifiNetwork(Context context) {
		NetworkType type = getNetworkType(context);
		if ("wifi".equals(type.getName())) {
			return true;
		}
		return false;
	}

	/**
	 * 初始化网络类型与编码的对应关系
	 */
    private static void setDefaultNetMapping(){
    	// Several radio codes share one name. For example, GPRS, EDGE, CDMA, 1xRTT, IDEN and GSM
    	// all become "2g".
    	mNetTypeMap.put(-2, "wifi");
    	mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_UNKNOWN, "unknown");
    	mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_GPRS, "2g");
    	mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_EDGE, "2g");
    	mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_UMTS, "3g");
    	mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_CDMA, "2g");
    	mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_EVDO_0, "3g");
    	mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_EVDO_A, "3g");
    	mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_1xRTT, "2g");
    	mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_HSDPA, "3g");
    	mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_HSUPA, "3g");
    	mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_HSPA, "3g");
    	mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_IDEN, "2g");
    	mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_EVDO_B, "3g");
    	mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_LTE, "4g");
		mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_EHRPD, "3g");
		mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_HSPAP, "3g");
		mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_GSM, "2g");
		mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_TD_SCDMA, "3g");
		mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_IWLAN, "4g");
    }
}
