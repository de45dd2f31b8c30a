/*
 * Bridges a host Activity to an IProxyActivity instance that it creates by class name, forwarding
 * lifecycle, input, menu and result callbacks to it. loadPlugin must run before onCreate.
 * loadPlugin takes the context, assets, resources and class loader from the host activity itself,
 * reads the archive's activity list to settle the class name and theme, and builds a theme layered
 * over the host's. onCreate then loads that class through the stored class loader, builds it with
 * its no-arg constructor, attaches the host and calls its onCreate; on failure the host activity
 * is finished. Most callbacks skip forwarding while no instance exists, but the key-event and
 * configuration callbacks forward without that check.
 */
package cn.dallevan.base.activity.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.lang.reflect.Constructor;

import cn.dallevan.base.log.LogHelper;

/***
 * 插件Activity代理
 */
public class PluginActivityBridge implements IProxyBridge
{
    private static final String logTag = "c";

    private Activity hostActivity;
    private IProxyActivity proxyActivity;

    private AssetManager pluginAssets;
    private Resources pluginResources;
    private Resources.Theme pluginTheme;
    private ClassLoader pluginClassLoader;
    private Context pluginContext;

    private String activityClassName;

    private MenuInflater menuInflater;
    private PackageInfo packageInfo;
    private ActivityInfo activityInfo;

    /**
     * Returns a context for the named installed package, or null when the name is null or empty,
     * or when the package is not found (that case is logged).
     */
    private Context createPluginContext(String pkg)
    {
        if (pkg != null && pkg.length() > 0) {
            Application app = hostActivity.getApplication();
            try {
                // CONTEXT_INCLUDE_CODE lets the returned context's class loader load the package's
                // code; without CONTEXT_IGNORE_SECURITY, including another package's code can
                // throw SecurityException.
                return app.createPackageContext(pkg, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_RESTRICTED);
            } catch (PackageManager.NameNotFoundException err) {
                String msg = String.format("创建pkg: %s 上下文失败", pkg);
                LogHelper.e(logTag, "getPluginContext, msg:" + msg + ", err:" + err);
            }
        }
        return null;
    }

    /**
     * Parses the archive at the context's sourceDir; GET_ACTIVITIES fills the activities array,
     * and the result is null when the archive cannot be parsed.
     */
    private PackageInfo loadPackageInfo(Context ctx)
    {
        String path = ctx.getApplicationInfo().sourceDir;
        PackageManager packageManager = ctx.getPackageManager();
        return packageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
    }

    private void resolveActivityInfo()
    {
        packageInfo = loadPackageInfo(pluginContext);
        // With no readable archive or no declared activities, activityInfo stays null and
        // createTheme does nothing.
        if (packageInfo == null || packageInfo.activities == null || packageInfo.activities.length <= 0) {
            return;
        }
        // With no class name given, the first activity in declaration order becomes the one
        // onCreate instantiates.
        if (this.activityClassName == null) {
            this.activityClassName = packageInfo.activities[0].name;
        }

        // Theme fallback is the activity's own theme, then the application theme, then a platform
        // default, so a matched activityInfo never ends with theme 0; for example, activity theme
        // 0 and application theme 0 on API 21 give Theme_DeviceDefault.
        int pluginTheme = packageInfo.applicationInfo.theme;
        // If no declared name equals activityClassName, activityInfo keeps its previous value
        // (null on first load). The chosen theme is written back into the parsed ActivityInfo.
        for (ActivityInfo ai : packageInfo.activities) {
            if (ai.name.equals(activityClassName)) {
                activityInfo = ai;
                if (activityInfo.theme == 0) {
                    if (pluginTheme != 0) {
                        activityInfo.theme = pluginTheme;
                    } else {
                        if (Build.VERSION.SDK_INT >= 14) {
                            activityInfo.theme = android.R.style.Theme_DeviceDefault;
                        } else {
                            activityInfo.theme = android.R.style.Theme;
                        }
                    }
                }
            }
        }
    }

    private void createTheme()
    {
        if (activityInfo == null) {
            return;
        }
        try {
            // 先设置app主题，让pluginTheme继承宿主主题
            if (activityInfo.theme > 0) {
                hostActivity.setTheme(activityInfo.theme);
            }
            Resources.Theme ht = hostActivity.getTheme();
            // 宿主主题、插件主题都存在的一些样式会被插件主题覆盖
            pluginTheme = pluginResources.newTheme();
            pluginTheme.setTo(ht);
            pluginTheme.applyStyle(activityInfo.theme, true);
        } catch (Exception err) {
            // On failure pluginTheme keeps its previous value, which is null on a first load.
            Log.w(logTag, "createTheme-error when create theme");
        }
    }

