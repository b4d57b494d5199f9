/*
 * Opens the launcher screen and checks its three tab tags in order, along with the start-up state
 * it sets: the photo folder, the app version and the screen width.
 */
package com.dordazo.product.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TabHost;

import com.dordazo.product.photo.activity.MainTabActivity;
import com.dordazo.product.photo.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherComesUpWithItsThreeTabs() {
		MainTabActivity launcher = Robolectric.setupActivity(MainTabActivity.class);
		TabHost tabs = launcher.getTabHost();
		String shown = "";
		for (int i = 0; i < 3; i++) {
			tabs.setCurrentTab(i);
			// Each tag is followed by a space, hence the trailing space in the expected text.
			shown += tabs.getCurrentTabTag() + " ";
		}
		assertEquals("compose shop more ", shown);
		assertTrue(new File(FileUtil.PHOTO_PATH).isDirectory());
		assertEquals("1.0.0", GlobalApplication.version);
		assertTrue(GlobalSettingParameter.SCREEN_WIDTH > 0);
	}
}
