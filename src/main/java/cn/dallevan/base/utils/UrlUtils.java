/*
 * Appends the entries of a map to a URL as a UTF-8 URL-encoded query string, returning the URL
 * unchanged when there is nothing to add.
 */
package cn.dallevan.base.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlUtils {

	public static String appendQuery(String url, Map<String, String> params) {
		if (params == null || params.size() == 0)
			return url;

		StringBuffer buffer = new StringBuffer();
		boolean first = true;
		// Pairs are joined with "&" in the map's iteration order.
		for (String key : params.keySet()) {
			if (first)
				first = false;
			else
				buffer.append("&");
			try {
				buffer.append(URLEncoder.encode(key, "UTF-8"));
				buffer.append("=");
				buffer.append(URLEncoder.encode(params.get(key), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		String queryText = buffer.toString();
		if (StringUtil.isEmpty(queryText))
			return url;

		StringBuilder builder = new StringBuilder();
		builder.append(url);
		// Adds "?" when the URL has none, "&" when it already has a query, and nothing when it
		// ends in "?", e.g. "a?x=1" plus {y=2} gives "a?x=1&y=2".
		if (url.indexOf("?") == -1) {
			builder.append("?");
		} else if (!url.endsWith("?")) {
			builder.append("&");
		}
		builder.append(queryText);
		return builder.toString();
	}
}
