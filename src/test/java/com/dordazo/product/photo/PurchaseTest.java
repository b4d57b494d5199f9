/*
 * Buys frames through the shop screen, ArrowsActivity, and the phone sign-in screen,
 * OrderDialogActivity, against the stub PortalServer. markPaid decides whether the portal accepts
 * a purchase, and isBought reports whether it recorded one. Each row's button is found by a tag
 * made of "hotimpl" or "allimpl" and the frame's cover URL. TestSupport.rows gives each row's
 * text, ending in its bracketed state such as [购买], [下载], [下载中] or [已购买]. Results are checked in
 * four places: the rows, the files unpacked under PHOTO_FRAME, the pay string stored in the
 * all-frames table, and GlobalApplication's frame lists.
 */
package com.dordazo.product.photo;

import static com.dordazo.product.photo.TestSupport.rows;
import static com.dordazo.product.photo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dordazo.product.photo.activity.ArrowsActivity;
import com.dordazo.product.photo.activity.OrderDialogActivity;
import com.dordazo.product.photo.model.FrameImpl;
import com.dordazo.product.photo.model.GalleryImage;
import com.dordazo.product.photo.util.FileUtil;
import com.dordazo.product.photo.util.ImageUtil;
import com.dordazo.product.photo.util.SystemUtil;
import com.dordazo.product.photo.util.wsw_util.FrameInfoDatabase;
import com.dordazo.product.photo.util.wsw_util.FrameJsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import portal.PortalServer;

