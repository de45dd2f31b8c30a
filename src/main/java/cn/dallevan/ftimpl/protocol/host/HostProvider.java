package cn.dallevan.ftimpl.protocol.host;

/**
 * Gives the base url of a backend service, or null when no route matches.
 */
public interface HostProvider {
    String getHost(String service);
}
