/*
 * Shows a toast with the app's label when the app appears to have gone to the background. As an
 * activity lifecycle delegate, a pause sets the quit flag and schedules a hint one second later on
 * the main looper, unless a permission request is in progress. A create or resume within that
 * second clears the flag and cancels the hint. The scheduled runnable checks the flag again before
 * showing the toast, so a cancel that comes late still suppresses it.
 */
package cn.dallevan.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.dallevan.base.activity.ActivityDelegate;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.ftimpl.FTGameSdkImpl;
import cn.dallevan.permission.PermissionUtils;

public class CoverageChecker implements ActivityDelegate {
	private static final String TAG = "CoverageChecker";
	private static ActivityManager mActivityManager;
	private static CoverageChecker INSTANCE;
	private boolean isQuit = false;
	private Context mContext;
	
	private Handler mHandler;
	/**
	 * UI检查的时间间隔，这里是1秒 
	 */
	private static final int DELAY_CHECK_INTERVAL = 1000;
	
	private Runnable mHintRunnable;
	
	private String mAppName;
	/**
	 * Only the application context is kept, and the handler is bound to the main looper, so the
	 * hint runnable and the toast always run on the UI thread.
	 */
	public CoverageChecker(Context context){
	       mContext = context.getApplicationContext();
	       mHandler = new Handler(Looper.getMainLooper());
	       mHintRunnable = new Runnable() {
	            @Override
	            public void run() {
	                if (isQuit()) {
	                    LogHelper.d(TAG,"app is covered, show notify");
	                    showCoveredHint();
	                }
	            }
	       };
	}
	
	/**
	 * Removing any pending runnable before posting restarts the one-second window, so several
	 * pauses in a row give a single hint 1000 ms after the last one.
	 */
	public synchronized void delayNotify(Activity activity) {
		if (!isNeedNotify(activity)) {
			return;
		}
		setQuit(true);
		mHandler.removeCallbacks(mHintRunnable);
		mHandler.postDelayed(mHintRunnable,DELAY_CHECK_INTERVAL);
	}

	/**
	 * The label is cached after the first non-empty lookup. Before FTGameSdkImpl reports that init
	 * was called, empty is returned and nothing is cached, so a later call looks it up again.
	 */
	public String getAppLabel(Context context) {
		if (!TextUtils.isEmpty(mAppName)) {
			return mAppName;
		}
        if(! FTGameSdkImpl.isInitCalled()){
            LogHelper.i(TAG,"getAppLabel return empty, NO agreement");
            return "";
        }
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
		} catch (PackageManager.NameNotFoundException ignored) {
		}
		// A package that cannot be found yields an empty label, which the cache check above treats
		// as not cached.
		mAppName = (String) ((applicationInfo != null) ? packageManager.getApplicationLabel(applicationInfo) : "");
		return mAppName;
	}

	/**
	 * Only a null activity, or one whose class name is empty, suppresses the hint.
	 */
	public synchronized boolean isNeedNotify(Activity activity) {
		if (activity == null) {
			LogHelper.w(TAG,"activity == null, not notify");
			return false;
		}
		if (TextUtils.isEmpty(activity.getClass().getName())) {
			LogHelper.w(TAG,"activity name is null, not notify");
			return false;
		}
		return true;
	}

	/**
	 * 游戏是否处于后台.
	 */
	public boolean isQuit() {
		return isQuit;
	}

	@Override
	public void onActivityCreated(Activity activity,Bundle savedInstanceState) {
            Log.d(TAG,"onActivityCreated removeNotify:"  + activity.getComponentName().getShortClassName());
            removeNotify();
	}

	@Override
	public void onActivityStarted(Activity activity) {
		
	}

	@Override
	public void onActivityResumed(Activity activity) {
        Log.d(TAG,"onActivityResumed removeNotify:"  + activity.getComponentName().getShortClassName());
        removeNotify();
	}

	@Override
	public void onActivityPaused(Activity activity) {
	    Log.d(TAG,"onActivityPaused delayNotify:"  + activity.getComponentName().getShortClassName());
	    // A pause caused by a permission dialog does not count as leaving the app.
	    if (!PermissionUtils.isRequestingPermission()) {
	        Log.d(TAG,"no requesting");
	        delayNotify(activity);
	    } else {
	        Log.d(TAG,"requesting, skip");
	    }
	}

	@Override
	public void onActivityStopped(Activity activity) {
	    
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		
	}

	/**
	 * 取消已安排的后台提示.
	 */
	public synchronized void removeNotify() {
		// Acts only when a hint is pending, so repeated resumes do nothing.
		if (isQuit ()) {
			setQuit(false);
			mHandler.removeCallbacks(mHintRunnable);
		}
	}

	/**
	 * 设置游戏是否处于后台，该值统一由应用的生命周期控制.
	 */
	public void setQuit (boolean quit) {
		isQuit = quit;
	}

	//显示app的的已经切换到后台 提示
	public void showCoveredHint(){
		//避免空指针
		if(mContext == null){
            Log.d(TAG,"showCoveredHint---mContext == null");
			return;
		}
        Log.d(TAG,"showCoveredHint begin");

		String appName = getAppLabel(mContext);
        if(TextUtils.isEmpty(appName)){
            appName = "";
        }
        String coveredStr = "已经切换到后台";
		String finalStr = appName+coveredStr;
		Toast.makeText(mContext,finalStr, Toast.LENGTH_SHORT).show();
	}

}
