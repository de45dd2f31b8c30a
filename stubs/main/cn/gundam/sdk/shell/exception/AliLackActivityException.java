// Stand-in for the UC game SDK (cn.gundam.sdk.shell.exception.AliLackActivityException): thrown
// when a call is made without an Activity.
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
    public AliLackActivityException() {
        super("activity is null");
    }
}
