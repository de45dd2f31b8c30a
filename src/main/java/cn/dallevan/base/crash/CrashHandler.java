/*
 * Chains an uncaught-exception handler onto a thread. install saves the thread's current handler
 * and the JVM-wide default handler, then puts this object in the thread's slot. uncaughtException
 * runs the subclass's handleCrash and then passes the throwable on to the saved handlers.
 */
package cn.dallevan.base.crash;

public abstract class CrashHandler implements Thread.UncaughtExceptionHandler{
	private static CrashHandler instance;

	private Thread.UncaughtExceptionHandler previousHandler;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public void installForCurrentThread() {
		Thread thread = Thread.currentThread();
		install(thread);
	}

	public void install(Thread thread) {
		Thread.UncaughtExceptionHandler previousHandler = thread.getUncaughtExceptionHandler();
		Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The equals checks stop this object from saving itself, so installing it twice cannot
		// make uncaughtException call itself in a loop. A null handler leaves any value saved
		// earlier unchanged.
		if (defaultHandler != null && !defaultHandler.equals(this)) {
			this.defaultHandler = defaultHandler;
		}
		if (previousHandler != null && !previousHandler.equals(this)) {
			this.previousHandler = previousHandler;
		}
		// Only this thread's handler is replaced, and the JVM-wide default stays as it was.
		thread.setUncaughtExceptionHandler(this);
	}

	public abstract void handleCrash(Thread thread, Throwable throwable);

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		handleCrash(thread, throwable);
		// The previous handler runs first, and the default handler then runs as well, unless the
		// previous handler is the thread group, which already forwards to it.
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, throwable);
		}
		if (defaultHandler != null && !(previousHandler instanceof ThreadGroup)) {
			defaultHandler.uncaughtException(thread, throwable);
		}
	}
}
