/*
 * Shows one button for each of the two saved weibo accounts and clears an account's stored values
 * when its button is tapped. refresh reads the stored accounts again after each tap, so the labels
 * and enabled states follow what is stored.
 */
package com.dordazo.product.photo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.dordazo.product.photo.R;
import com.dordazo.product.photo.util.SystemUtil;

/**
 * Settings: the saved Sina and Tencent accounts, each with its log-out.
 */
public class SettingActivity extends Activity implements View.OnClickListener {
	private Button mLogout;
	private Button mLogoutTencent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_btn);
		mLogout = (Button) findViewById(R.id.logout);
		mLogoutTencent = (Button) findViewById(R.id.logout_tencent);
		mLogout.setOnClickListener(this);
		mLogoutTencent.setOnClickListener(this);
		refresh();
	}

	private void refresh() {
		show(mLogout, "新浪微博", SystemUtil.getSinaUid(this));
		show(mLogoutTencent, "腾讯微博", SystemUtil.getTencentAccount(this));
	}

	private void show(Button button, String service, String account) {
		// TextUtils.isEmpty treats both null and "" as signed out, and the button is then
		// disabled.
		boolean signedIn = !TextUtils.isEmpty(account);
		button.setText(signedIn ? service + ": " + account + "  注销" : service + ": 未登录");
		button.setEnabled(signedIn);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.logout) {
			// Sina log-out blanks the uid, token and expiry; Tencent log-out blanks its single
			// account value.
			SystemUtil.saveSinaUid(this, "");
			SystemUtil.saveSinaToken(this, "");
			SystemUtil.saveSinaExpires(this, "");
		} else if (v.getId() == R.id.logout_tencent) {
			SystemUtil.saveTencentAccount(this, "");
		}
		refresh();
	}
}
