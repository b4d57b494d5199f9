/*
 * Stand-in for the Sina Weibo SDK's share screen: it shows what was shared last, and the friend
 * name picked for it (name).
 */
package com.weibo.net;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.List;

public class ShareActivity extends Activity {
	public static String name = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		List<String[]> shares = Weibo.getInstance().getShares();
		text.setText(shares.isEmpty() ? "" : "已分享: " + shares.get(shares.size() - 1)[1]);
		setContentView(text);
	}
}
