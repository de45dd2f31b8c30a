package cn.dallevan.downloadlib.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.Closeable;
import java.io.File;
import java.net.URL;
import java.util.regex.Pattern;

/**
 * Url, network and file helpers of the download library.
 */
public final class NetUtils {
	private static final Logger LOG = Logger.getLogger(NetUtils.class.getName());
	private static final Pattern IPV4 = Pattern.compile(
			"^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

	private NetUtils() {
	}

	/**
	 * Only absolute http or https urls with a host are accepted.
	 */
	public static boolean isValidUrl(String url) {
		try {
			URL u = new URL(url);
			String protocol = u.getProtocol();
			return ("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol))
					&& u.getHost() != null && u.getHost().length() > 0;
		} catch (Exception e) {
			return false;
		}
	}

	public static void deleteFile(String path) {
		if (path == null) {
			return;
		}
		File file = new File(path);
		if (file.exists() && !file.delete()) {
			LOG.warn("delete failed: " + path);
		}
	}

	/**
	 * The ConnectivityManager type of the active network, or -1 when there is none.
	 */
	public static int getNetworkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return info.getType();
			}
		} catch (Exception e) {
			LOG.warnThrowable(e);
		}
		return -1;
	}

	public static boolean isIpAddress(String host) {
		if (host == null) {
			return false;
		}
		// IPv6 literals contain colons, host names never do.
		return IPV4.matcher(host).matches() || host.indexOf(':') >= 0;
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (Exception e) {
			LOG.warnThrowable(e);
		}
	}
}
