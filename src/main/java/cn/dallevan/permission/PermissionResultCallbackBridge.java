package cn.dallevan.permission;

import android.os.Bundle;

/**
 * 权限请求结果回调（桥接端）
 */
public interface PermissionResultCallbackBridge {

    /**
     * @param result permission name to granted (true) or denied (false)
     */
    void finished(Bundle result);

    void onDenied(String permission);

    void onGranted(String permission);
}
