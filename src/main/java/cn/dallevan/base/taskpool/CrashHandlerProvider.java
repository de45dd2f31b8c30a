package cn.dallevan.base.taskpool;

/**
 * Supplies the handler a pool gives its new threads; read each time a thread is made.
 */
public interface CrashHandlerProvider {

    Thread.UncaughtExceptionHandler getExceptionHandler();
}
