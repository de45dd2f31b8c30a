/*
 * Swaps the executor stored in android.os.AsyncTask's static THREAD_POOL_EXECUTOR field for the
 * one returned by ThreadPools.getExecutor, reaching the field through reflection.
 */
package cn.dallevan.base.thread.task;

import android.util.Log;

import cn.dallevan.base.thread.pool.ThreadPools;

import java.lang.reflect.Field;

/**替换AsyncTask默认的线程池
 *
 */

public class AsyncTaskExecutorHook {

    public static void install() {
        //替换掉
        try {
            Class asyncTaskClass = Class.forName("android.os.AsyncTask");
            Field field = asyncTaskClass.getDeclaredField("THREAD_POOL_EXECUTOR");
            // setAccessible lets the write go through even when the field is not public; because
            // the field is static, the object passed to set is ignored.
            field.setAccessible(true);
            field.set(asyncTaskClass, ThreadPools.getExecutor());
        } catch (ClassNotFoundException e) {
            // Each failure is only logged, so install never throws, and AsyncTask then keeps the
            // executor it already had.
            Log.e("AsyncTaskHook", "ClassNotFoundException: " + e.getMessage());
        } catch (NoSuchFieldException e) {
            Log.e("AsyncTaskHook", "NoSuchFieldException: " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e("AsyncTaskHook", "IllegalAccessException: " + e.getMessage());
        }
    }
}
