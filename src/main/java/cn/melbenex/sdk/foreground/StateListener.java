/*
 * Callback that receives the new state constant each time ForegroundMonitor's state changes.
 */
package cn.melbenex.sdk.foreground;

public interface StateListener {
    void onStateChanged(int state);
}
