/*
 * Application base class that hooks SDK startup into the process lifecycle. attachBaseContext
 * takes the shared init permit after the parent's setup. onCreate runs main-process log setup, and
 * in the main process also registers the background-hint checker for activity callbacks.
 */
package cn.dallevan.app;

import android.content.Context;

import cn.dallevan.base.activity.ActivityLifecycleDispatcher;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.utils.ProcessManager;

import com.agp.sdk.AGPApplication;

/**
 * AGPApplication作为app的基类
 */
public class FTSdkApplication extends AGPApplication {

	private static final String TAG = "FTSdkApplication";

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		//需要阻塞 Application的alAttach(base)的回调
		AppInitMonitor.getInstance().attachBaseContext(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppInitMonitor.getInstance().onCreate(this);
		if (ProcessManager.getInstance().isMainProcess(this)) {
			LogHelper.d(TAG,"main process, begin bind CoverageChecker");
			ActivityLifecycleDispatcher.register(this, new CoverageChecker(this));
		}

	}

}
