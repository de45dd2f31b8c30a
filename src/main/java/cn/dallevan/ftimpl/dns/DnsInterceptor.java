package cn.dallevan.ftimpl.dns;

import cn.dallevan.base.remote.dns.IDnsAdapter;

/**
 * DNS adapter handed to the remote manager. It adds nothing of its own, so host names are
 * resolved by the system DNS.
 */
public class DnsInterceptor implements IDnsAdapter {
}
