package com.dordazo.product.photo;

import static com.dordazo.product.photo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import portal.PortalServer;

/** The download queue: one task at a time, one task a URL, and a failure moving on. */
@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		TestSupport.newStart();
		// the More screen listens to the download events too
		Robolectric.setupActivity(MoreActivity.class);
		GlobalApplication.getInstance().getEventController().registerDownloadEvent(new DownloadEventListener() {
			@Override
			public void handleDownloadEvent(Message msg) {
				if (msg.what == 2003 || msg.what == 2006 || msg.what == 2007) {
					events.add(msg.what + " " + ((DownloadTask) msg.obj).getDlItem().mShowName);
				}
			}
		});
	}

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
			downloader.submitTask(frame("a", "frame-1.zip"));
			assertEquals(2, BindingContainer.getInstance().getDownloadTaskNum());
		}
		waitFor(() -> events.size() == 4);
		assertEquals("[2003 a, 2007 a, 2003 b, 2007 b]", events.toString());
		assertTrue(new File(FileUtil.PHOTO_FRAME + "/b/frame.png").exists());
		assertEquals(0, BindingContainer.getInstance().getDownloadTaskNum());
	}

	@Test
	public void aFailedTaskLeavesTheQueueAndTheNextOneRuns() throws Exception {
		Downloader downloader = Downloader.getDownloader();
		synchronized (BindingContainer.getInstance()) {
			downloader.submitTask(frame("x", "missing.zip"));
			downloader.submitTask(frame("y", "frame-3.zip"));
		}
		waitFor(() -> events.size() == 4);
		assertEquals("[2003 x, 2006 x, 2003 y, 2007 y]", events.toString());
		assertTrue(new File(FileUtil.PHOTO_FRAME + "/y/frame.png").exists());
	}
}
