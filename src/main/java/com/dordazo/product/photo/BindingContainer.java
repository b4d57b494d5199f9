package com.dordazo.product.photo;

import com.dordazo.product.photo.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The download queue, oldest first. The download thread and the main thread both use it, so
 * every method locks the queue.
 */
public class BindingContainer {
	/**
	 * Built when the class loads, so getInstance never returns null and needs no lock.
	 */
	private static final BindingContainer mInstance = new BindingContainer();
	private final List<DownloadTask> mTasks = new ArrayList<DownloadTask>();

	private BindingContainer() {
	}

	public static BindingContainer getInstance() {
		return mInstance;
	}

	public synchronized void addDownloadTask(DownloadTask task) {
		mTasks.add(task);
	}

	/**
	 * Matches by URL; when two queued tasks share a URL, the older one wins.
	 */
	public synchronized boolean hasDownloadTask(String url) {
		return getDownloadTask(url) != null;
	}

	public synchronized boolean hasDownloadTask(DownloadTask task) {
		return mTasks.contains(task);
	}

	public synchronized DownloadTask getDownloadTask(String url) {
		for (DownloadTask task : mTasks) {
			// Every queued task needs a non-null URL. A null url argument matches nothing.
			if (task.getDlItem().mUrl.equals(url)) {
				return task;
			}
		}
		return null;
	}

	/** The head of the queue, null when it is empty. */
	public synchronized DownloadTask getDownloadTask() {
		return mTasks.isEmpty() ? null : mTasks.get(0);
	}

	public synchronized int getDownloadTaskNum() {
		return mTasks.size();
	}

	/** Tasks that are not suspended. */
	public synchronized int getWaitDownloadTaskNum() {
		int num = 0;
		for (DownloadTask task : mTasks) {
			if (!task.isSuspend()) {
				num++;
			}
		}
		return num;
	}

	public synchronized List<DownloadTask> getDownloadTaskList() {
		// Returns a copy, so callers can iterate over it while the download thread adds or removes
		// tasks.
		return new ArrayList<DownloadTask>(mTasks);
	}

	public synchronized void removeDownloadTask(DownloadTask task) {
		// DownloadTask keeps Object.equals, so this removes that very instance. A task that is not
		// queued is ignored.
		mTasks.remove(task);
	}
}
