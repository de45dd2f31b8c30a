package cn.dallevan.base.remote.dns;

/**
 * Marks the DNS adapter handed to RemoteManager.Config. It adds no member: lookups are RemoteDns's.
 */
public interface IDnsAdapter {
}
