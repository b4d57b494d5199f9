/*
 * Submits DownloadItems for frame zips served by PortalServer to the Downloader singleton, and
 * records which download events a registered listener hears, as "code name" strings, to check the
 * order tasks run in. A successful task gives 2003 and then 2007. A missing file gives 2003 and
 * then 2006, and a lost network gives 2004. Holding the monitor of BindingContainer's instance
 * while submitting keeps the first task from finishing, so the queue count can be read with every
 * task still queued. The last two tests switch external storage and connectivity through
 * Robolectric shadows.
 */
package com.dordazo.product.photo;

import static com.dordazo.product.photo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;

import com.dordazo.product.photo.activity.MoreActivity;
import com.dordazo.product.photo.download.DownloadItem;
import com.dordazo.product.photo.download.DownloadTask;
import com.dordazo.product.photo.download.Downloader;
import com.dordazo.product.photo.listener.DownloadEventListener;
import com.dordazo.product.photo.model.FrameImpl;
import com.dordazo.product.photo.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import portal.PortalServer;

/** The download queue: one task at a time, one task a URL, and a failure moving on. */
@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {
	/**
	 * Filled by the listener registered in setUp and polled through waitFor. Each test gets a new
	 * instance, so the list starts empty.
	 */
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		TestSupport.newStart();
		// the More screen listens to the download events too
		Robolectric.setupActivity(MoreActivity.class);
		GlobalApplication.getInstance().getEventController().registerDownloadEvent(new DownloadEventListener() {
			@Override
			public void handleDownloadEvent(Message msg) {
				// Other codes are ignored so that the recorded sequences stay short and fixed, for
				// example "[2003 a, 2007 a, 2003 b, 2007 b]".
				if (msg.what == 2003 || msg.what == 2004 || msg.what == 2006 || msg.what == 2007) {
					events.add(msg.what + " " + ((DownloadTask) msg.obj).getDlItem().mShowName);
				}
			}
		});
	}

	/**
	 * Builds an image-product item for one portal file. Its target is PHOTO_FRAME/name/frame.zip,
	 * and the tests later find frame.png in that same folder, so a finished download is unpacked
	 * where it was saved.
	 */
	private static DownloadItem frame(String name, String file) {
		DownloadItem item = new DownloadItem();
		item.productType = DownloadItem.DOWNLOAD_PRODUCT_IMAGE;
		item.mShowName = name;
		item.mUrl = PortalServer.BASE + "/files/" + file;
		item.mFileName = FileUtil.PHOTO_FRAME + "/" + name + "/frame.zip";
		item.frameImpl = new FrameImpl(name, name, item.mUrl, item.mUrl, name, "", "1", "1", "1");
		return item;
	}

	@Test
	public void oneTaskRunsAtATimeAndAQueuedUrlIsNotQueuedTwice() throws Exception {
		Downloader downloader = Downloader.getDownloader();
		// holding the queue keeps the first task from finishing while the others are submitted
		synchronized (BindingContainer.getInstance()) {
			downloader.submitTask(frame("a", "frame-1.zip"));
			downloader.submitTask(frame("b", "frame-2.zip"));
			// Submits "a" again while it is still queued. The count below stays at 2, so a URL
			// already in the queue is not added twice.
			downloader.submitTask(frame("a", "frame-1.zip"));
			assertEquals(2, BindingContainer.getInstance().getDownloadTaskNum());
		}
		waitFor(() -> events.size() == 4);
		assertEquals("[2003 a, 2007 a, 2003 b, 2007 b]", events.toString());
		assertTrue(new File(FileUtil.PHOTO_FRAME + "/b/frame.png").exists());
		// When both tasks are done, the queue is empty again.
		assertEquals(0, BindingContainer.getInstance().getDownloadTaskNum());
	}

	@Test
	public void aFailedTaskLeavesTheQueueAndTheNextOneRuns() throws Exception {
		Downloader downloader = Downloader.getDownloader();
		synchronized (BindingContainer.getInstance()) {
			// missing.zip is not served, so this task fails with 2006, and "y" still runs after
			// it.
			downloader.submitTask(frame("x", "missing.zip"));
			downloader.submitTask(frame("y", "frame-3.zip"));
		}
		waitFor(() -> events.size() == 4);
		assertEquals("[2003 x, 2006 x, 2003 y, 2007 y]", events.toString());
		assertTrue(new File(FileUtil.PHOTO_FRAME + "/y/frame.png").exists());
	}

	@Test
	public void withNoSdCardATaskIsDroppedAndALaterOneStillRuns() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Downloader.getDownloader().submitTask(frame("n", "frame-1.zip"));
		// With storage unmounted, the task leaves the queue without any recorded event. Only the
		// count dropping to zero shows it has gone.
		waitFor(() -> BindingContainer.getInstance().getDownloadTaskNum() == 0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Downloader.getDownloader().submitTask(frame("m", "frame-2.zip"));
		waitFor(() -> events.contains("2007 m"));
	}

	/**
	 * Sets the active network, where null means none, and broadcasts CONNECTIVITY_ACTION. Idling
	 * the main looper then lets the registered receivers run before the method returns.
	 */
	private static void connectivityChanges(NetworkInfo network) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aLostNetworkPausesTheRunningTaskUntilItIsBack() throws Exception {
		// Keeps the current network so that it can be put back after the loss.
		NetworkInfo network = ((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		synchronized (BindingContainer.getInstance()) {
			Downloader.getDownloader().submitTask(frame("p", "frame-1.zip"));
			// The network is dropped while the lock still holds the task, so it cannot finish
			// before the loss.
			connectivityChanges(null);
		}
		waitFor(() -> events.contains("2004 p"));
		assertFalse(new File(FileUtil.PHOTO_FRAME + "/p/frame.png").exists());
		connectivityChanges(network);
		waitFor(() -> events.contains("2007 p"));
		// Once the network is back, the same task starts again from 2003 and completes.
		assertEquals("[2003 p, 2004 p, 2003 p, 2007 p]", events.toString());
	}
}
