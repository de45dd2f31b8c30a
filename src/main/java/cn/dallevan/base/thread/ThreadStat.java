/*
 * Forwards task timing and rejection events to at most one listener. register accepts a listener
 * only when none is set, and reset clears it so another can register. Every report method drops
 * its event while no listener is registered. All methods are synchronized on the class, so
 * callbacks run one at a time on the reporting thread while the lock is held.
 */
package cn.dallevan.base.thread;

/**
 * Thread Stat
 */
public class ThreadStat {
    

    public interface IThreadStat {
        void statAsyncTaskBackground(String from, String taskName, long time);
        void statAsyncTaskPostExecute(String from, String taskName, long time);
        void statAsyncTaskPreExecute(String from, String taskName, long time);
        void statAsyncTaskRejected(String from, String taskName, int queueSize);

        void statCallable(String from, String name, long time);
        void statRunnable(String from, String name, long time);
    }
    
    private static IThreadStat listener = null;
    
    public synchronized static void reset() {	
    	ThreadStat.listener = null;
    }
    
    public synchronized static void reportRejected(String taskName, int queueSize) {
    	if(listener != null)
    	{
    		// Every report method except reportRunnable passes an empty string as the from
    		// argument.
    		listener.statAsyncTaskRejected("", taskName, queueSize);
    	}
    }
    
    public synchronized static void reportCallable(String name, long time) {
    	if(listener != null)
    	{
    		listener.statCallable("", name, time);
    	}
    }
    
    public synchronized static void reportRunnable(String threadName, String name, long time) {
    	if(listener != null)
    	{
    		// The caller's thread name is passed through as the from argument.
    		listener.statRunnable(threadName, name, time);
    	}
    }
    
    public synchronized static boolean register(IThreadStat stater) {
    	// A null argument, or a second registration, returns false and keeps the existing
    	// listener.
    	if(stater != null && ThreadStat.listener == null)
    	{
    		ThreadStat.listener = stater;
    		return true;
    	}
    	return false;
    }

	public synchronized static void reportAsyncBackground(String taskName, long time) {
		if(listener != null)
    	{
			listener.statAsyncTaskBackground("", taskName, time);
    	}
	}

	public synchronized static void reportAsyncPreExecute(String taskName, long time) {
		if(listener != null)
    	{
			listener.statAsyncTaskPreExecute("", taskName, time);
    	}
	}

	public synchronized static void reportAsyncPostExecute(String taskName, long time) {
		if(listener != null)
    	{
			listener.statAsyncTaskPostExecute("", taskName, time);
    	}
	}
}
