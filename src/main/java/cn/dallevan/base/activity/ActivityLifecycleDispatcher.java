/*
 * Adapts Application.ActivityLifecycleCallbacks to an ActivityDelegate and forwards all seven
 * lifecycle events unchanged. register and unregister are static and take plain Object arguments,
 * so they can be called by reflection. register returns the dispatcher, which the caller keeps and
 * later hands back to unregister to remove the same callbacks object.
 */
package cn.dallevan.base.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.dallevan.base.utils.Check;

public class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {
  private ActivityDelegate delegate;

  public ActivityLifecycleDispatcher(ActivityDelegate delegate) {
    this.delegate = delegate;
  }

  public static ActivityLifecycleDispatcher register(Application application, Object delegate) {
    Check.d(delegate instanceof ActivityDelegate);
    // A delegate that is not an ActivityDelegate makes this cast throw ClassCastException.
    ActivityLifecycleDispatcher dispatcher = new ActivityLifecycleDispatcher((ActivityDelegate)delegate);
    application.registerActivityLifecycleCallbacks(dispatcher);
    return dispatcher;
  }

  /**
   * Pass the object register returned; the dispatcher does not override equals, so only that same
   * object is removed.
   */
  public static void unregister(Application application, Object dispatcher) {
    Check.d(dispatcher instanceof Application.ActivityLifecycleCallbacks);
    application.unregisterActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks)dispatcher);
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    this.delegate.onActivityCreated(activity, savedInstanceState);
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    this.delegate.onActivityDestroyed(activity);
  }

  @Override
  public void onActivityPaused(Activity activity) {
    this.delegate.onActivityPaused(activity);
  }

  @Override
  public void onActivityResumed(Activity activity) {
    this.delegate.onActivityResumed(activity);
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    this.delegate.onActivitySaveInstanceState(activity, outState);
  }

  @Override
  public void onActivityStarted(Activity activity) {
    this.delegate.onActivityStarted(activity);
  }

  @Override
  public void onActivityStopped(Activity activity) {
    this.delegate.onActivityStopped(activity);
  }
}
