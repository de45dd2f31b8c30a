/*
 * For each registered AbstractStat, runs three self-repeating jobs on one Handler: a flush job and
 * one send job for each of the two priorities. initialize must run before register, schedule or
 * unregister, because they all use the static instance. Before working, each job checks that its
 * stat is still in pendingTasks, then reposts itself after a delay taken from the stat, with
 * floors of 10 seconds, 30 seconds and 2 minutes. release quits the owned HandlerThread, or, when
 * the caller supplied the Looper, removes the queued jobs from it.
 */
package cn.dallevan.aclog.aclog;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import cn.dallevan.aclog.log.Logger;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

public class StatScheduler {

	private static final Logger LOG = Logger
			.getLogger(StatScheduler.class.getName());

	/**
	 * 定时发送处理逻辑，采用Runnable 派发执行，执行内部重复之前定时参数进行重复派发
	 * 
	 */
	abstract static class TimedTask implements Runnable {
		/**
		 * True only while run executes; volatile so that isRunning, called from another thread,
		 * sees the change.
		 */
		volatile boolean running = false;

		@Override
		public void run() {
			running = true;
			try {
				doWork();
			} catch (Exception e) {
				LOG.debugError(e);
			} finally {
				running = false;
			}
		}

		protected abstract void doWork();
	}

	static class ScheduledTasks {
		TimedTask flushTask;
		TimedTask highTask;
		TimedTask lowTask;

		public ScheduledTasks(TimedTask flush, TimedTask high, TimedTask low) {
			this.flushTask = flush;
			this.highTask = high;
			this.lowTask = low;
		}
	}

	private HandlerThread handlerThread;
	protected Handler handler;

	/**
	 * When no looper is given, starts its own HandlerThread so the jobs run off the caller's
	 * thread.
	 */
	private StatScheduler(Context context, Looper looper) {
		if (looper == null) {
			handlerThread = new HandlerThread(getClass().getName());
			handlerThread.start();
			looper = handlerThread.getLooper();
		}
		handler = new Handler(looper);
	}

	/**
	 * Keyed by stat; a stat's presence here is what lets its jobs keep reposting.
	 */
	final Map<AbstractStat, StatScheduler.ScheduledTasks> pendingTasks = new Hashtable<AbstractStat, StatScheduler.ScheduledTasks>(
			2);
	static StatScheduler instance;

	/**
	 * instance becomes null, so initialize must be called again before any further use.
	 */
	public synchronized static void release() {
		if (instance != null) {
			if (instance.handlerThread != null) {
				instance.handlerThread.quit();
				instance.handlerThread = null;
			} else {
				Collection<ScheduledTasks> tasks = instance.pendingTasks.values();
				for (ScheduledTasks t : tasks) {
					instance.handler.removeCallbacks(t.flushTask);
					instance.handler.removeCallbacks(t.highTask);
					instance.handler.removeCallbacks(t.lowTask);
				}
				instance.pendingTasks.clear();
			}
			instance.handler = null;
			instance = null;
		}
	}

	public static void initialize(Context context) {
		initialize(context, null);
	}
	
	public synchronized static void initialize(Context context, Looper looper){
		if(instance == null){
			instance = new StatScheduler(context, looper);
		}
	}

	public synchronized static void register(final AbstractStat stat) {

		// Null or already registered stats are ignored with a warning. Each of the three jobs
		// first runs after its own delay, not at once.
		if (stat == null) {
			LOG.warn("参数错误！");
			return;

		} else if (instance.pendingTasks.get(stat) != null) {
			LOG.warn("重复注册相同对象！");
			return;
		}

		final TimedTask flushTask = new TimedTask() {

			@Override
			protected void doWork() {
				if (isRegistered(stat)) {
					stat.flush();
					repost(this, flushDelay(stat));
				}
			}
		};

		final TimedTask highTask = new TimedTask() {

			@Override
			protected void doWork() {
				if (isRegistered(stat)) {
					stat.send(PriorityLevels.PRIORITY_HIGH);
					repost(this, highPriorityDelay(stat));
				}
			}
		};

		final TimedTask lowTask = new TimedTask() {
			@Override
			protected void doWork() {
				if (isRegistered(stat)) {
					stat.send(PriorityLevels.PRIORITY_LOW);
					repost(this, lowPriorityDelay(stat));
				}
			}
		};

		ScheduledTasks task = new ScheduledTasks(flushTask, highTask, lowTask);

		instance.pendingTasks.put(stat, task);
		instance.handler.postDelayed(flushTask, flushDelay(stat));
		instance.handler.postDelayed(highTask, highPriorityDelay(stat));
		instance.handler.postDelayed(lowTask, lowPriorityDelay(stat));

	}

