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
 * Target created by PluginActivityBridge inside ProxyActivity. It builds the page named by the
 * targetClassName extra, hosts it as its own target and forwards every callback to it.
 */
public class BridgeActivity extends TargetActivity
{
    private TargetActivity target;

    public BridgeActivity()
    {
    }

    @Override
    public void attach(Activity activity)
    {
        attachActivity(activity);
    }

    @Override
    public Activity getActivity()
    {
        return hostActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String targetClassName = getIntent().getStringExtra(ProxyExtraKeys.targetClassNameExtra);
        try {
            target = (TargetActivity) getClassLoader().loadClass(targetClassName).newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + targetClassName, e);
        }
        target.attachActivity(this);
        target.onCreate(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (target != null) {
            target.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onStart()
    {
        if (target != null) {
            target.onStart();
        }
    }

    @Override
    public void onRestart()
    {
        if (target != null) {
            target.onRestart();
        }
    }

    @Override
    public void onResume()
    {
        if (target != null) {
            target.onResume();
        }
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        if (target != null) {
            target.onNewIntent(intent);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        if (target != null) {
            target.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onPause()
    {
        if (target != null) {
            target.onPause();
        }
    }

    @Override
    public void onStop()
    {
        if (target != null) {
            target.onStop();
        }
    }

    @Override
    public void onDestroy()
    {
        if (target != null) {
            target.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (target != null) {
            target.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        if (target != null) {
            target.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        if (target != null) {
            target.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params)
    {
        if (target != null) {
            target.onWindowAttributesChanged(params);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return target != null && target.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return target != null && target.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        if (target != null) {
            target.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return target != null && target.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return target != null && target.onKeyUp(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        return target != null && target.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return target != null && target.onTouchEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (target != null) {
            target.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
