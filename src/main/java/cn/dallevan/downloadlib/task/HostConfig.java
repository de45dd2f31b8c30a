package cn.dallevan.downloadlib.task;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide host settings of the download tasks: httpsMap maps a host to the host serving its
 * https copy, noDnsMap maps a host to the IP address used without a DNS look-up.
 */
public final class HostConfig {
    private static HostConfig instance = null;

    public int maxRedirects = 5;
    public final Map httpsMap = new HashMap();  // <String host, String httpsHost>
    public final Map noDnsMap = new HashMap();  // <String host, String ip>

    private HostConfig() {
    }

    public static synchronized HostConfig getInstance() {
        if (instance == null) {
            instance = new HostConfig();
        }
        return instance;
    }

    public static synchronized void releaseInstance() {
        instance = null;
    }

    /**
     * The https url for url's host from httpsMap, or null when the host is not mapped.
     */
    public URL mapUrl(URL url) {
        if (url == null) {
            return null;
        }
        String httpsHost;
        synchronized (httpsMap) {
            httpsHost = (String) httpsMap.get(url.getHost());
        }
        if (httpsHost == null || httpsHost.length() == 0) {
            return null;
        }
        try {
            return new URL("https", httpsHost, url.getFile());
        } catch (Exception e) {
            return null;
        }
    }
}
