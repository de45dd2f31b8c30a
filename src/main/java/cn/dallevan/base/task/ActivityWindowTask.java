/*
 * Base for UI-posted tasks that need an activity, its WindowManager and a new LayoutParams set up
 * as an ordinary application window. The one-argument constructor supplies a SimpleCallback that
 * does nothing. If the activity is null, all three getters return null.
 */
package cn.dallevan.base.task;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 依赖于{@link android.app.Activity}及其对应的{@link android.view.WindowManager}的任务
 */
public abstract class ActivityWindowTask extends UiCallbackTask {
	private Activity activity;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    public ActivityWindowTask(Activity activity) {
    	this(activity, new SimpleCallback());
    }

    public ActivityWindowTask(Activity activity, Callback callback) {
        super(callback);
        if (activity != null) {
        	this.activity = activity;
        	this.windowManager = activity.getWindowManager();
        	layoutParams = new WindowManager.LayoutParams();
        	layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        }
    }

    protected WindowManager getWindowManager() {
        return windowManager;
    }

    protected WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    protected Activity getActivity() {
    	return activity;
    }
}
