/*
 * Contract for an object that runs a permission request on behalf of a host activity. It receives
 * the real activity, an attachment call and a request with its callback and parameters. After that
 * it receives the lifecycle, input and permission-result callbacks the host relays to it, whose
 * names and signatures mirror Activity's.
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

import cn.dallevan.base.param.SDKParams;

/**
 * 抽象代理桥接
 */
public interface IPermissionRequestBridge {

    /**
     * @param activity the real activity
     */
    void setRealActivity(Activity activity);

    /**
     * attach to Activity
     *
     * @param activity activity
     */
    void attach(Activity activity);

    /**
     * @param permissions permissions
     * @param callback    result callback
     * @param params      request parameters
     */
    void requestPermissionsForResult(String[] permissions, PermissionResultCallbackBridge callback, SDKParams params);

    /**
     * From here on, each signature matches the Activity callback of the same name. The boolean
     * ones return a handled flag in the same shape Activity uses.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate(Bundle savedInstanceState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onNewIntent(Intent intent);

    void onSaveInstanceState(Bundle outState);

    void onPause();

    void onStop();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void onWindowFocusChanged(boolean hasFocus);

    boolean onCreateOptionsMenu(Menu menu);

    boolean onOptionsItemSelected(MenuItem item);

    void onBackPressed();

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean dispatchKeyEvent(KeyEvent event);

    void onWindowAttributesChanged(WindowManager.LayoutParams params);

    boolean onTouchEvent(MotionEvent event);

    /**
     * Reports whether a single permission is held; how it is checked is left to the
     * implementation.
     */
    boolean hasPermission(String permission);


    void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults);
}