    /**
     * Only stores the host; loadPlugin must still run before onCreate or any plugin getter.
     */
    public PluginActivityBridge(Activity activity)
    {
        this.attach(activity);
    }

    /**
     * Inflates against pluginContext, so it is meaningful only after loadPlugin has set it.
     */
    public LayoutInflater getLayoutInflater()
    {
        return LayoutInflater.from(pluginContext);
    }

    /**
     * Returns false only when no host activity is attached. A null activityClassName is allowed;
     * resolveActivityInfo then picks the first declared activity.
     */
    public boolean loadPlugin(String pkg, String activityClassName)
    {
        // Context, assets, resources and class loader all come from the host activity, so the
        // target class must be loadable by the host's own class loader.
        pluginContext = hostActivity;
        if (pluginContext == null) {
            return false;
        }
        this.activityClassName = activityClassName;
        pluginAssets = pluginContext.getAssets();
        pluginResources = pluginContext.getResources();
        pluginClassLoader = pluginContext.getClassLoader();
        resolveActivityInfo();
        createTheme();
        return true;
    }

    @Override
    public void attach(Activity activity)
    {
        this.hostActivity = activity;
    }

    /**
     * Created once and cached, so it stays bound to the context present at the first call even if
     * loadPlugin runs again.
     */
    public MenuInflater getMenuInflater()
    {
        if (menuInflater == null) {
            menuInflater = new MenuInflater(pluginContext);
        }
        return menuInflater;
    }

    public ClassLoader getPluginClassLoader()
    {
        return pluginClassLoader;
    }

    public Resources getPluginResources()
    {
        return pluginResources;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        return proxyActivity.dispatchKeyEvent(event);
    }

    public AssetManager getPluginAssets()
    {
        return pluginAssets;
    }

    public Resources.Theme getPluginTheme()
    {
        return pluginTheme;
    }

    public Context getPluginContext()
    {
        return pluginContext;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results arriving before onCreate has built the instance, or after that failed, are
        // dropped.
        if (proxyActivity != null) {
            proxyActivity.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed()
    {
        if (proxyActivity != null) {
            proxyActivity.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Plugin resources take the new configuration before the instance is told, so resource
        // lookups inside its handler already see the new values.
        DisplayMetrics dm = pluginResources.getDisplayMetrics();
        pluginResources.updateConfiguration(newConfig, dm);
        proxyActivity.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try {
            // The class must implement IProxyActivity and have a public no-arg constructor. Any
            // failure, including an exception thrown from its attach or onCreate, is logged and
            // finishes the host. proxyActivity may already be set if attach or onCreate threw.
            Class clazz = getPluginClassLoader().loadClass(this.activityClassName);
            Constructor constructor = clazz.getConstructor();

            this.proxyActivity = (IProxyActivity) constructor.newInstance();
            this.proxyActivity.attach(hostActivity);
            this.proxyActivity.onCreate(savedInstanceState);
        } catch (Exception err) {
            String msg = String.format("创建%s: %s 失败", "Activity", this.activityClassName);
            LogHelper.e(logTag, "onCreate, " + msg + ", err:" + err);
            hostActivity.finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // false means no menu is shown while there is no instance.
        if (proxyActivity != null) {
            return proxyActivity.onCreateOptionsMenu(menu);
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy()
    {
        if (proxyActivity != null) {
            proxyActivity.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return proxyActivity.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return proxyActivity.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent newIntent)
    {
        if (proxyActivity != null) {
            proxyActivity.onNewIntent(newIntent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // false reports the item as unhandled while there is no instance, so the host's default
        // handling applies.
        if (proxyActivity != null) {
            return proxyActivity.onOptionsItemSelected(item);
        } else {
            return false;
        }
    }

    @Override
    public void onPause()
    {
        if (proxyActivity != null) {
            proxyActivity.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (proxyActivity != null) {
            proxyActivity.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestart()
    {
        if (proxyActivity != null) {
            proxyActivity.onRestart();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (proxyActivity != null) {
            proxyActivity.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onResume()
    {
        if (proxyActivity != null) {
            proxyActivity.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        if (proxyActivity != null) {
            proxyActivity.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart()
    {
        if (proxyActivity != null) {
            proxyActivity.onStart();
        }
    }

    @Override
    public void onStop()
    {
        if (proxyActivity != null) {
            proxyActivity.onStop();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // false reports the event as unconsumed when no instance exists.
        if (proxyActivity != null) {
            return proxyActivity.onTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params)
    {
        if (proxyActivity != null) {
            proxyActivity.onWindowAttributesChanged(params);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        if (proxyActivity != null) {
            proxyActivity.onWindowFocusChanged(hasFocus);
        }
    }
}