/** Buying a frame, the phone sign-in and the background download. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	/**
	 * The number used to sign in. It is also passed to PortalServer.codeFor to get the right code.
	 */
	private static final String PHONE = "13800138000";

	@Before
	public void setUp() throws Exception {
		TestSupport.newStart();
	}

	/**
	 * Opens the recommended tab and waits until its list has rows, since they arrive from the
	 * portal.
	 */
	static ListView openRecommended(ArrowsActivity shop) throws InterruptedException {
		shop.findViewById(R.id.hotFrame_layout).performClick();
		ListView hot = (ListView) shop.findViewById(R.id.hotFrameListView);
		waitFor(() -> hot.getChildCount() > 0);
		return hot;
	}

	/**
	 * The cover URL that both row tags are built from, for example "hotimpl" + cover(3).
	 */
	static String cover(int psid) {
		return PortalServer.BASE + "/files/cover-" + psid + ".png";
	}

	/**
	 * Looks a frame up by id in the all-frames table and returns null when it is absent.
	 */
	private static FrameImpl stored(String psid) {
		for (FrameImpl frame : FrameInfoDatabase.getInstance(RuntimeEnvironment.getApplication())
				.getFrameImplsFromDB("all_frame_table")) {
			if (frame.getId().equals(psid)) {
				return frame;
			}
		}
		return null;
	}

	@Test
	public void paidFrameIsBoughtDownloadedAndUnpacked() throws Exception {
		PortalServer.markPaid("3");
		ArrowsActivity shop = ShopTest.openShop();
		ListView hot = openRecommended(shop);
		// Frame 3 is row 1 of the recommended list and costs 1, as the confirm message shows.
		assertEquals("购买该相框需要支付1元，确定购买吗?", confirmBuyWhileThePortalIsSlow(hot, "hotimpl" + cover(3)));
		File folder = new File(FileUtil.PHOTO_FRAME + "/3_yellow");
		waitFor(() -> rows(hot).get(1).endsWith("[已购买]"));
		assertTrue(new File(folder, "frame.png").exists());
		assertTrue(new File(folder, "icon.png").exists());
		// Pay string "1" marks a frame as bought in the stored table.
		assertEquals("1", stored("3").getPayString());
		assertTrue(PortalServer.isBought("3"));
		List<GalleryImage> frames = ImageUtil.getFrame(shop);
		// Position 1 of ImageUtil.getFrame is the new frame: its resource id is the whole folder
		// name, and its tag name is the part after the underscore.
		assertEquals("3_yellow", frames.get(1).getResourceId());
		assertEquals("yellow", frames.get(1).getTagName());

		// a row stored as 下载中 with no download running offers 下载, and the list keeps its rows
		GlobalApplication.gHotFrameImpls.get(0).setPayString("下载中");
		// Idling the looper lets the adapter redraw the row before its button is clicked.
		shop.hotFrameListAdapter.notifyDataSetChanged();
		shadowOf(Looper.getMainLooper()).idle();
		hot.findViewWithTag("hotimpl" + cover(1)).performClick();
		assertEquals(3, shop.hotFrameListAdapter.getCount());
		waitFor(() -> rows(hot).get(0).endsWith("[已购买]"));
	}

	/** Confirms 购买 while the portal takes two seconds to answer: the screen does not wait. */
	private static String confirmBuyWhileThePortalIsSlow(ListView list, String tag) throws Exception {
		// The latch makes the confirm start only once the other thread holds PortalServer's class
		// lock. The sleep then keeps the portal from answering for two seconds.
		CountDownLatch held = new CountDownLatch(1);
		Thread slowPortal = new Thread(() -> {
			synchronized (PortalServer.class) {
				held.countDown();
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				}
			}
		});
		slowPortal.start();
		held.await();
		long start = System.currentTimeMillis();
		String message = confirmBuy(list, tag);
		// A confirm that waited for the portal would take about two seconds, so under one second
		// shows that the request runs off the screen's thread.
		assertTrue("the purchase holds up the screen", System.currentTimeMillis() - start < 1000);
		// Joining releases the lock before returning, so later steps find the portal answering
		// normally.
		slowPortal.join();
		return message;
	}

	/**
	 * Clicks the row's button and reads the confirm dialog's message. It then presses the positive
	 * button and idles the main looper so that the confirm's work starts.
	 */
	private static String confirmBuy(ListView list, String tag) {
		list.findViewWithTag(tag).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(confirm).getMessage().toString();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	@Test
	public void unpaidPurchaseIsRefusedAndTheFrameStaysToBuy() throws Exception {
		ArrowsActivity shop = ShopTest.openShop();
		ListView hot = openRecommended(shop);
		confirmBuy(hot, "hotimpl" + cover(3));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("网络异常,购买相框失败!", ShadowToast.getTextOfLatestToast());
		// A refused purchase leaves the row at 购买, queues no download and keeps pay "0".
		assertTrue(rows(hot).get(1).endsWith("[购买]"));
		assertFalse(PortalServer.isBought("3"));
		assertEquals(0, BindingContainer.getInstance().getDownloadTaskNum());
		assertEquals("0", stored("3").getPayString());
	}

	/**
	 * With a null code, the portal's real code for PHONE is entered. The second wait ends when any
	 * toast replaces "验证码已发送", which is the result of the sign-in.
	 */
	private static OrderDialogActivity signIn(String code) throws Exception {
		OrderDialogActivity order = Robolectric.setupActivity(OrderDialogActivity.class);
		((EditText) order.findViewById(R.id.phone_input)).setText(PHONE);
		order.findViewById(R.id.text_get_password).performClick();
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) order.findViewById(R.id.password_input)).setText(code == null ? PortalServer.codeFor(PHONE) : code);
		order.findViewById(R.id.order_confirm).performClick();
		waitFor(() -> !"验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		return order;
	}

	@Test
	public void signInFailsWithAWrongCodeAndSucceedsWithTheRightOne() throws Exception {
		ArrowsActivity shop = ShopTest.openShop();
		confirmBuy(ShopTest.allList(shop), "allimpl" + cover(1));
		// Buying while signed out opens the sign-in screen instead of asking the portal.
		Intent started = shadowOf(shop).getNextStartedActivity();
		assertEquals(OrderDialogActivity.class.getName(), started.getComponent().getClassName());

		OrderDialogActivity wrong = signIn("wrong");
		assertEquals("验证码错误，登录失败", ShadowToast.getTextOfLatestToast());
		// A wrong code keeps the sign-in screen open and leaves the user signed out.
		assertFalse(wrong.isFinishing());
		assertFalse(GlobalApplication.bLogin);

		OrderDialogActivity right = signIn(null);
		assertTrue(right.isFinishing());
		assertTrue(GlobalApplication.bLogin);
		// The right code closes the screen and saves the phone number.
		assertEquals(PHONE, SystemUtil.getPhoneNum(right));

		// signed in, 购买 buys by phone: a paid frame is downloaded, an unpaid one refused
		PortalServer.markPaid("1");
		ListView all = ShopTest.allList(shop);
		synchronized (BindingContainer.getInstance()) {
			// holding the queue keeps the download from finishing
			confirmBuyWhileThePortalIsSlow(all, "allimpl" + cover(1));
			// The lock is still held here, so the row can be seen at [下载中] before the download
			// completes.
			waitFor(() -> rows(all).get(0).endsWith("[下载中]"));
		}
		waitFor(() -> rows(all).get(0).endsWith("[已购买]"));
		assertTrue(new File(FileUtil.PHOTO_FRAME + "/1_red/frame.png").exists());
		assertTrue(PortalServer.isBought("1"));
		// Frame 4 is not marked paid, so its purchase is refused and row 3 stays at [购买].
		confirmBuy(all, "allimpl" + cover(4));
		waitFor(() -> "网络异常,购买相框失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(rows(all).get(3).endsWith("[购买]"));
		assertFalse(PortalServer.isBought("4"));
	}

	@Test
	public void signedInUserDownloadsABoughtFrame() throws Exception {
		PortalServer.markPaid("2");
		// Records the purchase of frame 2 for PHONE at the portal before signing in. The shop then
		// offers it as [下载] rather than [购买].
		assertTrue(FrameJsonUtil.requestNewPayFrameByPhone(RuntimeEnvironment.getApplication(), "2", PHONE, ""));
		signIn(null);
		ArrowsActivity shop = ShopTest.openShop();
		ListView all = ShopTest.allList(shop);
		assertTrue(rows(all).get(1).endsWith("[下载]"));
		Button download = (Button) all.findViewWithTag("allimpl" + cover(2));
		download.performClick();
		// The button changes its label to 下载中 as soon as it is clicked, before the download
		// finishes.
		assertEquals("下载中", download.getText().toString());
		waitFor(() -> rows(all).get(1).endsWith("[已购买]"));
		assertTrue(new File(FileUtil.PHOTO_FRAME + "/2_orange/frame.png").exists());
	}

	@Test
	public void boughtFramesWhoseFilesAreGoneAreDownloadedAgain() throws Exception {
		PortalServer.markPaid("3");
		ArrowsActivity shop = ShopTest.openShop();
		confirmBuy(openRecommended(shop), "hotimpl" + cover(3));
		File frame = new File(FileUtil.PHOTO_FRAME + "/3_yellow/frame.png");
		// Waits until the purchase is both stored as pay "1" and unpacked.
		waitFor(() -> "1".equals(stored("3").getPayString()) && frame.exists());
		Robolectric.buildActivity(ArrowsActivity.class).setup().destroy();
		// The folder can only be deleted once it is empty, so its files are removed first.
		for (File file : frame.getParentFile().listFiles()) {
			file.delete();
		}
		frame.getParentFile().delete();

		ArrowsActivity again = ShopTest.openShop();
		// On opening, the shop finds one bought frame whose files are gone and offers to download
		// it again in a dialog.
		assertEquals(1, GlobalApplication.gDeletedFrameImpls.size());
		AlertDialog offer = null;
		// Several dialogs may be shown, so the offer is picked out by the 重新下载 in its message.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && shadowOf((AlertDialog) dialog).getMessage().toString().contains("重新下载")) {
				offer = (AlertDialog) dialog;
			}
		}
		assertTrue(shadowOf(offer).getMessage().toString().contains("重新下载"));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> new File(FileUtil.PHOTO_FRAME + "/3_yellow/icon.png").exists() && frame.exists());
		// Once it is downloaded again, the frame leaves the list of deleted frames.
		waitFor(() -> GlobalApplication.gDeletedFrameImpls.isEmpty());
		assertTrue(again.findViewById(R.id.mainViewFlipper) != null);
	}
}
