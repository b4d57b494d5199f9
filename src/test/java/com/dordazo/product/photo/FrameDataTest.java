/*
 * Feeds PortalServer a tab-separated catalogue through ShopTest.portalWith, reads it back with
 * FrameJsonUtil's recommended and all-frames pages, and then checks FrameInfoDatabase's two tables
 * directly. Each catalogue row holds an id, a folder, a cover file, a zip file, a name, a category
 * and two more columns. Of the two rows used, the one ending in 1 is recommended and the one
 * ending in 0 is not. The database tests write lists with updataByFrameImpls and check paging, the
 * static row counters, and how a longer or a shorter list changes a table.
 */
package com.dordazo.product.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dordazo.product.photo.model.FrameImpl;
import com.dordazo.product.photo.util.wsw_util.FrameInfoDatabase;
import com.dordazo.product.photo.util.wsw_util.FrameJsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import portal.PortalServer;

/** The portal's answers as FrameJsonUtil reads them, and FrameInfoDatabase's rules. */
@RunWith(RobolectricTestRunner.class)
public class FrameDataTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		TestSupport.newStart();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void recommendedPagesOfOneSeveralAndNoFrames() throws Exception {
		// Frame 4's row ends in 1 and frame 5's row ends in 0. Only frame 4 comes back from the
		// recommended page.
		PortalServer.reset(ShopTest.portalWith("4\t4_green\tcover-4.png\tframe-4.zip\t绿色相框\t可爱\t1\t1\n"
				+ "5\t5_cyan\tcover-5.png\tframe-5.zip\t青色相框\t节日\t3\t0\n"));
		List<FrameImpl> one = FrameJsonUtil.getRealHotFrameImpls(context, "1");
		assertEquals(1, one.size());
		FrameImpl frame = one.get(0);
		// The frame comes back with its pay string "0", although its row holds no such column: a
		// frame just read from the portal is not yet bought.
		assertEquals("4 4_green 绿色相框 可爱 1 0 1", frame.getId() + " " + frame.getFolder() + " " + frame.getName()
				+ " " + frame.getCatagory() + " " + frame.getPrice() + " " + frame.getPayString() + " " + frame.getTotalSize());
		// The photo URL is built from the portal's base and the zip name in the row.
		assertEquals(PortalServer.BASE + "/files/frame-4.zip", frame.getPhotoUrl());

		assertEquals(2, FrameJsonUtil.getRealAllFrameImpls(context, "1").size());
		// The two frames fit on page 1, so page 2 is empty.
		assertTrue(FrameJsonUtil.getRealAllFrameImpls(context, "2").isEmpty());

		PortalServer.reset(ShopTest.portalWith("5\t5_cyan\tcover-5.png\tframe-5.zip\t青色相框\t节日\t3\t0\n"));
		// With only the row ending in 0, the recommended page is empty.
		assertTrue(FrameJsonUtil.getRealHotFrameImpls(context, "1").isEmpty());
	}

	/**
	 * Makes frames with ids from to to, both ends included, each with folder "i_f" and the given
	 * pay string.
	 */
	private static ArrayList<FrameImpl> frames(int from, int to, String pay) {
		ArrayList<FrameImpl> frames = new ArrayList<FrameImpl>();
		for (int i = from; i <= to; i++) {
			frames.add(new FrameImpl("" + i, i + "_f", "http://p/c" + i + ".png", "http://p/f" + i + ".zip",
					"frame " + i, "c", "1", pay, "8"));
		}
		return frames;
	}

	@Test
	public void databasePagesSixRowsAndCountsBothTables() {
		FrameInfoDatabase db = FrameInfoDatabase.getInstance(context);
		db.updataByFrameImpls(frames(1, 8, "0"), "all_frame_table");
		db.updataByFrameImpls(frames(1, 3, "0"), "hot_frame_table");
		// Pages hold six rows: eight frames give six on page 1, and ids 7 and 8 on page 2.
		assertEquals(6, db.getFrameImplsFromDB("all_frame_table", 1).size());
		List<FrameImpl> second = db.getFrameImplsFromDB("all_frame_table", 2);
		assertEquals("7", second.get(0).getId());
		assertEquals(2, second.size());
		// The static counters hold the row counts of the last writes: 8 in the all-frames table
		// and 3 in the recommended table.
		assertEquals(8, FrameInfoDatabase.allFrameInDB);
		assertEquals(3, FrameInfoDatabase.hotFrameInDB);
		// a frame made without a folder is found in no list of frames that have one
		assertFalse(second.contains(new FrameImpl("7", "http://p/c7.png", "http://p/f7.zip", "frame 7", "c", "1", "0")));
	}

	@Test
	public void aLongerListRefillsTheTableAndAShorterOneOnlyUpdatesById() {
		FrameInfoDatabase db = FrameInfoDatabase.getInstance(context);
		db.updataByFrameImpls(frames(1, 3, "0"), "all_frame_table");
		// Four frames replace three, so the table is refilled with ids 2 to 5 and the old id 1 is
		// gone.
		db.updataByFrameImpls(frames(2, 5, "0"), "all_frame_table");
		List<FrameImpl> refilled = db.getFrameImplsFromDB("all_frame_table");
		assertEquals("2", refilled.get(0).getId());
		assertEquals(4, refilled.size());

		ArrayList<FrameImpl> shorter = frames(5, 6, "1");
		// Two frames against four stored rows: only the stored id 5 is updated, to pay "1", and id
		// 6 is not added.
		db.updataByFrameImpls(shorter, "all_frame_table");
		List<FrameImpl> updated = db.getFrameImplsFromDB("all_frame_table");
		assertEquals(4, updated.size());
		assertEquals("1", updated.get(3).getPayString());
		// The one row now paid "1" is the only one the bought list returns.
		assertEquals(1, db.getAlreadyBuyImplsFromDB().size());
	}
}
