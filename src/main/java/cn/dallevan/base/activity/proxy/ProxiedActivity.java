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
 * Base of the activities that run inside a proxy host. Android never attaches these instances,
 * so the lifecycle methods here do not run Activity's own bodies (they would reach the missing
 * application and token); subclasses may still call super on them.
 */
public abstract class ProxiedActivity extends Activity implements IProxyActivity
{
    /**
     * The real, attached activity that shows this one. Until a host is known it is this instance.
     */
    public Activity getActivity()
    {
        return this;
    }

    @Override
    public void attach(Activity activity)
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onRestart()
    {
    }

    @Override
    public void onResume()
    {
    }

    @Override
    public void onNewIntent(Intent intent)
    {
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onStop()
    {
    }

    @Override
    public void onDestroy()
    {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params)
    {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return false;
    }

    @Override
    public void onBackPressed()
    {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim)
    {
        if (getActivity() == this)
        {
            super.overridePendingTransition(enterAnim, exitAnim);
            return;
        }
        getActivity().overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public void startActivity(Intent intent)
    {
        if (getActivity() == this)
        {
            super.startActivity(intent);
            return;
        }
        getActivity().startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options)
    {
        if (getActivity() == this)
        {
            super.startActivity(intent, options);
            return;
        }
        getActivity().startActivity(intent, options);
    }
}
