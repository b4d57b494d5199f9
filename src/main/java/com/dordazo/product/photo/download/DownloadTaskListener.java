package com.dordazo.product.photo.download;

/**
 * What a DownloadTask reports while it runs; Downloader turns each call into a dispatcher event.
 */
public interface DownloadTaskListener {
	/**
	 * Calls come on the thread that runs the task, not the main thread.
	 */
	public void onTaskStarted(DownloadTask dlTask);

	public void onTaskProgress(DownloadTask dlTask);

	public void onTaskCompleted(DownloadTask dlTask);

	public void onTaskFailed(DownloadTask dlTask, Throwable e);

	public void onTaskDelete(DownloadTask dlTask);

	public void onTaskExists(DownloadTask dlTask);

	public void onTaskNoSdcard(DownloadTask dlTask);

	public void onTaskNoSpace(DownloadTask dlTask);

	public void onTaskPaused(DownloadTask dlTask);

	public void onTaskContinue(DownloadTask dlTask);
}
