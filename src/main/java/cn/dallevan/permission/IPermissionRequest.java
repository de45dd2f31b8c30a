package cn.dallevan.permission;

import android.app.Activity;

import cn.dallevan.base.param.SDKParams;

/**
 * 权限请求
 */
public interface IPermissionRequest {

    boolean hasPermission(String permission);

    void requestPermissionsForResult(String[] permissions, PermissionResultCallBack callback, SDKParams params);

    /**
     * @param activity the real activity the system request is sent through
     */
    void setRealActivity(Activity activity);
}
