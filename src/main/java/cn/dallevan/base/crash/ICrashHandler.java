package cn.dallevan.base.crash;

/**
 * Hands out the handler for uncaught exceptions of the pool threads.
 */
public interface ICrashHandler {

    Thread.UncaughtExceptionHandler getUncaughtExceptionHandler();
}
