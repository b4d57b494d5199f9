/*
 * Runs the app under Robolectric as a printed walkthrough and asserts nothing. It sets up the
 * launcher and prints the app name and the tab titles. It then sets up each tab's activity on its
 * own and prints the texts its window shows, along with the frame shop's list rows.
 */
package com.dordazo.product.photo;

import android.app.Activity;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.dordazo.product.photo.activity.ArrowsActivity;
import com.dordazo.product.photo.activity.HomeComposePhoto;
import com.dordazo.product.photo.activity.MainTabActivity;
import com.dordazo.product.photo.activity.MoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example (mvn test -Dtest=AppTour): the portal stand-in, then the launcher as the phone
 * starts it, then each tab's activity as the tab host would, printing what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTour {
	@Test
	public void tour() throws Exception {
		TestSupport.newStart();
		MainTabActivity launcher = Robolectric.setupActivity(MainTabActivity.class);
		System.out.println("== " + launcher.getString(R.string.app_name) + ", tabs: "
				+ launcher.getString(R.string.photo_compose) + " | " + launcher.getString(R.string.photo_frame)
				+ " | " + launcher.getString(R.string.more));
		show("home", Robolectric.setupActivity(HomeComposePhoto.class));
		ArrowsActivity shop = Robolectric.setupActivity(ArrowsActivity.class);
		final ViewFlipper flipper = (ViewFlipper) shop.findViewById(R.id.mainViewFlipper);
		// Blocks until the shop's flipper shows a child other than index 3, so the shop is printed
		// only after it has changed away from that child.
		TestSupport.waitFor(() -> flipper.getDisplayedChild() != 3);
		show("frame shop", shop);
		// Each row of the all-frames list is printed, indented, under the shop's own texts.
		for (String row : TestSupport.rows((ListView) shop.findViewById(R.id.allFrameListView))) {
			System.out.println("   " + row);
		}
		show("more", Robolectric.setupActivity(MoreActivity.class));
	}

	private static void show(String name, Activity activity) {
		System.out.println("== " + name + ": " + TestSupport.texts(activity.getWindow().getDecorView()));
	}
}
