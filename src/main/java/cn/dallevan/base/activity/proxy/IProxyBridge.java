package cn.dallevan.base.activity.proxy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

/**
 * The Activity callbacks that a proxy host forwards to the object it hosts.
 */
public interface IProxyBridge
{
    void attach(Activity activity);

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

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onWindowFocusChanged(boolean hasFocus);

    void onWindowAttributesChanged(WindowManager.LayoutParams params);

    boolean onCreateOptionsMenu(Menu menu);

    boolean onOptionsItemSelected(MenuItem item);

    void onBackPressed();

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean dispatchKeyEvent(KeyEvent event);

    boolean onTouchEvent(MotionEvent event);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
