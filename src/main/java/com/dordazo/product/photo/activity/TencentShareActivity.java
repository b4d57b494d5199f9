/*
 * Lets the user write a short post and send it with one picture through the weibo API classes,
 * using the OAuthV2 credentials from the launching intent. onCreate sets the layout, then init
 * picks the photo folder, lists its photos and fills a thumbnail strip through addPhoto;
 * confirming a thumbnail in selectDialog highlights it with setBack and makes its file the picture
 * to send. The @ button fetches the followed-users list and opens FriendshipsActivity, and the
 * static tencentName is appended as a mention on the next onResume. A text watcher keeps Send
 * disabled while the text is over 140 characters.
 */
package com.dordazo.product.photo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.weibo.api.FriendsAPI;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.dordazo.product.photo.GlobalSettingParameter;
import com.dordazo.product.photo.R;
import com.dordazo.product.photo.util.FileUtil;
import com.dordazo.product.photo.util.ImageUtil;
import com.dordazo.product.photo.util.SystemUtil;

import java.io.File;
import java.io.FileFilter;

public class TencentShareActivity extends Activity implements View.OnClickListener {

	private boolean isSina = false;
	private EditText mEdit;
	private OAuthV2 oAuthV2;

	private Button mFriendship;
	private Button mSend;

	private LinearLayout mPhotoList;
	/**
	 * Static so that another screen can set it before this one resumes; onResume appends it as a
	 * mention and resets it to empty, so each name is added once.
	 */
	public static String tencentName = "";
	private File mFile;
	private File[] mArrayFile;

	public static final int WEIBO_MAX_LENGTH = 140;

	private String mFilePath;// 照片存放的路径
	/**
	 * Starts as the intent's imagepath extra and is replaced only when a thumbnail is confirmed,
	 * so Send posts the passed-in picture if none is chosen.
	 */
	private String mPicPath = "";
	private String mContent = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_share_layout);
		Intent in = this.getIntent();
		// init must run after setContentView, since it looks up the tabs container to fill the
		// strip.
		init();
		// The launching intent must carry extras; getExtras() returns null otherwise and this line
		// throws.
		oAuthV2 = (OAuthV2) in.getExtras().getSerializable("oauth");
		mPicPath = in.getExtras().getString("imagepath");// 接收已选照片

		Button close = (Button) findViewById(R.id.btnClose);
		close.setOnClickListener(this);

		mSend = (Button) findViewById(R.id.btnSend);
		mSend.setOnClickListener(this);

		mFriendship = (Button) findViewById(R.id.btn_at);
		mFriendship.setOnClickListener(this);

		mEdit = (EditText) findViewById(R.id.etEdit);

		mEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the whole field instead of the callback arguments; 140 characters keeps
				// Send enabled, 141 disables it.
				String mText = mEdit.getText().toString();
				int len = mText.length();
				if (len <= WEIBO_MAX_LENGTH) {
					if (!mSend.isEnabled()) {
						mSend.setEnabled(true);
					}
				} else {
					if (mSend.isEnabled()) {
						mSend.setEnabled(false);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The watcher is already registered, so setting the initial text also sets the Send
		// button's state.
		mEdit.setText(mContent);
	}

	// 添加照片到视图
	private void addPhoto(File[] array) {
		mPhotoList.removeAllViews();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		for (int i = 0; i < array.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(params);
			int rim = SystemUtil.selectRim(GlobalSettingParameter.DENSITY);
			iv.setPadding(rim, rim, rim, rim);
			// Each file is decoded from mFilePath plus its name and then shrunk to a grid
			// thumbnail, all on the calling thread.
			iv.setImageBitmap(ImageUtil.getGridThumbnail(ImageUtil
					.getBitmapFromFile(mFilePath + File.separator
							+ array[i].getName())));
			// The view id is the array index, e.g. the third photo gets id 2 and later resolves to
			// mArrayFile[2] in selectDialog.
			iv.setId(i);
			iv.setOnClickListener(mOnClickListener);
			mPhotoList.addView(iv, params);
		}
	}

	// 点击图片的点击监听
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			selectDialog("确认上传这一张吗", v.getId());
		}
	};

	// 设置所点中照片的背景色
	private void setBack(int id) {
		// Every child is repainted, so only the matching view keeps the highlight and an earlier
		// choice goes transparent.
		int count = mPhotoList.getChildCount();
		for (int i = 0; i < count; i++) {
			int vid = mPhotoList.getChildAt(i).getId();
			if (id == vid) {
				mPhotoList.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.has_select));
			} else {
				mPhotoList.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	// 点击照片后的提示框
	protected void selectDialog(String title, final int id) {
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								setBack(id);
								// Set only on confirmation; cancelling leaves both the highlight
								// and the chosen path as they were.
								mPicPath = mFilePath + File.separator
										+ mArrayFile[id].getName();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// For text "hi" and name "bob" the field becomes "hi@bob " with the cursor at the end.
		if (tencentName != "" && tencentName != null) {
			String text = mEdit.getText() + "@" + tencentName + " ";
			mEdit.setText(text);
			mEdit.setSelection(text.length());
			tencentName = "";
		}
	}
	public static boolean isNum(String str){ 
        // The pattern must match the whole string, so "123" passes, while "12a" and the empty
        // string fail.
        return str.matches("[0-9]+"); 
     } 
	// 从SD卡获取配图
	private void init() {
		if (FileUtil.PHOTO_PATH == null) {
			mFilePath = Environment.getExternalStorageDirectory()
					+ File.separator + "ZKPhoto";
		} else {
			mFilePath = FileUtil.PHOTO_PATH;
		}

		mFile = new File(mFilePath);
		mArrayFile = mFile.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				// The name only has to contain ".jpg"; the part before the last dot must be all
				// digits, so "123.jpg" is kept while "a.jpg" and "5.jpg.bak" are dropped.
				if (pathname.getName().contains(".jpg"))
					return isNum(pathname.getName().substring(0, pathname.getName().lastIndexOf(".")));
				else
					return false;
			}
		});
		// the photo folder may not exist yet or may not be readable
		if (mArrayFile == null) {
			mArrayFile = new File[0];
		}

		mPhotoList = (LinearLayout) findViewById(R.id.tabs);
		addPhoto(mArrayFile);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btnClose) {
			finish();
		} else if (viewId == R.id.btn_at) {
			FriendsAPI friendsAPI = new FriendsAPI("2.a");
			try {
				// On success the raw JSON response goes to FriendshipsActivity as "rlt". If the
				// request throws, no screen opens and a toast says so. The connection is shut
				// down in both cases.
				String response = friendsAPI
						.idollist(oAuthV2, "json", "20", "0", "0");
				Intent mIntent = new Intent(this, FriendshipsActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putBoolean("TAG", isSina);
				mBundle.putString("rlt", response);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "获取好友列表失败！", Toast.LENGTH_SHORT).show();
			}
			friendsAPI.shutdownConnection();
		} else if (viewId == R.id.btnSend) {
			TAPI tAPI = new TAPI("2.a");
			mContent = mEdit.getText().toString();
			// a failed post keeps the screen open, so it can be sent again
			try {
				tAPI.addPic(oAuthV2, "json", mContent, "127.0.0.1", mPicPath);
				Toast.makeText(this, "分享成功！", Toast.LENGTH_SHORT).show();
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "分享失败！", Toast.LENGTH_SHORT).show();
			}
			tAPI.shutdownConnection();
		}
	}
}
