/*
 * Builds a compose screen and a home screen under Robolectric, using only files the tests write
 * themselves. photo() writes solid-colour JPEGs. downloadedFrame() unpacks a frame into the frame
 * folder, and pet() lays out an animation pack with its XML and an icon. fromAlbum() opens
 * HandlePicActivity and answers its pick request. Results are read back from FileUtil.PHOTO_PATH
 * through saved(), which counts only files named by digits followed by .jpg. The last two tests
 * call PetAnimation, AnimationParser and ImageUtil.computeSampleSize directly, without a screen.
 */
package com.dordazo.product.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordazo.product.photo.activity.HandlePicActivity;
import com.dordazo.product.photo.activity.HomeComposePhoto;
import com.dordazo.product.photo.animation.AnimationParser;
import com.dordazo.product.photo.animation.AnimationProvider;
import com.dordazo.product.photo.animation.PetAnimation;
import com.dordazo.product.photo.animation.model.AnimationPack;
import com.dordazo.product.photo.util.FileUtil;
import com.dordazo.product.photo.util.ImageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The compose screen, the home screen's photos, the pet animations and the sample size. */
@RunWith(RobolectricTestRunner.class)
public class ComposeTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.newStart();
	}

	/**
	 * Writes a width by height bitmap filled with one colour as a JPEG at quality 90 and returns
	 * the same File. JPEG is lossy, so callers mostly test colour channels against thresholds
	 * rather than exact values.
	 */
	static File photo(File file, int width, int height, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		// FileOutputStream throws FileNotFoundException when the parent folder is missing, so the
		// folders are made first.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** A frame as the shop's download leaves it: frame.png and icon.png in its folder. */
	static void downloadedFrame() throws Exception {
		// The folder name carries a prefix before the underscore. The compose gallery and
		// ImageUtil.getFrame show only the part after it, "yellow", as the assertions in this file
		// and in PurchaseTest check.
		String folder = FileUtil.PHOTO_FRAME + "/3_yellow";
		FileUtil.unZipSource("stubs/portal/files/frame-3.zip", folder);
		FileUtil.copyFile("stubs/portal/files/cover-3.png", folder + "/icon.png");
	}

	/** A pet with a standby pack of two images, played second image first. */
	static File pet(String id) throws Exception {
		// Uses the folder AnimationProvider computes for this pet id, so any code that looks packs
		// up by id finds this one.
		File pack = new File(AnimationProvider.AnimationDefine.getAnimationFolderPath(1, Integer.parseInt(id)));
		photo(new File(pack, "a.png"), 20, 20, Color.RED);
		photo(new File(pack, "b.png"), 30, 30, Color.BLUE);
		// Two images are declared, and each Frame uses one of them by resID. Action type 0 plays
		// frame 1 (b.png, 30 px) for 100 ms and then frame 0 for 200 ms, which is why the
		// animation test expects a first frame 30 wide and 300 ms in all. The second step of
		// action type 1 has no frameID, which the parser reads as frame 0.
		Files.write(new File(pack, "Animationpack.xml").toPath(), ("<AnimationPack PetID=\"" + id + "\" action=\"standby\">"
				+ "<ResImage name=\"a.png\"/><ResImage name=\"b.png\"/>"
				+ "<Frame><Image resID=\"0\" x=\"0\" y=\"0\" w=\"20\" h=\"20\"/></Frame>"
				+ "<Frame><Image resID=\"1\" x=\"0\" y=\"0\" w=\"30\" h=\"30\"/></Frame>"
				+ "<Action type=\"0\"><Frame frameID=\"1\" duration=\"100\"/><Frame frameID=\"0\" duration=\"200\"/></Action>"
				+ "<Action type=\"1\"><Frame frameID=\"0\" duration=\"500\"/><Frame duration=\"50\"/></Action>"
				+ "</AnimationPack>").getBytes("UTF-8"));
		// mkdirs() returns its path, so the pet's folder can be made and used as the copy target
		// in one expression.
		FileUtil.copyFile(new File(pack, "a.png").getPath(), mkdirs(FileUtil.LOCAL_PATH + "/pet/" + id) + "/icon.png");
		return pack;
	}

	private static String mkdirs(String path) {
		new File(path).mkdirs();
		return path;
	}

	/** Opens the compose screen from the album, and answers the album's pick. */
	static HandlePicActivity fromAlbum(File picked) {
		// The "album" compose type makes the screen start a pick activity as soon as it is set up.
		// The assertion below checks that by the request's ACTION_PICK.
		Intent intent = new Intent().putExtra("COMPOSE_TYPE", "album");
		ActivityController<HandlePicActivity> controller = Robolectric.buildActivity(HandlePicActivity.class, intent).setup();
		HandlePicActivity compose = controller.get();
		Intent pick = shadowOf(compose).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A null file stands for the user backing out: RESULT_CANCELED with no data. Otherwise the
		// picked file comes back as a file Uri with RESULT_OK.
		shadowOf(compose).receiveResult(pick, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
				picked == null ? null : new Intent().setData(Uri.fromFile(picked)));
		return compose;
	}

	private static File[] saved() {
		// listFiles returns null when the folder does not exist, as it does after the last test
		// deletes it, so the result falls back to an empty array.
		File[] files = new File(FileUtil.PHOTO_PATH).listFiles((dir, name) -> name.matches("[0-9]+\\.jpg"));
		return files == null ? new File[0] : files;
	}

	@Test
	public void albumPhotoWithAFrameAndAPetIsSavedAndShownFirstAtHome() throws Exception {
		downloadedFrame();
		pet("7");
		HandlePicActivity compose = fromAlbum(photo(new File(FileUtil.PHOTO_PATH + "/../album/p.jpg"), 320, 240, Color.GREEN));
		// Position 1 of the frame gallery holds the downloaded 3_yellow frame. Clicking it must
		// put a drawable on the frame overlay before composing.
		Gallery frames = (Gallery) compose.findViewById(R.id.compose_gallery);
		assertEquals("yellow", TestSupport.texts(frames.getAdapter().getView(1, null, frames)));
		frames.performItemClick(null, 1, 1);
		assertNotNull(((ImageView) compose.findViewById(R.id.frame_image)).getDrawable());
		((Gallery) compose.findViewById(R.id.compose_gallery2)).performItemClick(null, 1, 1);
		// Position 1 of the second gallery picks pet 7, whose standby action has two steps, so the
		// drawable has two frames.
		AnimationDrawable pet = (AnimationDrawable) ((ImageView) compose.findViewById(R.id.avart_image)).getDrawable();
		assertEquals(2, pet.getNumberOfFrames());
		compose.findViewById(R.id.compose_btn).performClick();

		assertEquals(1, saved().length);
		Bitmap result = BitmapFactory.decodeFile(saved()[0].getPath());
		// The saved picture keeps the album photo's own 320 by 240 size, not the size of the view
		// on screen.
		assertEquals(320, result.getWidth());
		assertEquals(240, result.getHeight());
		// the frame's yellow border is drawn over the green photo
		assertTrue(Color.red(result.getPixel(2, 120)) > 200 && Color.green(result.getPixel(2, 120)) > 150);
		// At the centre, red is low, so the green photo shows through the frame's opening.
		assertTrue(Color.red(result.getPixel(160, 120)) < 60);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// With exactly one saved photo, the home screen shows it alone in just_only_one.
		HomeComposePhoto home = Robolectric.setupActivity(HomeComposePhoto.class);
		assertEquals(View.VISIBLE, home.findViewById(R.id.just_only_one).getVisibility());
	}

	@Test
	public void cancelledAlbumSavesNothing() throws Exception {
		HandlePicActivity compose = fromAlbum(null);
		// A cancelled pick finishes the compose screen at once and writes nothing.
		assertTrue(compose.isFinishing());
		assertEquals(0, saved().length);
	}

	@Test
	public void withNoFrameAndNoPetThePhotoAloneIsSaved() throws Exception {
		File album = photo(new File(FileUtil.PHOTO_PATH + "/../album/p.jpg"), 200, 100, Color.BLUE);
		HandlePicActivity compose = fromAlbum(album);
		// where the photo's view sits on the screen does not move the photo in the saved picture
		compose.findViewById(R.id.album_image).offsetLeftAndRight(40);
		// The view is moved 40 px right and 30 px down, yet pixel (1, 1) of the result is still
		// blue and the width is still 200.
		compose.findViewById(R.id.album_image).offsetTopAndBottom(30);
		compose.findViewById(R.id.compose_btn).performClick();
		Bitmap result = BitmapFactory.decodeFile(saved()[0].getPath());
		assertEquals(200, result.getWidth());
		assertTrue(Color.blue(result.getPixel(1, 1)) > 200);

		// a photo that can't be saved gives no path
		String picked = album.getCanonicalPath();
		// File.delete fails on a folder that still holds files, so the saved picture goes first
		// and the PHOTO_PATH folder after it. With the folder gone, composePhoto has nowhere to
		// write and returns null.
		saved()[0].delete();
		new File(FileUtil.PHOTO_PATH).delete();
		assertNull(ImageUtil.composePhoto(compose, picked, null, null));
	}

	/**
	 * Reads the pixel at the middle of an ImageView's bitmap. The cast means the view must hold a
	 * BitmapDrawable.
	 */
	private static int centre(View view) {
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	@Test
	public void homeShowsTheGuidesOneAloneOrTheNewestFour() throws Exception {
		HomeComposePhoto home = Robolectric.setupActivity(HomeComposePhoto.class);
		LinearLayout strip = (LinearLayout) home.findViewById(R.id.photos_layout);
		// With no saved photos, the strip still has four children while just_only_one stays gone.
		assertEquals(4, strip.getChildCount());
		assertEquals(View.GONE, home.findViewById(R.id.just_only_one).getVisibility());

		photo(new File(FileUtil.PHOTO_PATH, "1000.jpg"), 50, 50, Color.BLACK);
		String folder = FileUtil.PHOTO_PATH;
		FileUtil.PHOTO_PATH = null; // not set yet: the screen falls back to the same folder
		home = Robolectric.setupActivity(HomeComposePhoto.class);
		// The static folder is restored as soon as the screen is built, so the files written below
		// and later tests use the real path.
		FileUtil.PHOTO_PATH = folder;
		assertNotNull(((ImageView) home.findViewById(R.id.just_only_one)).getDrawable());
		assertEquals(View.VISIBLE, home.findViewById(R.id.just_only_one).getVisibility());
		// With a single photo, the scrolling strip is hidden and only just_only_one is visible.
		assertEquals(View.GONE, home.findViewById(R.id.photos_scroll).getVisibility());

		int[] colors = { Color.RED, Color.GREEN, Color.BLUE, Color.WHITE };
		// Writes 2000.jpg to 2003.jpg, so five photos exist and the strip must choose four of
		// them.
		for (int i = 0; i < colors.length; i++) {
			photo(new File(FileUtil.PHOTO_PATH, (2000 + i) + ".jpg"), 50, 50, colors[i]);
		}
		home = Robolectric.setupActivity(HomeComposePhoto.class);
		strip = (LinearLayout) home.findViewById(R.id.photos_layout);
		assertEquals(4, strip.getChildCount());
		// newest first: 2003 (white) to 2000 (red); 1000 is left out
		assertEquals(Color.WHITE, centre(strip.getChildAt(0)));
		assertEquals(Color.RED, centre(strip.getChildAt(3)));
	}

	@Test
	public void petAnimationPlaysTheActionsFramesInOrderAndAMissingPackFails() throws Exception {
		File pack = pet("9");
		// The pack folder's path is all PetAnimation needs to read the XML and its images.
		PetAnimation animation = new PetAnimation(pack.getPath());
		AnimationDrawable drawable = animation.getAnimationDrawable();
		assertEquals(2, drawable.getNumberOfFrames());
		assertEquals(30, drawable.getFrame(0).getIntrinsicWidth());
		assertEquals(100, drawable.getDuration(0));
		assertEquals(200, drawable.getDuration(1));
		assertEquals(pack.getPath() + "/b.png", animation.getFramePath(1));
		// 300 is the sum of the two step durations, 100 + 200.
		assertEquals(300, animation.getAnimationDuration());
		// a step with only a duration shows frame 0; it defines no frame of its own
		AnimationPack parsed = AnimationParser.xmlToAnimation(pack.getPath());
		assertEquals(2, parsed.getFrameList().size());
		// The second step of action type 1 had only a duration, and it parses as frame id 0.
		assertEquals(0, parsed.getActionList().get(1).getActionItems().get(1).getFrameid());

		// A folder with no pack gives null instead of throwing.
		assertNull(AnimationParser.xmlToAnimation(pack.getPath() + "/none"));
		try {
			AnimationProvider.buildStandbyAnimation(404);
			// assertFalse throws an AssertionError, which is an Error rather than an Exception, so
			// it gets past the catch below and fails the test when no exception was thrown.
			assertFalse("a missing pack builds no animation", true);
		} catch (Exception expected) {
			assertEquals("AnimationDrawable is null", expected.getMessage());
		}
	}

	/**
	 * Fills in only outWidth and outHeight, the two values a bounds-only decode would give, and
	 * passes the side and pixel limits straight through.
	 */
	private static int sampleSize(int width, int height, int minSide, int maxPixels) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = width;
		options.outHeight = height;
		return ImageUtil.computeSampleSize(options, minSide, maxPixels);
	}

	@Test
	public void sampleSizeIsAPowerOfTwoUpToEightThenAMultipleOfEight() {
		// With both limits at -1, the photo is not scaled down.
		assertEquals(1, sampleSize(4000, 3000, -1, -1));
		// 4000 x 3000 is 12 million pixels. A sample size of 2 leaves 3 million, still above the
		// 1,000,000 limit, while 4 leaves 750,000, so 4 is expected.
		assertEquals(4, sampleSize(4000, 3000, -1, 1000000));
		assertEquals(4, sampleSize(3000, 3000, -1, 1000000));
		// A side limit of 500 on 4000 x 3000 gives 8, which would decode to 500 x 375.
		assertEquals(8, sampleSize(4000, 3000, 500, -1));
		// 11000 x 11000 is 121 million pixels. Even 8 leaves about 1.89 million, so the next step
		// past eight is the multiple 16, leaving about 472,000.
		assertEquals(16, sampleSize(11000, 11000, -1, 1000000));
		// the pixel limit wins over the side limit
		assertEquals(16, sampleSize(11000, 11000, 5000, 1000000));
	}
}
