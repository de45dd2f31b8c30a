package cn.dallevan.ftimpl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.log.LogHelper;

/**
 * Lifecycle of the core adapter: it only logs each callback.
 */
public class LifeCycleLogger implements IActivityLifeCycle {
    private static final String TAG = "LifeCycle";

    private void log(String name, Activity activity) {
        LogHelper.d(TAG, name + ":" + (activity != null ? activity.getClass().getSimpleName() : null));
    }

    @Override
    public void onCreate(Activity activity) {
        log("onCreate", activity);
    }

    @Override
    public void onStart(Activity activity) {
        log("onStart", activity);
    }

    @Override
    public void onRestart(Activity activity) {
        log("onRestart", activity);
    }

    @Override
    public void onResume(Activity activity) {
        log("onResume", activity);
    }

    @Override
    public void onPause(Activity activity) {
        log("onPause", activity);
    }

    @Override
    public void onStop(Activity activity) {
        log("onStop", activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        log("onDestroy", activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        log("onNewIntent", activity);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        log("onConfigurationChanged", activity);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        log("onSaveInstanceState", activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + "/" + resultCode, activity);
    }
}
