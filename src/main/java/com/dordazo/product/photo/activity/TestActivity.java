package com.dordazo.product.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.weibo.net.ShareActivity;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;

public class TestActivity extends Activity {
	Weibo mWeibo = Weibo.getInstance();
	Bundle mBundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = getIntent().getExtras();
		// The finally block closes this screen whether sharing succeeds or throws, so it only
		// passes through: it shares and then launches ShareActivity, or says that sharing failed.
		try {
			share2weibo("", mBundle.getString("com.weibo.android.pic.uri"), mBundle
					.getString("com.weibo.android.uid"));
			Intent i = new Intent(this, ShareActivity.class);

			startActivity(i);
		} catch (WeiboException e) {
			e.printStackTrace();
			Toast.makeText(this, "分享失败！", Toast.LENGTH_SHORT).show();
		} finally {
			finish();
		}
	}

	private void share2weibo(String content, String picPath, String uid)
			throws WeiboException {
		Weibo weibo = Weibo.getInstance();
		weibo.share2weibo(this, weibo.getAccessToken().getToken(), weibo
				.getAccessToken().getSecret(), content, picPath, uid);
	}

}
