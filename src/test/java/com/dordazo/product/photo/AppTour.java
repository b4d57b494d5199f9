package com.dordazo.product.photo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dordazo.product.photo.activity.ArrowsActivity;
import com.dordazo.product.photo.activity.HomeComposePhoto;
import com.dordazo.product.photo.activity.MainTabActivity;
import com.dordazo.product.photo.activity.MoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import portal.PortalServer;

/**
 * The start example (mvn test -Dtest=AppTour): the portal stand-in, then the launcher as the phone
 * starts it, then each tab's activity as the tab host would, printing what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTour {
	@Test
	public void tour() throws Exception {
		PortalServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainTabActivity launcher = Robolectric.setupActivity(MainTabActivity.class);
		System.out.println("== " + launcher.getString(R.string.app_name) + ": tabs "
				+ launcher.getString(R.string.photo_compose) + " | " + launcher.getString(R.string.photo_frame)
				+ " | " + launcher.getString(R.string.more));
		show("home", Robolectric.setupActivity(HomeComposePhoto.class));
		ArrowsActivity shop = Robolectric.setupActivity(ArrowsActivity.class);
		ViewFlipper flipper = (ViewFlipper) shop.findViewById(R.id.mainViewFlipper);
		for (int i = 0; i < 100 && flipper.getDisplayedChild() == 3; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		show("frame shop", shop);
		showRows((ListView) shop.findViewById(R.id.allFrameListView));
		show("more", Robolectric.setupActivity(MoreActivity.class));
	}

	static void show(String name, Activity activity) {
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("== " + name + ":" + texts);
	}

	static void showRows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			StringBuilder texts = new StringBuilder();
			collect(adapter.getView(i, null, list), texts);
			System.out.println("   row " + i + ":" + texts);
		}
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ViewFlipper) {
			ViewFlipper flipper = (ViewFlipper) view;
			collect(flipper.getChildAt(flipper.getDisplayedChild()), texts);
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(view instanceof Button ? " [" : " ").append(((TextView) view).getText())
					.append(view instanceof Button ? "]" : "");
		}
		if (view instanceof ViewGroup && !(view instanceof ListView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
