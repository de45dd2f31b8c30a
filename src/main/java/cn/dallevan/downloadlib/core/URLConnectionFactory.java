/*
 * Opens URL connections through a replaceable creator that starts as one calling
 * URL.openConnection; a null URL returns null without calling the creator.
 */
package cn.dallevan.downloadlib.core;

import cn.dallevan.downloadlib.parameter.IURLConnectionCreator;

public final class URLConnectionFactory {

	private static final IURLConnectionCreator DEFAULT_CREATOR = new DefaultURLConnectionCreator();
	private static IURLConnectionCreator creator = DEFAULT_CREATOR;

	public static java.net.URLConnection openConnection(java.net.URL url) throws java.io.IOException {
		return (url == null) ? null : creator.URLConnectionCreator(url);
	}

	/**
	 * Passing null restores the default creator.
	 */
	public static void setCreator(IURLConnectionCreator c) {
		if (c != null) {
			creator = c;
		} else {
			creator = DEFAULT_CREATOR;
		}
	}

}
