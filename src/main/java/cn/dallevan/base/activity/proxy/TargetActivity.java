/*
 * Base for activities that run inside a host activity. attachActivity stores the host, makes it
 * the base context, and pushes this instance onto one static ProxyActivityStack shared by all
 * instances. Content, window, resource, intent and start-for-result calls are redirected to the
 * host, so the subclass draws into and reads from the host's window and context. Static helpers
 * find the top instance or one by class name, or finish all of them. finish pops this instance
 * when it is on top and finishes the host without animation.
 */
package cn.dallevan.base.activity.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 目标activity
 */
public abstract class TargetActivity extends ProxiedActivity
{
    protected Activity hostActivity;
    /**
     * Static, so one stack is shared by every instance of every subclass in the process.
     */
    private static final ProxyActivityStack activityStack = new ProxyActivityStack();
    /**
     * Stays empty until onCreate reads the extra, so findByClassName cannot match this instance
     * before then.
     */
    private String className = "";

    /**
     * Returns the getActivity() result of the most recently pushed instance with that name, not
     * the instance itself.
     */
    public static Activity getActivityByClassName(String className)
    {
        TargetActivity targetActivity = activityStack.findByClassName(className);
        if (targetActivity != null) {
            return targetActivity.getActivity();
        } else {
            return null;
        }
    }

    public static Activity getTopActivity()
    {
        TargetActivity targetActivity = activityStack.peek();
        if (targetActivity != null) {
            return targetActivity.getActivity();
        } else {
            return null;
        }
    }

    public static void finishAllActivities()
    {
        activityStack.finishAll();
    }

    public String getClassName()
    {
        return className;
    }

    /**
     * Must precede any redirected call, since they all dereference hostActivity. The push happens
     * before onCreate sets className.
     */
    public void attachActivity(Activity activity)
    {
        hostActivity = activity;
        attachBaseContext(hostActivity);
        activityStack.push(this);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params)
    {
        hostActivity.addContentView(view, params);
    }

    @Override
    public void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
    }

    @Override
    public View findViewById(int id)
    {
        return hostActivity.findViewById(id);
    }

    @Override
    public void finish()
    {
        activityStack.removeIfTop(this);
        // Zero for both resources requests no transition animation for the host's exit.
        hostActivity.overridePendingTransition(0, 0);
        hostActivity.finish();
    }

    @Override
    public Activity getActivity()
    {
        // The host must be a ProxiedActivity, or this throws ClassCastException.
        return ((ProxiedActivity) hostActivity).getActivity();
    }

    @Override
    public Context getApplicationContext()
    {
        return hostActivity.getApplicationContext();
    }

    @Override
    public ApplicationInfo getApplicationInfo()
    {
        return hostActivity.getApplicationInfo();
    }

    @Override
    public AssetManager getAssets()
    {
        return hostActivity.getAssets();
    }

    @Override
    public ClassLoader getClassLoader()
    {
        return hostActivity.getClassLoader();
    }

    @Override
    public Intent getIntent()
    {
        return hostActivity.getIntent();
    }

    @Override
    public LayoutInflater getLayoutInflater()
    {
        return hostActivity.getLayoutInflater();
    }

    @Override
    public MenuInflater getMenuInflater()
    {
        return hostActivity.getMenuInflater();
    }

    @Override
    public Resources getResources()
    {
        return hostActivity.getResources();
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode)
    {
        return hostActivity.getSharedPreferences(name, mode);
    }

    @Override
    public Object getSystemService(String name)
    {
        return hostActivity.getSystemService(name);
    }

    @Override
    public Resources.Theme getTheme()
    {
        return hostActivity.getTheme();
    }

    @Override
    public Window getWindow()
    {
        return hostActivity.getWindow();
    }

    @Override
    public WindowManager getWindowManager()
    {
        return hostActivity.getWindowManager();
    }

    @Override
    public boolean isFinishing()
    {
        return hostActivity.isFinishing();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Extras must be present, or this throws. If the targetClassName extra is absent,
        // className becomes null.
        Bundle extras = getIntent().getExtras();
        className = extras.getString(ProxyExtraKeys.targetClassNameExtra);

        // requestWindowFeature takes effect only before the host's content is set, so this
        // onCreate must run before any setContentView call.
        if (extras.containsKey(ProxyExtraKeys.followTopActivityFullScreenExtra) && extras.getBoolean(ProxyExtraKeys.followTopActivityFullScreenExtra)) {
            hostActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            hostActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            hostActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // FORCE_NOT_FULLSCREEN keeps the status bar shown even if a theme asks for fullscreen.
            hostActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    @Override
    public void setActivityResult(int resultCode)
    {
        // The result is silently ignored when the host does not implement IProxyActivity.
        if (this.hostActivity instanceof IProxyActivity) {
            ((IProxyActivity) this.hostActivity).setActivityResult(resultCode);
        }
    }

    @Override
    public void setActivityResult(int resultCode, Intent data)
    {
        if (this.hostActivity instanceof IProxyActivity) {
            ((IProxyActivity) this.hostActivity).setActivityResult(resultCode, data);
        }
    }

    @Override
    public void setContentView(int layoutResID)
    {
        // The layout is inflated into the host's window with the host's resources, since
        // getResources also returns the host's.
        hostActivity.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view)
    {
        hostActivity.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        hostActivity.setContentView(view, params);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation)
    {
        hostActivity.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        // The result is delivered to the host's onActivityResult, not to this object directly.
        hostActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options)
    {
        hostActivity.startActivityForResult(intent, requestCode, options);
    }
}
