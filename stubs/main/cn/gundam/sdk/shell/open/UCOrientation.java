// Stand-in for the UC game SDK (cn.gundam.sdk.shell.open.UCOrientation): screen orientation of
// the SDK's pages.
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    LANDSCAPE, PORTRAIT
}
