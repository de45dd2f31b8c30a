/*
 * Hosts a permission request. On creation it takes the delegate stored in PermissionRequestHolder
 * and gives it the real activity. When the delegate is also an IProxyBridge, it attaches it and
 * forwards onCreate and permission results to it.
 */
package cn.dallevan.permission;

import android.os.Bundle;

import cn.dallevan.base.activity.proxy.IProxyBridge;
import cn.dallevan.base.activity.proxy.TargetActivity;

public class PermissionActivity extends TargetActivity {
    private IProxyBridge bridge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The holder must already contain a delegate, because the next line dereferences it.
        IPermissionRequest request = PermissionRequestHolder.getInstance().getDelegate();
        request.setRealActivity(getActivity());
        if (request instanceof IProxyBridge) {
            bridge = (IProxyBridge) request;
            bridge.attach(this);
            bridge.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (bridge != null) {
            bridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


}
