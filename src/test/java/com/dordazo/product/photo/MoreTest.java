/*
 * Drives MoreActivity against the stub PortalServer: the update check with its dialogs, the APK
 * download and its install intent, the settings screen's logouts and the about screen. The last
 * three tests check pure logic: VersionImpl's version comparison, DispatcherEventEnum's code
 * bands, and how EventControllerImpl registers listeners and delivers events to them.
 * checkForUpdate() is the shared step. It clicks the update button, waits until no progress dialog
 * is showing, and returns the message of the first dialog still showing.
 */
package com.dordazo.product.photo;

import static com.dordazo.product.photo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import com.dordazo.product.photo.activity.AboutActivity;
import com.dordazo.product.photo.activity.MoreActivity;
import com.dordazo.product.photo.activity.SettingActivity;
import com.dordazo.product.photo.dispatcher.DispatcherEventEnum;
import com.dordazo.product.photo.event.EventControllerImpl;
import com.dordazo.product.photo.listener.DownloadEventListener;
import com.dordazo.product.photo.model.VersionImpl;
import com.dordazo.product.photo.util.FileUtil;
import com.dordazo.product.photo.util.SystemUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import portal.PortalServer;

/** More: the update check and its APK download, settings and about; the event plumbing. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	private MoreActivity more;

	@Before
	public void setUp() throws Exception {
		TestSupport.newStart();
		more = Robolectric.setupActivity(MoreActivity.class);
	}

	/** Clicks 检查更新 and waits for the check to end; returns the update dialog's message. */
	private String checkForUpdate() throws InterruptedException {
		more.findViewById(R.id.updata).performClick();
		// Idling the main looper runs the work the click posted, so the progress dialog exists
		// before the wait starts.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog instanceof ProgressDialog && dialog.isShowing()) {
					return false;
				}
			}
			return true;
		});
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				// The dialog still showing after the progress dialog closes is taken to be the
				// update AlertDialog. When the check fails and only a toast appears, none is
				// showing and the method returns null.
				return shadowOf((AlertDialog) dialog).getMessage().toString();
			}
		}
		return null;
	}

	@Test
	public void newerVersionIsDownloadedAndOfferedForInstall() throws Exception {
		final Button update = (Button) more.findViewById(R.id.updata);
		final List<String> texts = new ArrayList<String>();
		// Records the button text at 2003 and at 2007, so the test sees the label while the
		// download runs and after it ends.
		GlobalApplication.getInstance().getEventController().registerDownloadEvent(new DownloadEventListener() {
			@Override
			public void handleDownloadEvent(Message msg) {
				if (msg.what == 2003 || msg.what == 2007) {
					texts.add(update.getText().toString());
				}
			}
		});
		// The stub portal offers 1.0.1 by default, against the app's 1.0.0.
		assertEquals("当前版本号是1.0.0,最新版本号是1.0.1，是否要更新?", checkForUpdate());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> texts.size() == 2);
		assertEquals("[新版本下载中..., 点击安装]", texts.toString());
		// The APK is saved under PHOTO_APK with the file name the portal gives, and it must not be
		// empty.
		File apk = new File(FileUtil.PHOTO_APK, "photo-1.0.1.apk");
		assertTrue(Files.readAllBytes(apk.toPath()).length > 0);
		Intent install = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent is ACTION_VIEW with the package-archive MIME type, pointing at the
		// downloaded file.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void sameVersionIsTheLatestAndAStoppedServerLeavesNothingHanging() throws Exception {
		File folder = ShopTest.portalWith("");
		// version.txt holds a version and an APK name separated by a tab. Here it is the app's own
		// 1.0.0.
		Files.write(new File(folder, "version.txt").toPath(), "1.0.0\tphoto-1.0.0.apk\n".getBytes("UTF-8"));
		PortalServer.reset(folder);
		assertEquals("已是最新版本!", checkForUpdate());

		PortalServer.stop();
		try {
			// Dismisses the previous result first, so that checkForUpdate cannot return its stale
			// message.
			ShadowDialog.getLatestDialog().dismiss();
			checkForUpdate();
			assertEquals("版本信息请求失败，请重试!", ShadowToast.getTextOfLatestToast());
			// After the failed request, the button shows its idle label again.
			assertEquals("检查更新", ((Button) more.findViewById(R.id.updata)).getText().toString());
		} finally {
			// Restarts the server even if an assertion fails, so that later tests still have a
			// portal.
			PortalServer.start();
		}
	}

	@Test
	public void settingsShowTheSavedAccountsAndLogEachOut() {
		SystemUtil.saveSinaUid(more, "sina-user");
		SystemUtil.saveTencentAccount(more, "tencent-user");
		more.findViewById(R.id.setting).performClick();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
				shadowOf(more).getNextStartedActivity()).setup().get();
		Button sina = (Button) settings.findViewById(R.id.logout);
		Button tencent = (Button) settings.findViewById(R.id.logout_tencent);
		assertEquals("新浪微博: sina-user  注销", sina.getText().toString());
		assertEquals("腾讯微博: tencent-user  注销", tencent.getText().toString());
		// Logging out one account clears only that account: its uid becomes "", its button is
		// relabelled and disabled, and the other account stays saved.
		sina.performClick();
		assertEquals("", SystemUtil.getSinaUid(more));
		assertEquals("新浪微博: 未登录", sina.getText().toString());
		assertFalse(sina.isEnabled());
		assertEquals("tencent-user", SystemUtil.getTencentAccount(more));
		tencent.performClick();
		assertEquals("", SystemUtil.getTencentAccount(more));
	}

	@Test
	public void aboutShowsTheNameAndVersion() {
		more.findViewById(R.id.about).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
				shadowOf(more).getNextStartedActivity()).setup().get();
		assertEquals("大头贴 1.0.0", ((TextView) about.findViewById(R.id.title)).getText().toString());
	}

	private static boolean needsUpdate(String server, String current) {
		VersionImpl version = new VersionImpl();
		version.setNewVersion(server);
		return VersionImpl.checkApkNeedUpdateOrNot(version, current);
	}

	@Test
	public void aNewerServerVersionNeedsAnUpdateAndTheSameOrAnOlderDoesNot() {
		// Equal versions need no update.
		assertFalse(needsUpdate("1.2.3", "1.2.3"));
		assertTrue(needsUpdate("2.0.0", "1.9.9"));
		assertTrue(needsUpdate("1.3.0", "1.2.9"));
		assertTrue(needsUpdate("1.2.4", "1.2.3"));
		assertFalse(needsUpdate("1.2.2", "1.2.3"));
		assertFalse(needsUpdate("0.9.0", "1.0.0"));
		// parts are numbers, and a missing one is 0
		assertTrue(needsUpdate("1.10.0", "1.9.0"));
		assertTrue(needsUpdate("1.1", "1.0.9"));
	}

	@Test
	public void eventBandsExcludeTheirBounds() {
		Message msg = new Message();
		// Each pair is a code and whether it is a download event. 2001 and 3000 are outside the
		// band, while 2002, 2014 and 2999 are inside it.
		int[][] cases = { { 2001, 0 }, { 2002, 1 }, { 2014, 1 }, { 2999, 1 }, { 3000, 0 }, { 0, 0 }, { 35, 0 } };
		for (int[] c : cases) {
			msg.what = c[0];
			assertEquals("download event " + c[0], c[1] == 1, DispatcherEventEnum.isDownloadLEvent(msg));
		}
		msg.what = 1;
		assertTrue(DispatcherEventEnum.isSystemEvent(msg));
		msg.what = 1000;
		assertFalse(DispatcherEventEnum.isSystemEvent(msg));
		msg.what = 3001;
		assertFalse(DispatcherEventEnum.isHttpEvent(msg));
		msg.what = 3012;
		assertTrue(DispatcherEventEnum.isHttpEvent(msg));
		// getString turns a code back into its constant's name.
		assertEquals("DL_EVENT_DL_TASK_COMPLETE", DispatcherEventEnum.getString(2007));
	}

	@Test
	public void registeredListenersGetTheirEventsOnceUntilUnregistered() {
		EventControllerImpl controller = new EventControllerImpl(more);
		final List<Integer> heard = new ArrayList<Integer>();
		DownloadEventListener listener = new DownloadEventListener() {
			@Override
			public void handleDownloadEvent(Message msg) {
				heard.add(msg.what);
			}
		};
		controller.registerDownloadEvent(listener);
		// Registering the same listener twice still delivers each event to it once.
		controller.registerDownloadEvent(listener);
		Message msg = new Message();
		for (int what : new int[] { 2007, 2009, 2014 }) {
			msg.what = what;
			controller.handleDownloadEvent(msg);
		}
		// 2009 is not delivered to this listener, although it lies inside the download band.
		assertEquals("[2007, 2014]", heard.toString());
		controller.unRegisterDownloadEvent(listener);
		msg.what = 2007;
		controller.handleDownloadEvent(msg);
		// After unregistering, the listener hears nothing more.
		assertEquals(2, heard.size());

		// a listener may unregister itself while it handles an event
		controller.registerDownloadEvent(new DownloadEventListener() {
			@Override
			public void handleDownloadEvent(Message msg) {
				controller.unRegisterDownloadEvent(this);
			}
		});
		controller.registerDownloadEvent(listener);
		controller.handleDownloadEvent(msg);
		// The second listener still hears the event that the first one unregistered itself during,
		// so removing a listener mid-dispatch skips no one.
		assertEquals(3, heard.size());
	}
}
