/*
 * Tracks which activity is in the foreground and passes lifecycle changes on to registered
 * listeners. Monitoring starts when the first listener is added and stops when the last one is
 * removed, because autoManage starts true and no code here changes it. On API 14 and above it
 * binds an ActivityDelegate through the dispatcher class, which is looked up by reflection.
 * Otherwise a task re-posts itself every second, reading the top task's class name and matching it
 * against the ActivityThread's activity records. Both paths feed handleActivityResumed,
 * notifyPaused and notifyDestroy, which update currentActivity and lifeCycle and call the
 * listeners.
 */
package cn.dallevan.base.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.ReflectionUtils;
import cn.dallevan.base.utils.UIHandler;

import com.torbenix.ejoysdk.EjoySDKPrivacyManager;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityDetector {
  private static final int POLL_INTERVAL = 1000;
  /**
   * Class whose static register and unregister methods are looked up by name in bindCallbacks and
   * unbindCallbacks.
   */
  private static final String CALLBACK_CLASS_NAME = "cn.dallevan.base.activity.ActivityLifecycleDispatcher";
  /**
   * When true, adding the first listener starts monitoring and removing the last one stops it.
   */
  private boolean autoManage = true;
  /**
   * Copy-on-write, so a listener can be added or removed while a notify loop walks its own
   * snapshot of the list.
   */
  private List<ActivityChangedListener> listeners = new CopyOnWriteArrayList<>();
  /**
   * True while the lifecycle binding or the poll task is active; it keeps startMonitoring and
   * stopMonitoring from acting twice.
   */
  private boolean registered;
  /**
   * Last activity seen as resumed or started; stopMonitoring clears it, and getCurrentActivity
   * refills it lazily.
   */
  private Activity currentActivity;
  /**
   * Handle returned by the dispatcher's register; it is passed back to unregister.
   */
  private Object callbackBinding;
  /**
   * Coarse state: resume while the tracked activity is non-null and not finishing, destroy
   * otherwise, and pause after notifyPaused.
   */
  private ActivityLifeCycle lifeCycle;
  /**
   * Self-reposting poll task; setting it to null ends the chain after the run in progress.
   */
  private Runnable pollTask;

  /**
   * Seeds currentActivity from the top task at construction, so it can be set before any
   * monitoring starts.
   */
  public ActivityDetector() {
    Activity top = findTopActivity();
    this.setCurrentActivity(top);
  }

  /**
   * The shared instance is built on first access through the holder class.
   */
  public static ActivityDetector getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Gives every listener the previous and the new tracked activity; the previous one may be null.
   */
  private void notifyChanged(Activity oldActivity, Activity newActivity) {
    Iterator iterator = this.listeners.iterator();

    while(iterator.hasNext()) {
      ActivityChangedListener listener = (ActivityChangedListener)iterator.next();
      listener.onChanged(oldActivity, newActivity);
    }

  }

  private void bindCallbacks(Application application, Object callback) {
    // register is looked up by class name at runtime. If the class or method is missing, nothing is
    // bound, and callbackBinding stays null.
    Method method = ReflectionUtils.getMethod(CALLBACK_CLASS_NAME, "register", new Class[]{Application.class, Object.class});
    if (method != null) {
      try {
        // The returned object is the handle that unregisterCallbacks later passes to unregister.
        this.callbackBinding = method.invoke(null, AppContextHelper.appContext(), callback);
      } catch (Exception e) {
        // On failure callbackBinding keeps its null, so registerCallbacks leaves registered false.
        e.printStackTrace();
      }

    }
  }

  private void notifyForegroundChanged(boolean foreground) {
    Iterator iterator = this.listeners.iterator();

    while(iterator.hasNext()) {
      ActivityChangedListener listener = (ActivityChangedListener)iterator.next();
      listener.onForegroundChanged(foreground);
    }

  }

  /**
   * Forwards a destroyed activity to listeners without touching currentActivity or lifeCycle.
   */
  private void notifyDestroy(Activity activity) {
    Iterator iterator = this.listeners.iterator();

    while(iterator.hasNext()) {
      ActivityChangedListener listener = (ActivityChangedListener)iterator.next();
      listener.onDestroy(activity);
    }

  }

  /**
   * Looks up the dispatcher's static unregister and passes it the binding handle; a missing method
   * or a thrown exception is only printed.
   */
  private void unbindCallbacks(Application application, Object callback) {
    Method method = ReflectionUtils.getMethod(CALLBACK_CLASS_NAME, "unregister", new Class[]{Application.class, Object.class});
    if (method != null) {
      try {
        method.invoke(null, AppContextHelper.appContext(), callback);
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  }

  /**
   * Sets lifeCycle to pause first, then reports the paused activity to each listener.
   */
  private void notifyPaused(Activity activity) {
    this.lifeCycle = ActivityLifeCycle.LIFE_ON_PAUSE;
    Iterator iterator = this.listeners.iterator();

    while(iterator.hasNext()) {
      ActivityChangedListener listener = (ActivityChangedListener)iterator.next();
      listener.onPaused(activity);
    }

  }

  /**
   * Serves resume and start events and the poll task. A different activity replaces
   * currentActivity and fires onChanged with the old one. The same activity only refreshes
   * lifeCycle, turning a paused state back into resume without notifying anyone.
   */
  private void handleActivityResumed(Activity activity) {
    Activity old = this.currentActivity;
    if (old != activity) {
      this.setCurrentActivity(activity);
      this.notifyChanged(old, this.currentActivity);
    } else {
      this.updateLifeCycle(activity);
    }

  }

  // Finds the top task's activity among the ActivityThread's activity records
  public static Activity findTopActivity() {
    // An empty name, which is what a failed running-task lookup returns, goes straight to null.
    String targetActivityName = getTopActivityClassName();
    if (targetActivityName != null && targetActivityName.length() != 0) {
      // ActivityThread.currentActivityThread and its mActivities map are reached by reflection; if
      // either is missing the result is null.
      Object mActivityThread = ReflectionUtils.invokeStatic("android.app.ActivityThread", "currentActivityThread");
      if (mActivityThread == null) {
        return null;
      }

      Map activities = (Map)ReflectionUtils.getFieldValue(mActivityThread, "mActivities");
      if (activities == null) {
        return null;
      }

      Iterator iterator = activities.values().iterator();

      // Each record's intent component class name is compared with the top task's class name, and
      // the first match returns that record's activity field. If two records share the class,
      // whichever the map yields first wins.
      while(iterator.hasNext()) {
        Object activityRecord = iterator.next();
        Intent intent = (Intent)ReflectionUtils.getFieldValue(activityRecord, "intent");
        if (intent != null && targetActivityName.equals(intent.getComponent().getClassName())) {
          return (Activity)ReflectionUtils.getFieldValue(activityRecord, "activity");
        }
      }
    }

    return null;
  }

  /**
   * Every assignment made here keeps lifeCycle in step with the new activity.
   */
  private void setCurrentActivity(Activity activity) {
    this.currentActivity = activity;
    this.updateLifeCycle(activity);
  }

  /**
   * The delegate routes both started and resumed events to handleActivityResumed, paused events to
   * notifyPaused and destroyed events to notifyDestroy; created, stopped and save-state events are
   * ignored.
   */
  private void registerCallbacks() {
    if (Build.VERSION.SDK_INT >= 14) {
      ActivityDelegate delegate = new ActivityDelegate() {
        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
          ActivityDetector.this.handleActivityResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
          ActivityDetector.this.notifyPaused(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
          ActivityDetector.this.notifyDestroy(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
          ActivityDetector.this.handleActivityResumed(activity);
        }
      };
      this.bindCallbacks(AppContextHelper.application(), delegate);
      // registered becomes true only when register returned a non-null binding.
      this.registered = this.callbackBinding != null;
    }

  }

  /**
   * Example: a non-null activity whose isFinishing is false gives resume; a null or finishing
   * activity gives destroy.
   */
  private void updateLifeCycle(Activity activity) {
    this.lifeCycle = activity != null && !activity.isFinishing() ? ActivityLifeCycle.LIFE_ON_RESUME : ActivityLifeCycle.LIFE_ON_DESTROY;
  }

  /**
   * The binding is handed to unregister and then cleared, so a later startMonitoring binds again.
   */
  private void unregisterCallbacks() {
    if (Build.VERSION.SDK_INT >= 14) {
      Check.d(this.callbackBinding != null, "必须先调用registerCallback");
      this.unbindCallbacks(AppContextHelper.application(), this.callbackBinding);
      this.callbackBinding = null;
      this.registered = false;
    }

  }

  /**
   * Asks for one running task and returns its top activity's class name. A null list, or any
   * throwable, leaves the empty string. An empty list throws on get(0) and also ends in the empty
   * string.
   */
  private static String getTopActivityClassName() {
    String topActivityClassName = "";

    try {
      List<ActivityManager.RunningTaskInfo> runningTaskInfoList = EjoySDKPrivacyManager.getRunningTasks(AppContextHelper.activityManager(), 1);
      if (runningTaskInfoList != null) {
        ComponentName topActivity = runningTaskInfoList.get(0).topActivity;
        topActivityClassName = topActivity.getClassName();
      }
    } catch (SecurityException e) {
      e.printStackTrace();
    } catch (Throwable e) {
      e.printStackTrace();
    }

    return topActivityClassName;
  }

  /**
   * Each run looks up the top activity. If none is found, the last tracked activity is reported as
   * paused while it is alive, or as destroyed once it is finishing, and this repeats every second
   * until an activity is found. A found activity is handled as a resume.
   */
  private void createPollTask() {
    this.pollTask = new Runnable() {
      @Override
      public void run() {
        Activity activity = ActivityDetector.findTopActivity();
        if (activity == null) {
          if (ActivityDetector.this.currentActivity != null) {
            if (!ActivityDetector.this.currentActivity.isFinishing()) {
              ActivityDetector.this.notifyPaused(ActivityDetector.this.currentActivity);
            } else {
              ActivityDetector.this.notifyDestroy(ActivityDetector.this.currentActivity);
            }
          }
        } else {
          ActivityDetector.this.handleActivityResumed(activity);
        }

        // stopMonitoring nulls pollTask, so the next run does not re-post.
        if (ActivityDetector.this.pollTask != null) {
          UIHandler.postDelayed(ActivityDetector.this.pollTask, 1000L);
        }

      }
    };
  }

  /**
   * Refills currentActivity from the top task without updating lifeCycle or notifying listeners.
   */
  private void ensureCurrentActivity() {
    if (this.currentActivity == null) {
      this.currentActivity = findTopActivity();
    }

  }

  /**
   * Only seeds an empty slot; an activity that is already tracked is never replaced here.
   */
  public void attachActivity(Activity activity) {
    if (this.currentActivity == null && activity != null) {
      this.setCurrentActivity(activity);
    }

  }

  /**
   * A null or duplicate listener is not added, so monitoring is only attempted when a new listener
   * joins.
   */
  public void addListener(ActivityDetector.ActivityChangedListener listener) {
    if (listener != null) {
      if (!this.listeners.contains(listener)) {
        this.listeners.add(listener);
        if (this.autoManage) {
          this.startMonitoring();
        }
      }
    } else {
      Check.d(false);
    }

  }

  /**
   * On API 14 and above with no binding, it binds the dispatcher; if binding failed, registered
   * stays false and a later call retries. Otherwise it creates the poll task and posts its first
   * run with no delay.
   */
  public void startMonitoring() {
    if (!this.registered) {
      if (Build.VERSION.SDK_INT >= 14 && this.callbackBinding == null) {
        this.registerCallbacks();
      } else if (this.pollTask == null) {
        this.createPollTask();
        UIHandler.postDelayed(this.pollTask, 0L);
        this.registered = true;
      }

    }
  }

  /**
   * Removing an unknown listener does nothing; a removal that empties the list stops monitoring.
   */
  public void removeListener(ActivityDetector.ActivityChangedListener listener) {
    if (listener != null) {
      if (this.listeners.contains(listener)) {
        this.listeners.remove(listener);
        if (this.autoManage && this.listeners.isEmpty()) {
          this.stopMonitoring();
        }
      }
    } else {
      Check.d(false);
    }

  }

  /**
   * Tears down whichever mechanism is active and clears currentActivity, so the next
   * getCurrentActivity looks up the top task again.
   */
  public void stopMonitoring() {
    if (this.registered) {
      if (Build.VERSION.SDK_INT >= 14) {
        this.unregisterCallbacks();
      } else if (this.pollTask != null) {
        UIHandler.removeCallbacks(this.pollTask);
        this.pollTask = null;
      }

      this.registered = false;
      this.currentActivity = null;
    }
  }

  /**
   * Refills a cleared currentActivity from the top task; the result can still be null when no
   * activity matches.
   */
  public Activity getCurrentActivity() {
    this.ensureCurrentActivity();
    Check.d(this.currentActivity != null);
    return this.currentActivity;
  }

  /**
   * INSTANCE is created when this holder class is first loaded, which happens on the first
   * getInstance call.
   */
  private static class InstanceHolder {
    private static ActivityDetector INSTANCE = new ActivityDetector();

    private InstanceHolder() {
    }
  }

  /**
   * Empty bodies for every callback, so a subclass overrides only the events it needs.
   */
  public static class ActivityChangedAdapter implements ActivityDetector.ActivityChangedListener {
    public ActivityChangedAdapter() {
    }

    @Override
    public void onChanged(Activity oldActivity, Activity newActivity) {
    }

    @Override
    public void onForegroundChanged(boolean foreground) {
    }

    @Override
    public void onPaused(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }
  }

  /**
   * onChanged receives the previous and the new tracked activity; onPaused and onDestroy receive
   * the affected activity.
   */
  public interface ActivityChangedListener {
    void onChanged(Activity oldActivity, Activity newActivity);

    void onForegroundChanged(boolean foreground);

    void onPaused(Activity activity);

    void onDestroy(Activity activity);
  }
}
