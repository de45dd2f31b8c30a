package cn.dallevan.ftimpl.protocol.exception;

/**
 * Checked exception that HostConfig throws when a service name has no dot to split off a scope.
 */
public class ProtocolException2 extends Exception {

	public ProtocolException2() {}

	public ProtocolException2(String msg) {
		super(msg);
	}

}
