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
 * The one real activity (declared in the manifest) that every SDK page is shown in. It loads the
 * class named by the className extra through PluginActivityBridge and forwards its callbacks.
 */
public class ProxyActivity extends Activity implements IProxyActivity
{
    private PluginActivityBridge bridge;

    @Override
    public void attach(Activity activity)
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        bridge = new PluginActivityBridge(this);
        Intent intent = getIntent();
        bridge.loadPlugin(intent.getStringExtra(ProxyExtraKeys.packageNameExtra), intent.getStringExtra(ProxyExtraKeys.classNameExtra));
        super.onCreate(savedInstanceState);
        bridge.onCreate(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        bridge.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        bridge.onStart();
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        bridge.onRestart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        bridge.onResume();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        bridge.onNewIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        bridge.onSaveInstanceState(outState);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        bridge.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        bridge.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        bridge.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        bridge.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        bridge.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        bridge.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params)
    {
        super.onWindowAttributesChanged(params);
        // The window reports its attributes while the host is still being created.
        if (bridge != null) {
            bridge.onWindowAttributesChanged(params);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return bridge.onCreateOptionsMenu(menu) || super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return bridge.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        bridge.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return bridge.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return bridge.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        return bridge.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return bridge.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        bridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setActivityResult(int resultCode)
    {
        setResult(resultCode);
    }

    @Override
    public void setActivityResult(int resultCode, Intent data)
    {
        setResult(resultCode, data);
    }
}
