/*
 * Runs a task on AsyncTask's thread pool executor, so tasks may run in parallel.
 */
package net.galnelix.figurine.task;

import android.os.AsyncTask;

public class TaskExecutor {
	@SuppressWarnings("unchecked")
	public AsyncTask executeTask(AsyncTask task, Object... params) {
		return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
