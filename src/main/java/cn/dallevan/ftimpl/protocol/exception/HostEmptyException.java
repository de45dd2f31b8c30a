package cn.dallevan.ftimpl.protocol.exception;

/**
 * Thrown when the route table holds no host at all.
 */
public class HostEmptyException extends Exception {
    public HostEmptyException(String message) {
        super(message);
    }
}
