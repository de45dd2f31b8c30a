/*
 * Starts activities, catching ActivityNotFoundException and reporting it as a false result, and
 * builds intents that send a target activity through a proxy. buildProxyIntent points the intent
 * at ProxyActivity in the app's own package. It carries BridgeActivity, the real class and the
 * real package as extras, plus a full-screen flag that by default follows the activity
 * ActivityDetector tracks. Proxy launches go either through a caller activity for a result or
 * through the application context.
 */
package cn.dallevan.base.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import cn.dallevan.base.activity.proxy.BridgeActivity;
import cn.dallevan.base.utils.AppContextHelper;

public class ActivityLauncher {

  /**
   * 如果顶部activity是全屏的，则需要给代理activity加flag
   */
  private static void attachFullScreenFlag(Intent intent, Bundle targetBundle) {
    // Without a caller bundle, the top activity decides the flag.

    // 或者targetBundle中有followTopActivityFullScreen字段时，以targetBundle为准
    if (targetBundle != null && targetBundle.containsKey("followTopActivityFullScreen")) {
      // A caller-supplied key has already been merged into the intent by buildProxyIntent, so it
      // is left as given.
      return;
    }

    // getCurrentActivity may look up the top task when nothing is tracked yet.
    ActivityDetector detector = ActivityDetector.getInstance();
    Activity topActivity = detector.getCurrentActivity();

    if (topActivity != null) {
      // Replaces the default true set in buildProxyIntent with the top activity's actual state.
      intent.putExtra("followTopActivityFullScreen", isFullScreen(topActivity));
    }
  }

  public static boolean isFullScreen(Activity activity) {
    // Tests the FLAG_FULLSCREEN bit in the window's layout attributes; flags with that bit set
    // give true.
    return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
  }

  /**
   * 启动Activity
   */
  public static boolean startActivityForResultSafely(Activity from, int requestCode, Intent intent) {
    if (from == null || intent == null) {
      return false;
    }

    try {
      from.startActivityForResult(intent, requestCode);
      return true;
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }

    return false;
  }

  /**
   * Builds the proxy intent and launches it from the given activity; only the launch step catches
   * ActivityNotFoundException.
   */
  public static boolean startProxyActivityForResult(Activity from, int requestCode, String realPackageName, String realClassName, Bundle bundle) {
    Intent intent = buildProxyIntent(realPackageName, realClassName, bundle);
    return startActivityForResultSafely(from, requestCode, intent);
  }

  /**
   * 以上下文启动Activity
   */
  public static boolean startActivitySafely(Context context, Intent intent) {
    if (context == null || intent == null) {
      return false;
    }

    try {
      context.startActivity(intent);
      return true;
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * 以application上下文启动Activity
   */
  public static boolean startActivityFromApp(Intent intent) {
    // Starting from a non-activity context needs FLAG_ACTIVITY_NEW_TASK on the intent, which
    // buildProxyIntent sets.
    return startActivitySafely(AppContextHelper.appContext(), intent);
  }

  /**
   * 启动一个新Activity，同时被启动的activity继承主app的全屏标志
   *
   * @param className       Activity类全名
   * @param bundle          数据
   */
  public static boolean startProxyActivity(String realPackageName, String className, Bundle bundle) {
    // Any throwable from building or launching is printed and reported as false.
    try {
      Intent intent = buildProxyIntent(realPackageName, className, bundle);
      return startActivityFromApp(intent);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return false;
  }

  private static Intent buildProxyIntent(String realPackageName, String className, Bundle bundle) {
    Intent intent = new Intent();

    // NEW_TASK allows a start from the application context; NO_ANIMATION suppresses the
    // transition.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
    intent.putExtra("className", BridgeActivity.class.getName());
    intent.putExtra("targetClassName", className);
    intent.putExtra("packageName", realPackageName);
    // Default, replaced in attachFullScreenFlag when the caller bundle lacks this key and a top
    // activity exists.
    intent.putExtra("followTopActivityFullScreen", true);

    if (bundle != null) {
      // Caller extras are merged after the defaults, so a bundle key with the same name overrides
      // them.
      intent.putExtras(bundle);
    }

    // 设置全屏标志，主app如果是全屏，则被启动的activity也是全屏
    attachFullScreenFlag(intent, bundle);

    // The component is always the proxy activity in the app's own package; the real target travels
    // only in the extras.
    intent.setClassName(AppContextHelper.appContext(), "cn.dallevan.base.activity.proxy.ProxyActivity");
    return intent;
  }
}
