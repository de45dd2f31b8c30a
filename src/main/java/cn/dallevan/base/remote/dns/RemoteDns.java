package cn.dallevan.base.remote.dns;

import okhttp3.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Resolves hosts through the system resolver and keeps the answer per host, so a stat can tell
 * which of the host's addresses a request was connected to.
 */
public class RemoteDns implements Dns {

    private final Map<String, List<InetAddress>> lookups = new ConcurrentHashMap<>();

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }
        List<InetAddress> addresses = Arrays.asList(InetAddress.getAllByName(hostname));
        lookups.put(hostname, addresses);
        return addresses;
    }

    /**
     * Index of ip among the addresses of host (resolved now if not looked up yet), or -1 when it is
     * not one of them or the host does not resolve.
     */
    public int dnsIndex(String host, String ip) {
        if (host == null || ip == null) {
            return -1;
        }
        List<InetAddress> addresses = lookups.get(host);
        try {
            if (addresses == null) {
                addresses = lookup(host);
            }
        } catch (UnknownHostException e) {
            return -1;
        }
        for (int i = 0; i < addresses.size(); i++) {
            if (ip.equals(addresses.get(i).getHostAddress())) {
                return i;
            }
        }
        return -1;
    }

    void clear() {
        lookups.clear();
    }
}
