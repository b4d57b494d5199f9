package com.dordazo.product.photo.download;

import com.dordazo.product.photo.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one DownloadItem by HTTP GET into its file, unpacks a zip into the folder beside it,
 * and reports each step to its listener.
 */
public class DownloadTask implements Runnable {
	private final DownloadItem mDlItem;
	private DownloadTaskListener mListener;
	/**
	 * volatile because the main thread sets these flags while the download thread reads them in
	 * the loop.
	 */
	private volatile boolean mDeleted = false;
	private volatile boolean mSuspend = false;

	public DownloadTask(DownloadItem dlItem) {
		mDlItem = dlItem;
	}

	public DownloadItem getDlItem() {
		return mDlItem;
	}

	public void setDownloadListener(DownloadTaskListener listener) {
		mListener = listener;
	}

	/** The same URL was submitted again: the task is wanted, whatever happened to it before. */
	public void reSubmit() {
		// Clears both flags, whatever state the task was in.
		mDeleted = false;
		mSuspend = false;
	}

	public boolean isTaskDeleted() {
		return mDeleted;
	}

	public boolean isSuspend() {
		return mSuspend;
	}

	public void suspendTask() {
		mSuspend = true;
	}

	public void activeTask() {
		mSuspend = false;
	}

	/**
	 * A suspended task (the network went away) does not start, and stops reading with a pause:
	 * it starts again once the network is back and Downloader activates it.
	 */
	@Override
	public void run() {
		// A task suspended before it starts returns without any listener call.
		if (mSuspend) {
			return;
		}
		// Without a mounted card, no connection is opened.
		if (!FileUtil.checkSDCard()) {
			mListener.onTaskNoSdcard(this);
			return;
		}
		mListener.onTaskStarted(this);
		try {
			File file = new File(mDlItem.mFileName);
			FileUtil.createFolder(file.getParent());
			HttpURLConnection connection = (HttpURLConnection) new URL(mDlItem.mUrl).openConnection();
			// Only connecting has a timeout. Reads are left to the connection's defaults.
			connection.setConnectTimeout(6000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + mDlItem.mUrl);
			}
			// -1 when the server sends no length. Progress then stays 0.
			mDlItem.mFileSize = connection.getContentLength();
			// Every run starts again from byte zero and overwrites the file.
			mDlItem.mDownloadSize = 0;
			InputStream is = connection.getInputStream();
			OutputStream os = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = is.read(buffer)) != -1) {
					// Checked once per 4096-byte read. The partial file stays, and the finally
					// block still closes both streams.
					if (mSuspend) {
						mListener.onTaskPaused(this);
						return;
					}
					os.write(buffer, 0, len);
					mDlItem.mDownloadSize += len;
					// The listener hears only whole-percent changes. For example, 2048 of 8192
					// bytes gives 25.
					int progress = mDlItem.mFileSize > 0 ? (int) (mDlItem.mDownloadSize * 100 / mDlItem.mFileSize) : 0;
					if (progress != mDlItem.mProgress) {
						mDlItem.mProgress = progress;
						mListener.onTaskProgress(this);
					}
				}
			} finally {
				os.close();
				is.close();
			}
			// The zip is unpacked beside itself, and Downloader hears of it before
			// onTaskCompleted.
			if (file.getName().endsWith(".zip")) {
				FileUtil.unZipSource(file.getPath(), file.getParent());
				Downloader.getDownloader().onTaskUnzipFinish();
			}
			mListener.onTaskCompleted(this);
		} catch (Exception e) {
			// Any exception ends up here, including a non-200 reply and a zip entry outside its
			// folder.
			mListener.onTaskFailed(this, e);
		}
	}
}
