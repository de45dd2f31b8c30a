// Stand-in for the UC game SDK (cn.gundam.sdk.shell.exception.AliNotInitException): thrown when
// a call is made before initSdk succeeded.
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException() {
        super("UC game sdk is not initialized");
    }
}