	public synchronized static boolean isRunning(int priority, AbstractStat stat) {
		// Returns false for an unregistered or null stat and for any other priority value.
		try {
			ScheduledTasks tasks = getTasks(stat);
			if (priority == PriorityLevels.PRIORITY_HIGH) {
				return tasks.highTask.running;
			} else if (priority == PriorityLevels.PRIORITY_LOW) {
				return tasks.lowTask.running;
			}
		} catch (IllegalArgumentException e) {
			LOG.warn(e.getMessage());
		}
		return false;
	}

	public synchronized static void schedule(int priority, AbstractStat stat) {
		// Restarts the wait for one priority: any queued post of that job is removed and it runs
		// after its full delay from now. For example, a high job due in 5 seconds is pushed back
		// to 30 seconds or to the stat's longer interval. Nothing happens while that job is
		// running.
		if (isRunning(priority, stat)) {
			LOG.warn("正在执行！");
			return;
		}
		try {
			ScheduledTasks tasks = getTasks(stat);
			TimedTask task;
			int priorityDelay;
			if (priority == PriorityLevels.PRIORITY_HIGH) {
				task = tasks.highTask;
				priorityDelay = highPriorityDelay(stat);
			} else if (priority == PriorityLevels.PRIORITY_LOW) {
				task = tasks.lowTask;
				priorityDelay = lowPriorityDelay(stat);
			} else {
				return;
			}
			repost(task, priorityDelay);
		} catch (IllegalArgumentException e) {
			LOG.warn(e.getMessage());
		}
	}

	/**
	 * Queued callbacks are removed and the entry is dropped from pendingTasks, so a task that is
	 * running at the time does not post itself again after its next check.
	 */
	public synchronized static void unregister(AbstractStat stat) {
		try {
			ScheduledTasks tasks = getTasks(stat);
			instance.handler.removeCallbacks(tasks.flushTask);
			instance.handler.removeCallbacks(tasks.highTask);
			instance.handler.removeCallbacks(tasks.lowTask);
			instance.pendingTasks.remove(stat);
		} catch (IllegalArgumentException e) {
			LOG.warn(e.getMessage());
		}
	}

	private synchronized static void repost(Runnable runnable, long delay) {
		// Removing first leaves exactly one queued copy of the job.
		instance.handler.removeCallbacks(runnable);
		instance.handler.postDelayed(runnable, delay);
	}

	private synchronized static boolean isRegistered(AbstractStat stat) {
		return instance.pendingTasks.containsKey(stat);
	}

	private static int flushDelay(AbstractStat stat) {
		if(null == stat){
			return 10 * 1000;
		}
		// A stat interval of 5000 ms still gives 10000; larger values are used as given, and the
		// two delays below follow the same rule.
		return Math.max(stat.logFlushInterval(), 10 * 1000);
	}

	private static int highPriorityDelay(AbstractStat stat) {
		if(null == stat){
			return 30 * 1000;
		}
		return Math.max(stat.highPrioritySendInterval(), 30 * 1000);
	}

	private static int lowPriorityDelay(AbstractStat stat) {
		if(null == stat){
			return 2 * 60 * 1000;
		}
		return Math.max(stat.lowPrioritySendInterval(), 2 * 60 * 1000);
	}

	private static ScheduledTasks getTasks(AbstractStat stat)
			throws IllegalArgumentException {
		// Throws IllegalArgumentException for a null or unregistered stat; each caller catches it
		// and logs a warning.
		if (stat == null) {
			throw new IllegalArgumentException("参数错误！");
		}
		ScheduledTasks tasks = instance.pendingTasks.get(stat);
		if (tasks == null) {
			throw new IllegalArgumentException("找不到注册对象！");
		}
		return tasks;
	}
}
