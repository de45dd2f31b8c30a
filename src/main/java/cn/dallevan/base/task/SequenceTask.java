/*
 * Calls run() on every task in append order without waiting for any to finish, so asynchronous
 * tasks overlap. It has no callback of its own and does not watch theirs.
 */
package cn.dallevan.base.task;

import java.util.ArrayList;
import java.util.List;

public class SequenceTask extends Task {
	private List<Task> tasks;

	public SequenceTask(List<Task> tasks) {
		super(null);
		this.tasks = tasks;
	}

	@Override
	public void run() {
		for (Task task : tasks) {
			task.run();
		}
	}

	public static class Builder {
		private List<Task> tasks = new ArrayList<Task>();
		private Task last;

		public Builder append(Task task) {
			if (tasks.contains(task)) {
				throw new IllegalArgumentException("Do not append the same task.");
			}
			last = task;
			tasks.add(last);
			return this;
		}

		public SequenceTask build() {
			// The builder passes its own list, so tasks appended after build also show up in the
			// built task.
			return new SequenceTask(tasks);
		}
	}
}
