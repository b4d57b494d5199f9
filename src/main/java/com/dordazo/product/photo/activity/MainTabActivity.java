/*
 * The launcher screen. It stores the screen's width, height and density in GlobalSettingParameter,
 * saves the phone info, and then adds the three tabs, each started from an intent for its
 * activity.
 */
package com.dordazo.product.photo.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.TabHost;

import com.dordazo.product.photo.GlobalSettingParameter;
import com.dordazo.product.photo.R;
import com.dordazo.product.photo.util.SystemUtil;

/**
 * The launcher: measures the screen, then holds the compose, frame shop and more tabs.
 */
public class MainTabActivity extends TabActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored first, before savePhoneInfo runs and before any tab activity is added.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		GlobalSettingParameter.SCREEN_WIDTH = dm.widthPixels;
		GlobalSettingParameter.SCREEN_HEIGHT = dm.heightPixels;
		GlobalSettingParameter.DENSITY = dm.density;
		SystemUtil.savePhoneInfo(this);

		TabHost tabHost = getTabHost();
		addTab(tabHost, "compose", R.string.photo_compose, HomeComposePhoto.class);
		addTab(tabHost, "shop", R.string.photo_frame, ArrowsActivity.class);
		addTab(tabHost, "more", R.string.more, MoreActivity.class);
	}

	private void addTab(TabHost tabHost, String tag, int title, Class<?> activity) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(title))
				.setContent(new Intent(this, activity)));
	}
}
