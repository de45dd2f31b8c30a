/*
 * Lazily created process-wide IPermissionRequest that forwards each call to the delegate set most
 * recently; PermissionBridgeHolder.setBridge installs one. Until a delegate exists, hasPermission
 * returns false and the other calls do nothing, so a request made before setup gets no callback.
 */
package cn.dallevan.permission;

import android.app.Activity;

import cn.dallevan.base.param.SDKParams;

public class PermissionRequestHolder implements IPermissionRequest {
    private IPermissionRequest delegate;

    public static final PermissionRequestHolder getInstance() {
        return RequestHolderSingleton.INSTANCE;
    }

    private PermissionRequestHolder() {
    }

    public IPermissionRequest getDelegate() {
        return delegate;
    }

    public void setDelegate(IPermissionRequest delegate) {
        // Null is ignored, so an installed delegate can be replaced but never cleared.
        if (delegate == null) {
            return;
        }
        this.delegate = delegate;
    }

    @Override
    public boolean hasPermission(String permission) {
        if (delegate != null)
            return delegate.hasPermission(permission);
        return false;
    }

    @Override
    public void requestPermissionsForResult(String[] permissions, PermissionResultCallBack callback, SDKParams params) {
        if (delegate != null)
            delegate.requestPermissionsForResult(permissions, callback, params);
    }

    @Override
    public void setRealActivity(Activity activity) {
        if (delegate != null)
            delegate.setRealActivity(activity);
    }

    private static class RequestHolderSingleton {
        private final static PermissionRequestHolder INSTANCE = new PermissionRequestHolder();
    }
}
