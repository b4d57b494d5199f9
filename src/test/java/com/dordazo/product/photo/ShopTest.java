/*
 * Checks the frame shop screen against the local portal server: the first six-frame page fills the
 * list and the all-frame table, "more" fetches the rest, the recommended tab lists frames flagged
 * hot, and failures fall back to the database or an error view. openShop builds the screen and
 * waits for its first load to settle. flipper and allList read its views. tearDown restarts the
 * server for tests that stopped it.
 */
package com.dordazo.product.photo;

import static com.dordazo.product.photo.TestSupport.rows;
import static com.dordazo.product.photo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.dordazo.product.photo.activity.ArrowsActivity;
import com.dordazo.product.photo.model.FrameImpl;
import com.dordazo.product.photo.util.wsw_util.FrameInfoDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import portal.PortalServer;

/** The frame shop's lists: from the portal, paged, kept in SQLite, and their fall-backs. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.newStart();
	}

	@After
	public void tearDown() throws Exception {
		// start does nothing when the server already runs, so this only matters after a test
		// called stop.
		PortalServer.start();
	}

	static ArrowsActivity openShop() throws InterruptedException {
		ArrowsActivity shop = Robolectric.setupActivity(ArrowsActivity.class);
		// The wait lasts until the flipper leaves child 3. The tests then expect 0 for the error
		// view, 1 for the full list and 2 for the recommended list.
		waitFor(() -> flipper(shop).getDisplayedChild() != 3);
		return shop;
	}

	static ViewFlipper flipper(ArrowsActivity shop) {
		return (ViewFlipper) shop.findViewById(R.id.mainViewFlipper);
	}

	static ListView allList(ArrowsActivity shop) {
		return (ListView) shop.findViewById(R.id.allFrameListView);
	}

	private static List<FrameImpl> table(String name) {
		// Reads the named table of the app's frame database through its singleton.
		return FrameInfoDatabase.getInstance(RuntimeEnvironment.getApplication()).getFrameImplsFromDB(name);
	}

	@Test
	public void firstPageComesFromThePortalIntoTheListAndTheDatabase() throws Exception {
		ArrowsActivity shop = openShop();
		assertEquals(1, flipper(shop).getDisplayedChild());
		List<String> rows = rows(allList(shop));
		// The server pages six frames, and the adapter counts the footer too: 6 + 1 = 7 rows.
		assertEquals(7, rows.size());
		assertEquals("红色相框 分类: 经典 价格:2元 [购买]", rows.get(0));
		assertEquals("更多...", rows.get(6));
		assertEquals(6, table("all_frame_table").size());
	}

	@Test
	public void moreAddsTheRestAndGoesOnceAllAreShown() throws Exception {
		ArrowsActivity shop = openShop();
		ListView list = allList(shop);
		// The list gets a fixed 320×900 size, so its layout passes have real bounds.
		list.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(900, MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 900);
		// the next page lands while the main thread lays the list out before onPostExecute
		CountDownLatch hold = new CountDownLatch(1);
		// AsyncTask.SERIAL_EXECUTOR runs one task at a time, so this blocked runnable holds back
		// the next-page task until countDown.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		shop.findViewById(R.id.more_frame_tv).performClick();
		// The click is handled on the main looper while the page task waits in the queue.
		shadowOf(Looper.getMainLooper()).idle();
		hold.countDown();
		// Polls for up to 500 × 20 ms without running the main looper.
		for (int i = 0; i < 500 && GlobalApplication.curAllPageNo != 3; i++)
			Thread.sleep(20);
		assertEquals(3, GlobalApplication.curAllPageNo);
		// A height of 901 instead of 900 changes the bounds, so the layout pass runs again.
		list.layout(0, 0, 320, 901);
		// Eight frames: the first six plus the two on page two. After that the footer is expected
		// to go.
		waitFor(() -> GlobalApplication.gAllFrameImpls.size() == 8);
		waitFor(() -> allList(shop).getFooterViewsCount() == 0);
		assertEquals("灰色相框 分类: 卡通 价格:2元 [购买]", rows(allList(shop)).get(7));
		assertEquals(8, table("all_frame_table").size());
	}

	@Test
	public void recommendedTabShowsItsThree() throws Exception {
		ArrowsActivity shop = openShop();
		shop.findViewById(R.id.hotFrame_layout).performClick();
		ListView hot = (ListView) shop.findViewById(R.id.hotFrameListView);
		waitFor(() -> hot.getAdapter() != null);
		assertEquals(2, flipper(shop).getDisplayedChild());
		List<String> rows = rows(hot);
		assertEquals("黄色相框 分类: 可爱 价格:1元 [购买]", rows.get(1));
		// Three frames carry the hot flag "1" in the eighth column, and the server lists only
		// those for menutype 2.
		assertEquals(3, GlobalApplication.gHotFrameImpls.size());
	}

	@Test
	public void withTheServerStoppedTheListComesFromTheDatabase() throws Exception {
		openShop();
		// Another shop screen is opened and destroyed before the server is stopped.
		Robolectric.buildActivity(ArrowsActivity.class).setup().destroy();
		PortalServer.stop();
		ArrowsActivity shop = openShop();
		assertEquals(1, flipper(shop).getDisplayedChild());
		assertEquals("红色相框 分类: 经典 价格:2元 [购买]", rows(allList(shop)).get(0));
		// The last toast tells of the network error and the switch to local data.
		assertEquals("网络数据请求出错，加载本地数据!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withNoServerAndNoDatabaseTheErrorViewShowsAndRetryLoads() throws Exception {
		PortalServer.stop();
		ArrowsActivity shop = openShop();
		assertEquals(0, flipper(shop).getDisplayedChild());
		PortalServer.start();
		shop.findViewById(R.id.retryBtn).performClick();
		waitFor(() -> flipper(shop).getDisplayedChild() == 1);
		assertEquals(7, rows(allList(shop)).size());
	}

	@Test
	public void withNoRecommendedFramesTheRecommendedViewShowsAsItIs() throws Exception {
		// One frame row with eight tab-separated fields, its last field the hot flag "0", so the
		// recommended request answers an empty psurl array.
		PortalServer.reset(portalWith("1\t1_red\tcover-1.png\tframe-1.zip\t红色相框\t经典\t2\t0\n"));
		ArrowsActivity shop = openShop();
		shop.findViewById(R.id.hotFrame_layout).performClick();
		// Idling runs the click, which shows the loading dialog that the next line waits on.
		shadowOf(Looper.getMainLooper()).idle();
		// the loading dialog shows while the request runs
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, flipper(shop).getDisplayedChild());
		assertTrue(GlobalApplication.gHotFrameImpls.isEmpty());
		assertEquals("目前没有可推荐的大头贴!", ShadowToast.getTextOfLatestToast());
	}

	/** A portal data folder holding only the given frames table. */
	static File portalWith(String frames) throws Exception {
		// The temporary folder holds frames.tsv only. reset and list read nothing else from it.
		File folder = Files.createTempDirectory("portal").toFile();
		Files.write(new File(folder, "frames.tsv").toPath(), frames.getBytes("UTF-8"));
		return folder;
	}
}
