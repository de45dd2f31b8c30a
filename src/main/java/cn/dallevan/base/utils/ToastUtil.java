/*
 * Shows toasts from a string resource or plain text, always posting the work through UIHandler so
 * the toast is created in the posted task whatever thread calls. The variants taking a length
 * check it with validLength inside that task and fall back to LENGTH_SHORT when it is neither
 * toast constant.
 */
package cn.dallevan.base.utils;

import android.widget.Toast;

public class ToastUtil {

    // 在UI线程显示Toast.
    public static void show(final int strResId) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
            	Toast.makeText(AppContextHelper.appContext(), strResId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void show(final int strResId, final int length) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                int toastLength = validLength(length) ? length : Toast.LENGTH_SHORT;
                Toast.makeText(AppContextHelper.appContext(), strResId, toastLength).show();
            }
        });
    }

    public static void show(final String text) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
            	Toast.makeText(AppContextHelper.appContext(), text, Toast.LENGTH_SHORT)
            			.show();
            }
        });
    }

    public static void show(final String text, final int length) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                int toastLength = validLength(length) ? length : Toast.LENGTH_SHORT;
                Toast.makeText(AppContextHelper.appContext(), text, toastLength).show();
            }
        });
    }

    private static boolean validLength(int length) {
        boolean result = true;
        if (length != Toast.LENGTH_LONG && length != Toast.LENGTH_SHORT) {
            // Check.d is handed false with the bad value; the caller still receives false and uses
            // the short duration.
            Check.d(false, "Invalid toast length : " + length);
            result = false;
        }
        return result;
    }
}
