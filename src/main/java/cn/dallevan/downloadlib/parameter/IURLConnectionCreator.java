package cn.dallevan.downloadlib.parameter;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens the connection for a download request; set through InitConfig.connectionConfig.
 */
public interface IURLConnectionCreator {
    URLConnection URLConnectionCreator(URL url) throws IOException;
}
