/*
 * Checked exception for protocol-level failures, with an optional message; HostConfig throws it
 * for a service name it cannot split.
 */
package cn.dallevan.ftimpl.protocol.exception;

public class ProtocolException extends Exception {

	public ProtocolException() {}

	public ProtocolException(String msg) {
		super(msg);
	}

}
