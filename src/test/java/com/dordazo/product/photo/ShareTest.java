/*
 * Drives the share dialog of a composed photo down each sharing path and checks what reaches Weibo
 * and TAPI, which keep every share or post in a list rather than sending it. setUp gives each test
 * a fresh start and a composed photo with its share dialog open. share clicks one row of that
 * dialog and returns the intent of the screen it starts. The test then builds that screen itself
 * with Robolectric, because a started screen is only recorded, not run.
 */
package com.dordazo.product.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dordazo.product.photo.activity.FriendshipsActivity;
import com.dordazo.product.photo.activity.HandlePicActivity;
import com.dordazo.product.photo.activity.TencentShareActivity;
import com.dordazo.product.photo.activity.TestActivity;
import com.dordazo.product.photo.util.FileUtil;
import com.tencent.weibo.api.TAPI;
import com.weibo.net.ShareActivity;
import com.weibo.net.Weibo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Sharing a composed photo: Sina, Tencent with its friends, and by message. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * The compose screen, opened on an 80×60 green album photo; its compose button has already
	 * been clicked, so its share dialog is the latest dialog.
	 */
	private HandlePicActivity compose;

	@Before
	public void setUp() throws Exception {
		// Static app state and the portal's data outlive a test in this JVM, so each test resets
		// them first.
		TestSupport.newStart();
		// The album photo sits in an album folder beside PHOTO_PATH, not inside it, so it never
		// matches the digit-only pattern used by savedPath.
		compose = ComposeTest.fromAlbum(ComposeTest.photo(new File(FileUtil.PHOTO_PATH + "/../album/p.jpg"), 80, 60, Color.GREEN));
		// The tests expect this click to save a digit-named jpg into PHOTO_PATH and to open the
		// share dialog that share() reads.
		compose.findViewById(R.id.compose_btn).performClick();
	}

	private String savedPath() {
		// Picks the first name that is all digits plus .jpg, so 123.jpg matches and p.jpg does
		// not. It throws if no file matches.
		return new File(FileUtil.PHOTO_PATH).listFiles((dir, name) -> name.matches("[0-9]+\\.jpg"))[0].getPath();
	}

	/** Clicks a share row of the dialog and returns the screen it starts. */
	private Intent share(int row) {
		ShadowDialog.getLatestDialog().findViewById(row).performClick();
		// getNextStartedActivity also removes the intent from the queue, so each call sees a
		// different start.
		return shadowOf(compose).getNextStartedActivity();
	}

	@Test
	public void sinaSharesThePhotoThroughTheSignedInAccount() {
		Intent intent = share(R.id.share_sina);
		assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());
		// setup() runs create, start and resume with the intent, and the assertions below expect
		// that run to call share2weibo.
		TestActivity sina = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
		// Each share is kept as content, picture path and uid, so index 1 is the path and index 2
		// is the uid from Weibo's AccessToken.
		String[] shared = Weibo.getInstance().getShares().get(Weibo.getInstance().getShares().size() - 1);
		assertEquals(savedPath(), shared[1]);
		assertEquals("local-uid", shared[2]);
		assertEquals(ShareActivity.class.getName(), shadowOf(sina).getNextStartedActivity().getComponent().getClassName());
		assertTrue(sina.isFinishing());
	}

	@Test
	public void tencentPostsTheTextWithFriendsAndThePickedPhoto() throws Exception {
		// A second digit-named photo, 1000.jpg, is written before sharing, so the screen lists two
		// thumbnails (checked below).
		File other = ComposeTest.photo(new File(FileUtil.PHOTO_PATH, "1000.jpg"), 40, 40, Color.RED);
		Intent intent = share(R.id.share_tencent);
		assertEquals(TencentShareActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<TencentShareActivity> controller = Robolectric.buildActivity(TencentShareActivity.class, intent).setup();
		TencentShareActivity tencent = controller.get();
		EditText edit = (EditText) tencent.findViewById(R.id.etEdit);
		// A new char[150] holds 150 '\0' chars, so replace yields 150 'x'. The test expects that
		// length to disable sending.
		edit.setText(new String(new char[150]).replace('\0', 'x'));
		assertFalse(tencent.findViewById(R.id.btnSend).isEnabled());
		edit.setText("今天的大头贴");
		assertTrue(tencent.findViewById(R.id.btnSend).isEnabled());

		tencent.findViewById(R.id.btn_at).performClick();
		Intent friendsIntent = shadowOf(tencent).getNextStartedActivity();
		FriendshipsActivity friends = Robolectric.buildActivity(FriendshipsActivity.class, friendsIntent).setup().get();
		ListView list = (ListView) friends.findViewById(R.id.friendships_list);
		// Five rows, as many names as FriendsAPI.FRIENDS holds.
		assertEquals(5, list.getAdapter().getCount());
		// Position 1 picks xiaohong, the second of FRIENDS.
		list.performItemClick(null, 1, 1);
		assertTrue(friends.isFinishing());
		// The chosen name only shows after the share screen goes through pause and resume. It is
		// appended as "@name " with a trailing space.
		controller.pause().resume();
		assertEquals("今天的大头贴@xiaohong ", edit.getText().toString());

		// A second friends screen from the same intent, this time with a name typed in rather than
		// picked from the list.
		FriendshipsActivity typed = Robolectric.buildActivity(FriendshipsActivity.class, friendsIntent).setup().get();
		AutoCompleteTextView box = (AutoCompleteTextView) typed.findViewById(R.id.name_diy);
		box.setText("dawei");
		// The item-click listener is called directly with position 0 to accept the typed text.
		box.getOnItemClickListener().onItemClick(null, null, 0, 0);
		controller.pause().resume();
		assertEquals("今天的大头贴@xiaohong @dawei ", edit.getText().toString());

		LinearLayout strip = (LinearLayout) tencent.findViewById(R.id.tabs);
		assertEquals(2, strip.getChildCount());
		// Clicking the first thumbnail raises an alert dialog. Confirming it and idling the main
		// looper lets the posted work run before the pick is read.
		strip.getChildAt(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Found with the same filter and order as the screen, so the expected path names whichever
		// digit-named file comes first.
		String picked = new File(FileUtil.PHOTO_PATH).listFiles((dir, name) -> name.matches("[0-9]+\\.jpg"))[0].getName();

		tencent.findViewById(R.id.btnSend).performClick();
		List<String[]> posts = TAPI.getPosts();
		String[] post = posts.get(posts.size() - 1);
		assertEquals("今天的大头贴@xiaohong @dawei ", post[0]);
		assertEquals(FileUtil.PHOTO_PATH + File.separator + picked, post[1]);
		// Posting one photo leaves the other file in place.
		assertTrue(other.exists());
		assertTrue(tencent.isFinishing());
	}

	@Test
	public void tencentListsTheDefaultFolderTellsOfAFailedPostAndOpensWithNoFolder() throws Exception {
		String folder = FileUtil.PHOTO_PATH;
		// The intent carries only the image path and no sign-in, so the send below cannot succeed.
		Intent notSignedIn = new Intent().putExtra("imagepath", savedPath());
		FileUtil.PHOTO_PATH = null; // not set yet: the screen falls back to the same folder
		TencentShareActivity tencent = Robolectric.buildActivity(TencentShareActivity.class, notSignedIn).setup().get();
		// The folder is restored right after setup, so only the screen's start sees the null
		// value.
		FileUtil.PHOTO_PATH = folder;
		ImageView thumbnail = (ImageView) ((LinearLayout) tencent.findViewById(R.id.tabs)).getChildAt(0);
		assertNotNull(((BitmapDrawable) thumbnail.getDrawable()).getBitmap());

		int posts = TAPI.getPosts().size();
		// With no sign-in, TAPI.addPic throws "not signed in". The screen is expected to show its
		// failure toast, stay open and record no post.
		tencent.findViewById(R.id.btnSend).performClick();
		assertEquals("分享失败！", ShadowToast.getTextOfLatestToast());
		assertFalse(tencent.isFinishing());
		assertEquals(posts, TAPI.getPosts().size());

		// listFiles is not recursive and delete only removes an empty folder, so the photos are
		// removed before the folder itself.
		for (File photo : new File(folder).listFiles()) {
			photo.delete();
		}
		new File(folder).delete();
		tencent = Robolectric.buildActivity(TencentShareActivity.class, notSignedIn).setup().get();
		// With the folder gone, the screen still opens, with an empty thumbnail strip.
		assertEquals(0, ((LinearLayout) tencent.findViewById(R.id.tabs)).getChildCount());
	}

	@Test
	public void messageWithNoMessagingAppOpensTheChooser() throws Exception {
		// a phone with the system chooser and no messaging app
		ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
		// Registering a chooser that answers ACTION_CHOOSER lets it resolve, while no activity is
		// registered for a plain send.
		shadowOf(compose.getPackageManager()).addActivityIfNotPresent(chooser);
		IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(compose.getPackageManager()).addIntentFilterForActivity(chooser, filter);
		// With checkActivities on, starting an intent that resolves to nothing throws, so the
		// share only passes if it is wrapped in the chooser.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent intent = share(R.id.share_msg);
		assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
		Intent send = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		// The wrapped send intent carries the saved photo as a file Uri in EXTRA_STREAM.
		assertEquals(Uri.fromFile(new File(savedPath())), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void friendsAreReadFromSinaAndTencentAnswers() throws Exception {
		// TAG true selects the Sina answer form, users[].screen_name. TAG false selects the
		// Tencent form, data.info[].name.
		Intent sina = new Intent().putExtra("TAG", true)
				.putExtra("rlt", "{\"users\":[{\"screen_name\":\"alice\"},{\"screen_name\":\"bob\"}]}");
		FriendshipsActivity sinaFriends = Robolectric.buildActivity(FriendshipsActivity.class, sina).setup().get();
		((ListView) sinaFriends.findViewById(R.id.friendships_list)).performItemClick(null, 1, 1);
		// The Sina pick, row 1 (bob), lands in ShareActivity.name.
		assertEquals("bob", ShareActivity.name);

		Intent tencent = new Intent().putExtra("TAG", false)
				.putExtra("rlt", "{\"data\":{\"info\":[{\"name\":\"carol\"},{\"name\":\"dave\"}]}}");
		FriendshipsActivity tencentFriends = Robolectric.buildActivity(FriendshipsActivity.class, tencent).setup().get();
		ListView list = (ListView) tencentFriends.findViewById(R.id.friendships_list);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		// The Tencent pick, row 0 (carol), lands in the static TencentShareActivity.tencentName.
		assertEquals("carol", TencentShareActivity.tencentName);
	}
}
