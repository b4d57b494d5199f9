/*
 * Lets the user lay a frame and an animated pet over a photo, save the result and share it.
 * onCreate fills two galleries and at once opens the camera or the album picker, as the
 * COMPOSE_TYPE extra says. onActivityResult decodes the returned photo at a reduced size into the
 * back image view, or finishes the screen when nothing came back. Gallery taps set mFramePath and
 * mPetAnimation, which compose reads with mPhotoPath to build the saved photo. The share dialog it
 * opens calls back into onClick with the saved path.
 */
package com.dordazo.product.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dordazo.product.photo.R;
import com.dordazo.product.photo.adapter.ImageGalleryAdapter;
import com.dordazo.product.photo.model.GalleryImage;
import com.dordazo.product.photo.model.PetInfo;
import com.dordazo.product.photo.util.FileUtil;
import com.dordazo.product.photo.util.FuctionUtil;
import com.dordazo.product.photo.util.ImageUtil;
import com.dordazo.product.photo.util.MyLogger;
import com.dordazo.product.photo.util.PetAnimationUtil;
import com.dordazo.product.photo.util.SystemUtil;
import com.dordazo.product.photo.util.wsw_util.ToastUtl;
import com.dordazo.product.photo.view.ShareDialog;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.weibo.net.Weibo;

import java.io.File;
import java.util.List;

/**
 * The compose screen: a photo from the camera or the album, a frame and a pet over it, saved as
 * a new photo and then shared.
 */
public class HandlePicActivity extends Activity implements View.OnClickListener {
	static final MyLogger logger = MyLogger.getLogger("HandlePicActivity");
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;

