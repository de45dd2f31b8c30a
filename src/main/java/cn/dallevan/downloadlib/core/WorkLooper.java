/*
 * Supplies the looper for background work: either one injected through setLooper or the looper of
 * a lazily started HandlerThread. release clears both, so the next getLooper starts over.
 */
package cn.dallevan.downloadlib.core;

public final class WorkLooper {
	private static android.os.Looper looper = null;
	private static android.os.HandlerThread thread = null;

	private WorkLooper() {
	}//private

	/**
	 * An injected looper takes priority. Otherwise the thread is created and started once and then
	 * reused, and HandlerThread.getLooper waits until the thread's looper exists.
	 */
	public static synchronized android.os.Looper getLooper() {
		if (looper == null) {
			if (thread == null) {
				thread = new android.os.HandlerThread(WorkLooper.class.getName());
				if (!thread.isAlive()) {
					thread.start();
				}
			}//if
			
			return thread.getLooper();
		}//if
		
		return looper;
	}//getLooper
	
	public static synchronized boolean setLooper(android.os.Looper l) {
		// Rejects null and the main looper, and refuses any call once the internal thread exists,
		// so getLooper never switches from that thread's looper to an injected one.
		if (l != null && l != android.os.Looper.getMainLooper() && thread == null) {
			looper = l;
		} else {
			return false;
		}//if
		
		return true;
	}//setLooper
	
	public static synchronized void release() {
		if (looper != null) {
			looper = null;
		}//if
		
		if (thread != null) {
			// quitSafely, on API 18 and later, lets messages already due run before stopping;
			// older versions fall back to quit, which drops pending messages.
			if (android.os.Build.VERSION.SDK_INT >= 18) {
				thread.quitSafely();
			} else {
				thread.quit();
			}//if
			
			thread = null;
		}//if
	}//release
}//WorkLooper
