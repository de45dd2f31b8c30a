// Stand-in for the UC game SDK (cn.gundam.sdk.shell.even.SDKEventReceiver): base of the objects
// registered with UCGameSdk; their @Subscribe methods receive the callbacks.
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
    public SDKEventReceiver() {
    }
}