	private ImageView mAlbumImage;
	private ImageView mFrameImage;
	private ImageView mPetImage;
	/**
	 * Non-null only while a pet is shown; compose takes this as the sign that a pet must be drawn.
	 */
	private AnimationDrawable mPetAnimation;
	/**
	 * Set before the camera starts, or from the album's URI; compose does nothing while it is
	 * null.
	 */
	private String mPhotoPath;
	/**
	 * Null means no frame; otherwise the frame.png of the chosen frame's folder.
	 */
	private String mFramePath;
	/**
	 * Set by compose and read by the three share buttons.
	 */
	private String mSavedPath;
	private ShareDialog mShareDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.handle_image);
		mAlbumImage = (ImageView) findViewById(R.id.album_image);
		mFrameImage = (ImageView) findViewById(R.id.frame_image);
		mPetImage = (ImageView) findViewById(R.id.avart_image);
		findViewById(R.id.compose_btn).setOnClickListener(this);

		final List<GalleryImage> frames = ImageUtil.getFrame(this);
		Gallery frameGallery = (Gallery) findViewById(R.id.compose_gallery);
		frameGallery.setAdapter(new ImageGalleryAdapter(this, frames));
		frameGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the first entry takes the frame off
				mFramePath = position == 0 ? null : FileUtil.PHOTO_FRAME + File.separator
						+ frames.get(position).getResourceId() + File.separator + "frame.png";
				// Decodes the frame file on every tap; a null path clears the view.
				mFrameImage.setImageBitmap(mFramePath == null ? null : BitmapFactory.decodeFile(mFramePath));
			}
		});
		final List<GalleryImage> pets = ImageUtil.getPetInfo(this);
		Gallery petGallery = (Gallery) findViewById(R.id.compose_gallery2);
		petGallery.setAdapter(new ImageGalleryAdapter(this, pets));
		petGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// As with frames, entry 0 takes the pet off.
				showPet(position == 0 ? null : pets.get(position).getResourceId());
			}
		});

		String type = getIntent().getExtras().getString("COMPOSE_TYPE");
		if ("carema".equals(type)) {
			// The camera writes to this fixed file, so each capture replaces the last, and the
			// path is known here because the camera result is not read for it.
			mPhotoPath = FileUtil.PHOTO_PATH + File.separator + "camera.tmp";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPhotoPath)));
			startActivityForResult(intent, REQUEST_CAMERA);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_ALBUM);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or picker leaves the screen, since there is no photo to work on.
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		if (requestCode == REQUEST_ALBUM) {
			// May be null when the URI resolves to no file path.
			mPhotoPath = pathOf(data.getData());
		}
		// Two-pass decode: the first pass reads only the bounds, which go to
		// ImageUtil.computeSampleSize with -1 and 1024 * 1024. The second pass decodes with the
		// returned sample size, so a sample size of 2 gives half the width and half the height.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mPhotoPath, options);
		options.inSampleSize = ImageUtil.computeSampleSize(options, -1, 1024 * 1024);
		options.inJustDecodeBounds = false;
		Bitmap photo = BitmapFactory.decodeFile(mPhotoPath, options);
		// Null when the file cannot be decoded; the screen then closes after a toast.
		if (photo == null) {
			ToastUtl.makeToast(this, "无法读取这张照片");
			finish();
			return;
		}
		mAlbumImage.setImageBitmap(photo);
	}

	/**
	 * A file URI yields its path directly. Any other URI is queried for the media DATA column of
	 * its first row, and the result is null when there is no cursor or no row.
	 */
	private String pathOf(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/** Plays the standby animation of the pet, or takes the pet off for null. */
	private void showPet(String petId) {
		// Stops the running animation before replacing it, so only one plays at a time.
		if (mPetAnimation != null) {
			mPetAnimation.stop();
			mPetAnimation = null;
		}
		mPetImage.setImageDrawable(null);
		if (petId == null) {
			return;
		}
		try {
			// A non-numeric id or a failing build throws into the catch below, which logs it and
			// shows a toast.
			mPetAnimation = PetAnimationUtil.getInstence().buildAnimation(Integer.parseInt(petId));
			mPetImage.setImageDrawable(mPetAnimation);
			mPetAnimation.start();
		} catch (Exception e) {
			logger.e("pet " + petId + ": " + e);
			ToastUtl.makeToast(this, "宠物动画加载失败");
		}
	}

	/**
	 * Serves both the compose button and the share dialog's buttons, since the dialog is built
	 * with this activity as its listener.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.compose_btn) {
			compose();
		} else if (id == R.id.share_sina) {
			// Stores the uid and token of the current Weibo access token, then passes the saved
			// photo's path and the stored uid on.
			Weibo weibo = Weibo.getInstance();
			SystemUtil.saveSinaUid(this, weibo.getAccessToken().getUid());
			SystemUtil.saveSinaToken(this, weibo.getAccessToken().getToken());
			Intent intent = new Intent(this, TestActivity.class);
			intent.putExtra("com.weibo.android.pic.uri", mSavedPath);
			intent.putExtra("com.weibo.android.uid", SystemUtil.getSinaUid(this));
			startActivity(intent);
		} else if (id == R.id.share_tencent) {
			// Saves the openid of a new OAuthV2 object and passes that object, with the saved
			// path, to the Tencent share screen.
			OAuthV2 oAuth = new OAuthV2();
			SystemUtil.saveTencentAccount(this, oAuth.getOpenid());
			Intent intent = new Intent(this, TencentShareActivity.class);
			intent.putExtra("oauth", oAuth);
			intent.putExtra("imagepath", mSavedPath);
			startActivity(intent);
		} else if (id == R.id.share_msg) {
			FuctionUtil.sendMessage(this, mSavedPath);
		}
		// Every share button closes the dialog after its action; compose leaves it alone.
		if (mShareDialog != null && id != R.id.compose_btn) {
			mShareDialog.dismiss();
		}
	}

	private void compose() {
		if (mPhotoPath == null) {
			return;
		}
		PetInfo petInfo = null;
		// The pet's current animation frame is drawn. If looking up that frame throws, frame 0 is
		// used instead.
		if (mPetAnimation != null) {
			petInfo = new PetInfo();
			try {
				petInfo.petPath = PetAnimationUtil.getInstence().getFramePath(
						PetAnimationUtil.getInstence().getFrameIndex(mPetAnimation));
			} catch (Exception e) {
				petInfo.petPath = PetAnimationUtil.getInstence().getFramePath(0);
			}
			// The pet's position is the view's left and top, in pixels within its parent layout.
			petInfo.x = mPetImage.getLeft();
			petInfo.y = mPetImage.getTop();
		}
		mSavedPath = ImageUtil.composePhoto(this, mPhotoPath, mFramePath, petInfo);
		// Fails when composePhoto returns null or names a file that does not exist.
		if (mSavedPath == null || !new File(mSavedPath).exists()) {
			ToastUtl.makeToast(this, "保存失败");
			return;
		}
		ToastUtl.makeToast(this, "已保存到 " + mSavedPath);
		mShareDialog = new ShareDialog(this, this, false);
		mShareDialog.show();
	}
}
