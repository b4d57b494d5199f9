/*
 * Home screen that starts HandlePicActivity in camera or album mode and previews the saved photos.
 * Each onResume rescans the photo folder for .jpg files whose base name is all digits, sorts them
 * by that number and keeps them largest-first in mListFile. One photo is shown large in its own
 * ImageView, several fill a horizontal strip with at most four thumbnails, and an empty folder
 * shows the four bundled guide images instead. The first Back press in any two-second window is
 * swallowed with a toast.
 */
package com.dordazo.product.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordazo.product.photo.R;
import com.dordazo.product.photo.util.FileUtil;
import com.dordazo.product.photo.util.ImageUtil;
import com.dordazo.product.photo.util.wsw_util.ToastUtl;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeComposePhoto extends Activity {
	private TextView cameraImage;
	private TextView albumImage;
	private ImageView onlyOnePicture;
	private HorizontalScrollView moreThanOne;
	private LinearLayout mPhotoList;
	private String mFilePath;
	private Resources mRes;
	/**
	 * Sized to match the four entries of ids; onCreate fills it by ids.length, so adding a guide
	 * image means growing this array too.
	 */
	private BitmapDrawable[] mDrawable = new BitmapDrawable[4];
	private int ids[]={R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4};
	/**
	 * Numeric base names of the accepted files, rebuilt on every onResume.
	 */
	Long[] mLongFile;
	List<String> mListFile = new ArrayList<String>();

	/**
	 * Zero means no Back press is pending; it is set to 1 by a first press and reset by a delayed
	 * message.
	 */
	private int quite_index=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.home_compose_photo);
		mRes = getResources();
		onlyOnePicture = (ImageView) findViewById(R.id.just_only_one);
		moreThanOne = (HorizontalScrollView) findViewById(R.id.photos_scroll);
		for(int i=0; i<ids.length; i++){
			mDrawable[i] = (BitmapDrawable)mRes.getDrawable(ids[i]);
		}
		initialize();
	}	
	private void initialize()
	{
		cameraImage = (TextView)findViewById(R.id.carema);
		cameraImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(HomeComposePhoto.this,HandlePicActivity.class);
				Bundle mBundle = new Bundle();
				// The mode string is passed under COMPOSE_TYPE exactly as written here.
				mBundle.putString("COMPOSE_TYPE", "carema");
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});
		albumImage = (TextView)findViewById(R.id.album);
		albumImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(HomeComposePhoto.this,HandlePicActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("COMPOSE_TYPE", "album");
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});
		mPhotoList = (LinearLayout) findViewById(R.id.photos_layout);
		// The folder is chosen once here, so a later change to FileUtil.PHOTO_PATH takes effect
		// only when the activity is created again.
		if(FileUtil.PHOTO_PATH == null) {
			mFilePath = Environment.getExternalStorageDirectory() + File.separator + "ZKPhoto";
		}
		else {
			mFilePath = FileUtil.PHOTO_PATH;
		}
	}
	/**
	 * Clears the strip and adds a thumbnail for each decodable file until four are shown or the
	 * list runs out. Undecodable entries are removed from mListFile, which is the list onResume
	 * passes in.
	 */
	private void addPhoto(List<String> array) {
		mPhotoList.removeAllViews();
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The bound is recomputed each pass, so removals let later files fill the four slots: with
		// six files and the second unreadable, it is removed, i steps back to 0 then forward to 1,
		// and the third file is tried at index 1.
		for (int i = 0; i < (array.size()>4? 4: array.size()); i++)
		{
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(params);
			iv.setPadding(5, 5, 5, 5);
			Bitmap bm = ImageUtil.getBitmapFromFile(mFilePath + File.separator + array.get(i));
			if (bm !=null) {
				iv.setImageBitmap(ImageUtil.getComposeThumbnail(bm));
				iv.setId(i);
				mPhotoList.addView(iv, params);
			}
			else {
				// the next photo moves into this place
				mListFile.remove(i--);
			}
		}
	}
	
	/**
	 * Fills the strip with the four guide images, scaled from the drawables loaded in onCreate.
	 */
	private void addGuidePhotos() {
		mPhotoList.removeAllViews();
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		for (int i = 0; i < ids.length; i++)
		{
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(params);
			iv.setPadding(5, 5, 5, 5);
			iv.setImageBitmap(ImageUtil.scaleBitmapBig(mDrawable[i].getBitmap()));
			iv.setId(i);
			mPhotoList.addView(iv, params);
		}
	}
	/**
	 * Accepts one or more ASCII digits only; an empty string does not match.
	 */
	public static boolean isNum(String str) {
		return str.matches("[0-9]+");
	}	
	@Override
	protected void onResume() {
		super.onResume();
		File mFile = new File(mFilePath);
		File[] mArrayFile = mFile.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				// The ".jpg" check matches anywhere in the name, but the part before the last dot
				// must then be all digits: "123.jpg" passes, while "a.jpg" and "12.jpg.bak" (base
				// "12.jpg") are rejected.
				if (pathname.getName().contains(".jpg")) {
					if (isNum(pathname.getName().substring(0, pathname.getName().lastIndexOf(".")))) {
						return true;
					}
				}
				return false;
			}
			
		});
		// the photo folder may not exist yet or may not be readable
		if (mArrayFile == null) {
			// Lets the rest of the method treat a missing folder as an empty one, which leads to
			// the guide images.
			mArrayFile = new File[0];
		}
		mLongFile = new Long[mArrayFile.length];
		for(int i=0; i<mArrayFile.length; i++){
			// The filter has already guaranteed that the base name is all digits, so parsing only
			// needs the value to fit in a long.
			mLongFile[i] = Long.parseLong(mArrayFile[i].getName().substring(0, mArrayFile[i].getName().lastIndexOf(".")));
		}
		// onResume runs each time the screen returns, so the list is rebuilt rather than appended
		// to.
		if (!mListFile.isEmpty()) {
			mListFile.clear();
		}
		// Sorting as numbers and walking from the end gives descending order: 3, 5 and 12 come out
		// as 12.jpg, 5.jpg, 3.jpg, whereas a string sort would place "12" before "5".
		Arrays.sort(mLongFile);
		for(int i=mLongFile.length-1; i>=0; i--){
			mListFile.add(mLongFile[i] +".jpg");
		}
		if (!mListFile.isEmpty()) {
			// A single file gets the large view; if it cannot be decoded, the view is left as it
			// was.
			if (mListFile.size() == 1) {
				moreThanOne.setVisibility(View.GONE);
				onlyOnePicture.setVisibility(View.VISIBLE);
				Bitmap bm = ImageUtil.getBitmapFromFile(mFilePath + File.separator + mListFile.get(0));
				if (bm !=null) {
					onlyOnePicture.setImageBitmap(ImageUtil.scaleBitmapBig(bm));
				}
			} else {
				moreThanOne.setVisibility(View.VISIBLE);
				onlyOnePicture.setVisibility(View.GONE);
				addPhoto(mListFile);
			}
		}
		else {
			moreThanOne.setVisibility(View.VISIBLE);
			onlyOnePicture.setVisibility(View.GONE);
			addGuidePhotos();
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first press shows the toast, consumes the key and schedules a reset after 2000 ms; a
		// second press inside that window returns false without calling super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(quite_index==0){
				ToastUtl.makeToast(this, "再按一次退出!");
				quite_index ++;
				// Created on the UI thread, so the reset runs on the main looper and needs no
				// locking on quite_index.
				new Handler(){
					@Override
					public void handleMessage(Message msg) {
						quite_index = 0;
						super.handleMessage(msg);
					}
				}.sendEmptyMessageDelayed(0, 2000);
				return true;
			}
			return false;
		}
			return super.onKeyDown(keyCode, event);
	}
}
