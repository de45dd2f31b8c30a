package cn.dallevan.base.remote.dns;

import android.content.Context;

/**
 * Owns the RemoteDns that RemoteManager hands to OkHttp when the dnsConfig switch is on.
 */
public class DnsManager {

    private RemoteDns dns;

    /**
     * The adapter marks the caller's DNS choice; it has no members, so the lookups stay the
     * system resolver's.
     */
    public void init(Context context, IDnsAdapter adapter) {
        dns = new RemoteDns();
    }

    public RemoteDns getDns() {
        return dns;
    }

    /** Forgets the cached lookups. */
    public void release() {
        if (dns != null) {
            dns.clear();
        }
    }
}
