/*
 * Forwards each activity lifecycle, input and permission call from IProxyBridge and
 * IPermissionRequest to one IPermissionRequestBridge given at construction, and returns its
 * results unchanged. Only requestPermissionsForResult changes anything on the way. It copies the
 * SDKParams entries into a new container and wraps the caller's PermissionResultCallBack in a
 * PermissionResultCallbackBridge. PermissionBridgeHolder.setBridge creates this adapter and
 * installs it as the delegate of PermissionRequestHolder, which is how callers reach the bridge.
 */
package cn.dallevan.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import cn.dallevan.base.activity.proxy.IProxyBridge;
import cn.dallevan.base.param.SDKParams;

import java.util.Iterator;
import java.util.Map;

/**
 * 权限请求代理类
 */
public class PermissionRequestAdapter implements IProxyBridge, IPermissionRequest {
    /**
     * Receives every forwarded call. It is set once in the constructor and never null-checked
     * here, so each forwarding method needs a non-null bridge.
     */
    private IPermissionRequestBridge bridge;
    private Activity activity;

    /**
     * 构建权限请求代理类
     *
     * @param bridge 代理处理者实现类
     */
    public PermissionRequestAdapter(IPermissionRequestBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void attach(Activity proxyActivity) {
        // The proxy activity goes straight to the bridge. PermissionRequestHandler stores it as
        // the activity whose intent its onCreate reads.
        bridge.attach(proxyActivity);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return bridge.dispatchKeyEvent(event);
    }

    @Override
    public boolean hasPermission(String permission) {
        return bridge.hasPermission(permission);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        bridge.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        bridge.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        bridge.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        bridge.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return bridge.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        bridge.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return bridge.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return bridge.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        bridge.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return bridge.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        bridge.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The system's arrays are passed through as-is and requestCode is not checked here. Any
        // filtering by request code is left to the bridge.
        bridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        bridge.onRestart();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        bridge.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        bridge.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        bridge.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        bridge.onStart();
    }

    @Override
    public void onStop() {
        bridge.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return bridge.onTouchEvent(event);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        bridge.onWindowAttributesChanged(params);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        bridge.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void requestPermissionsForResult(String[] permissions, final PermissionResultCallBack callback, SDKParams sdkParams) {
        // Stays null when the caller gives no parameters, so the bridge receives null.
        // PermissionRequestHandler.buildOptions then falls back to its default config.
        SDKParams params = null;
        if (sdkParams != null) {
            // The entries are put one by one into a new SDKParams, so the bridge gets a container
            // separate from the caller's. Adding or removing keys on either side afterwards does
            // not affect the other.
            params = new SDKParams();
            Iterator<Map.Entry<String, Object>> iterator = sdkParams.iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, Object> obj = iterator.next();
                params.put(obj.getKey(), obj.getValue());
            }
        }
        // Each of finished, onDenied and onGranted is relayed one-to-one to the caller's callback.
        // The callback is not null-checked, so a null callback fails only when the bridge first
        // reports a result.
        bridge.requestPermissionsForResult(permissions, new PermissionResultCallbackBridge() {
            @Override
            public void finished(Bundle data) {
                callback.finished(data);
            }

            @Override
            public void onDenied(String permission) {
                callback.onDenied(permission);
            }

            @Override
            public void onGranted(String permission) {
                callback.onGranted(permission);
            }
        }, params);
    }

    @Override
    public void setRealActivity(Activity activity) {
        // Kept locally before forwarding. The handler uses the forwarded activity to issue the
        // system permission request.
        this.activity = activity;
        bridge.setRealActivity(activity);
    }

}
