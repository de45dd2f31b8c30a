/*
 * Supplies the fallback connection creator, which opens a connection by calling openConnection on
 * the given URL with no further setup.
 */
package cn.dallevan.downloadlib.core;

import cn.dallevan.downloadlib.parameter.IURLConnectionCreator;

final class DefaultURLConnectionCreator implements IURLConnectionCreator {
	@Override
	public final java.net.URLConnection URLConnectionCreator(java.net.URL url) throws java.io.IOException {
		return url.openConnection();
	}
}
