/*
 * Shows the about screen, whose title is the app name string followed by a space and the version
 * that GlobalApplication read when the app started.
 */
package com.dordazo.product.photo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dordazo.product.photo.GlobalApplication;
import com.dordazo.product.photo.R;

/**
 * About: the app's name and version.
 */
public class AboutActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		((TextView) findViewById(R.id.title)).setText(getString(R.string.app_name) + " " + GlobalApplication.version);
	}
}
