/*
 * Static helpers for the photo feature, all working on Android Bitmap objects or on files under
 * FileUtil's local paths. One group picks a downsampling factor from decoded bounds. Another
 * resizes, crops or stretches a bitmap to pixel sizes looked up from
 * GlobalSettingParameter.SCREEN_WIDTH or DENSITY. Two methods build the frame and pet picker lists
 * by scanning folders for icon.png. composePhoto decodes a photo, draws a stretched frame and an
 * optional pet image over it, and writes a JPEG, returning its path or null. Several resize
 * methods recycle their input, so callers must drop that reference afterwards.
 */
package com.dordazo.product.photo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.Log;

import com.dordazo.product.photo.GlobalSettingParameter;
import com.dordazo.product.photo.model.GalleryImage;
import com.dordazo.product.photo.model.PetInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageUtil {

	static final MyLogger logger = MyLogger.getLogger("ImageUtil");

	/**
	 * Takes the raw factor from computeInitialSampleSize and rounds it up so decoding uses a
	 * coarser step, never a finer one.
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);

		int roundedSize;
		// Small factors go up to the next power of two, for example 5 becomes 8 and 3 becomes 4.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			// Larger factors go up to a multiple of 8, for example 12 gives (12+7)/8*8 = 16.
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	/**
	 * Needs options.outWidth/outHeight already filled, typically by a bounds-only decode; -1
	 * disables either limit.
	 */
	public static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength,
			int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// Smallest factor that keeps the pixel count under the limit, for example 4000x3000 with
		// 1,000,000 max gives ceil(sqrt(12)) = 4.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		// Largest factor that still keeps the shorter side at or above minSideLength; 128 stands
		// in when there is no side limit.
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));

		// When both limits conflict, the pixel limit wins.
		if (upperBound < lowerBound) {
			return lowerBound;
		}
		// With no limits at all the image is decoded at full size.
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}
	/**
	 * Center-crops and scales bm to a fixed thumbnail size chosen by screen width, falling back to
	 * 150x240 for unlisted widths. bm is recycled, so the caller must not touch it afterwards.
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap getGridThumbnail(Bitmap bm){
		int width = 150;
		int height = 240;
		if(GlobalSettingParameter.SCREEN_WIDTH == 540){
			width = 180;
			height = 300;
		}else if(GlobalSettingParameter.SCREEN_WIDTH == 640){
			width = 210;
			height = 300;
		}else if(GlobalSettingParameter.SCREEN_WIDTH == 720){
			width = 240;
			height = 350;
		}else if(GlobalSettingParameter.SCREEN_WIDTH == 800){
			width = 265;
			height = 410;
		}else if(GlobalSettingParameter.SCREEN_WIDTH == 240){
			width = 80;
			height = 100;
		}else if(GlobalSettingParameter.SCREEN_WIDTH == 320){
			width = 107;
			height = 152;
		}
		// extractThumbnail scales to cover the target box and crops the center, so the aspect
		// ratio is kept.
		Bitmap b = ThumbnailUtils.extractThumbnail(bm, width, height); 
		bm.recycle();
		return b;
	}
	
	/**
	 * Stretches bm to a square whose side depends on DENSITY: 184 for 2, 69 for 0.75 or 1,
	 * otherwise 138; bm is recycled.
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap scaleBitmapToSquare(Bitmap bm){
		int oldWidth = bm.getWidth();
		int oldHeight = bm.getHeight();
		int newWidht = 138;
		int newHeight = 138;
		if(GlobalSettingParameter.DENSITY == 2){
			newWidht = 184;
			newHeight = 184;
		}else if(GlobalSettingParameter.DENSITY == 0.75){
			newWidht = 69;
			newHeight = 69;
		}else if(GlobalSettingParameter.DENSITY == 1){
			newWidht = 69;
			newHeight = 69;
		}
		Matrix matrix = new Matrix();
		// Width and height scale independently, so non-square input is distorted rather than
		// cropped.
		float scaleWidth = (float)newWidht / oldWidth;
		float scaleHeight = (float)newHeight / oldHeight;
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, oldWidth, oldHeight, matrix,
                true);
		bm.recycle();
		return bitmap;
	}
	
	/**
	 * Scales bm uniformly so its width becomes three quarters of the screen width, then recycles
	 * bm.
	 */
	public static Bitmap scaleBitmapToThreeQuarterWidth(Bitmap bm){
		int oldWidth = bm.getWidth();
		int oldHeight = bm.getHeight();
		// Integer division runs first, for example 720/4*3 = 540; a 1080-wide bitmap then gets
		// factor 0.5 on both axes.
		int newWidth = GlobalSettingParameter.SCREEN_WIDTH / 4 * 3;
		Matrix matrix = new Matrix();
		float scaleHeight = (float)newWidth / oldWidth;
		matrix.postScale(scaleHeight, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, oldWidth, oldHeight, matrix,
                true);
		bm.recycle();
		return bitmap;
	}
	
	/**
	 * Decodes a full-size image file, returning null when decoding fails or throws.
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap getBitmapFromFile(String aFileName) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			opts.inDither = false;
			// RGB_565 uses two bytes per pixel and has no alpha channel.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeFile(aFileName,opts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}
	
	/**
	 * Same crop-and-scale as getGridThumbnail but with the larger compose sizes (default 234x326);
	 * bm is recycled.
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap getComposeThumbnail(Bitmap bm){
		int width = 234;
		int height = 326;
		if(GlobalSettingParameter.SCREEN_WIDTH == 540){
			width = 180;
			height = 300;
		}else if(GlobalSettingParameter.SCREEN_WIDTH == 640){
			width = 210;
			height = 300;
		}else if(GlobalSettingParameter.SCREEN_WIDTH == 720){
			width = 240;
			height = 350;
		}else if(GlobalSettingParameter.SCREEN_WIDTH == 800){
			width = 445;
			height = 688;
		}else if(GlobalSettingParameter.SCREEN_WIDTH == 240){
			width = 110;
			height = 160;
		}else if(GlobalSettingParameter.SCREEN_WIDTH == 320){
			width = 131;
			height = 183;
		}
		Bitmap b = ThumbnailUtils.extractThumbnail(bm, width, height); 
		bm.recycle();
		return b;
	}
	
	/**
	 * Stretches bm to the same per-screen sizes as getComposeThumbnail without keeping the aspect
	 * ratio.
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap scaleBitmapBig(Bitmap bm){
		int oldWidth = bm.getWidth();
		int oldHeight = bm.getHeight();
		int newWidht = 234;
		int newHeight = 326;
		if(GlobalSettingParameter.SCREEN_WIDTH == 540){
			newWidht = 180;
			newHeight = 300;
		}else if(GlobalSettingParameter.SCREEN_WIDTH == 640){
			newWidht = 210;
			newHeight = 300;
		}else if(GlobalSettingParameter.SCREEN_WIDTH == 720){
			newWidht = 240;
			newHeight = 350;
		}else if(GlobalSettingParameter.SCREEN_WIDTH == 800){
			newWidht = 445;
			newHeight = 688;
		}else if(GlobalSettingParameter.SCREEN_WIDTH == 240){
			newWidht = 110;
			newHeight = 160;
		}else if(GlobalSettingParameter.SCREEN_WIDTH == 320){
			newWidht = 131;
			newHeight = 183;
		}
		Matrix matrix = new Matrix();
		float scaleWidth = (float)newWidht / oldWidth;
		float scaleHeight = (float)newHeight / oldHeight;
		matrix.postScale(scaleWidth, scaleHeight);
		// The input bitmap is left alive here; only the new bitmap is returned.
		return Bitmap.createBitmap(bm, 0, 0, oldWidth, oldHeight, matrix,
                true);
	}
	
	/**
	 * Decodes with default options and full resolution; returns null if the file cannot be
	 * decoded.
	 */
	public static Bitmap getLoacalBitmap(String url) {
	    return BitmapFactory.decodeFile(url);
	}
	
	/**
	 * Builds the frame picker list from the subfolders of the frame directory. An empty list
	 * results when the folder is missing, empty, or anything throws.
	 */
	public static List<GalleryImage> getFrame(Context context){
		List<GalleryImage> list = null;
		try{
			String src = FileUtil.LOCAL_PATH + File.separator + "photo" + File.separator + File.separator + "frame";
			File f = new File(src);
			File[] files = f.listFiles();
			List<GalleryImage> list1 = new ArrayList<GalleryImage>();
			// The "0" cancel entry is added only when the folder has entries, and always stays
			// first.
			if(files != null && files.length != 0){
				GalleryImage pc = new GalleryImage(src + File.separator + "cancel_frame.png",  "0");
				list1.add(pc);
				GalleryImage pc1 = null;
				for(File file : files){
					// Each subfolder needs its own icon.png to be listed; its folder name becomes
					// the entry id. Order follows listFiles, which is unspecified.
					if(file.listFiles() != null && file.isDirectory()){
						String iconP = file.getPath() + "/icon.png";
						File iconFile = new File(iconP);
						if(iconFile.exists()){
							pc1 = new GalleryImage(iconP,  file.getName());
							// getTagName is called twice; the tag is set only when it is
							// non-empty.
							if(!TextUtils.isEmpty(StringUtil.getTagName(file.getPath())))
								pc1.setTagName(StringUtil.getTagName(file.getPath()));
							list1.add(pc1);
						}
					}
				}
			}
			list = list1;
		}catch(Exception e){
			e.printStackTrace();
			list = new ArrayList<GalleryImage>();
		}
		return list;
	}
	/**
	 * Same scan as getFrame but over the pet folder, giving one entry per pet subfolder with an
	 * icon.png.
	 */
	public static List<GalleryImage> getPetInfo(Context context){
		List<GalleryImage> list = null;
		try{
			String src = FileUtil.LOCAL_PATH + File.separator + "pet" + File.separator ;
			File f = new File(src);
			File[] files = f.listFiles();
			List<GalleryImage> list1 = new ArrayList<GalleryImage>();
			if(files != null && files.length != 0){
				// The cancel entry reuses the frame folder's cancel_frame.png image.
				GalleryImage pc = new GalleryImage(FileUtil.LOCAL_PATH + File.separator + "photo" + File.separator + File.separator + "frame" + File.separator + "cancel_frame.png",  "0");
				list1.add(pc);
				GalleryImage pc1 = null;
				for(File file : files){
					if(file.listFiles() != null && file.isDirectory()){
						String iconP = file.getPath() + "/icon.png";
						File iconFile = new File(iconP);
						if(iconFile.exists()){
							pc1 = new GalleryImage(iconP,  file.getName());
							if(!TextUtils.isEmpty(StringUtil.getTagName(file.getPath())))
								pc1.setTagName(StringUtil.getTagName(file.getPath()));
							list1.add(pc1);
						}
					}
				}
			}
			list = list1;
		}catch(Exception e){
			e.printStackTrace();
			list = new ArrayList<GalleryImage>();
		}
		return list;
	}
	
	

 	/**
 	 * Produces a new JPEG under FileUtil.PHOTO_PATH named by the current time in milliseconds, and
 	 * returns its path, or null if decoding or writing fails.
 	 */
 	public static String composePhoto(Context mContext, String photoTmpPath, String localFramePath, PetInfo petInfo) {
 		File photoFile = new File(photoTmpPath);
 		String photoShowPath = FileUtil.PHOTO_PATH + File.separator + System.currentTimeMillis() + ".jpg";
 		File photoShowFile = new File(photoShowPath);
 		long photoSize;
 		try {
 			photoSize = FileUtil.getFileSize(photoFile);
 			
 			logger.d("GX --- photoSize = " + photoSize);
 			Bitmap photoBitmap = null;
 			// Files over 100,000 bytes are downsampled to limit memory.
 			if (photoSize > 1000*100) {
 				BitmapFactory.Options options = new BitmapFactory.Options();
 				// Integer division happens before the square root, for example 900,000 bytes gives
 				// sqrt(9)+2 = 5.
 				options.inSampleSize = (int) (Math.sqrt(photoSize/(100*1000)))+2; 
 				photoBitmap = BitmapFactory.decodeFile(photoTmpPath, options);
 				logger.d("GX --- Math.sqrt((photoSize) / (100*1000)) = " + Math.sqrt((photoSize/(100*1000))));
 				logger.d("GX --- options.inSampleSize = " + options.inSampleSize);
 			} else {
 			 photoBitmap = BitmapFactory.decodeFile(photoTmpPath);
 			}
 			// A file that cannot be decoded yields null before any output is created.
 			if(photoBitmap == null){
 				return null;
 			}
 			int photoWidth = photoBitmap.getWidth(); 
 			int photoHeight = photoBitmap.getHeight();


 			logger.d("");
 			// 创建一个相同大小的画布
 			Bitmap newBitmap = Bitmap.createBitmap(photoWidth, photoHeight,
 					Bitmap.Config.ARGB_8888);
 			// The canvas is a fresh ARGB_8888 bitmap sized to the decoded, possibly downsampled,
 			// photo.
 			Canvas cv = new Canvas(newBitmap);

 			
 			// The photo fills the canvas, which has its size.
 			cv.drawBitmap(photoBitmap, 0, 0, null);
 			
 			
 			// The photo pixels are already on the canvas, so its source bitmap can be freed early.
 			if (photoBitmap != null && !photoBitmap.isRecycled()) {
 				photoBitmap.recycle();
 			}
 			if (localFramePath != null) {
 				Bitmap frameBitmap = BitmapFactory.decodeFile(localFramePath);
 				// The frame is stretched to exactly the photo's size so it covers the whole image.
 				Bitmap appropriateFrameBitmap = zoomBitmap(frameBitmap, photoWidth, photoHeight);
 				// 绘制相框
 				cv.drawBitmap(appropriateFrameBitmap, 0, 0, null);
 				if (frameBitmap != null && !frameBitmap.isRecycled()) {
 					frameBitmap.recycle();
 				}
 				if (appropriateFrameBitmap != null
 						&& !appropriateFrameBitmap.isRecycled()) {
 					appropriateFrameBitmap.recycle();
 				}
 			}
 			if (petInfo != null && petInfo.petPath != null) {
 				Bitmap petBitmap = BitmapFactory.decodeFile(petInfo.petPath);
 				// The pet is drawn last, on top of the frame, at its stored x/y offset in the
 				// canvas's pixels.
 				cv.drawBitmap(petBitmap, petInfo.x, petInfo.y, null);
 				if (petBitmap != null && !petBitmap.isRecycled()) {
 					petBitmap.recycle();
 				}
 			}
 			
	 		//save all clip
			cv.save(Canvas.ALL_SAVE_FLAG);
			cv.restore();
 			try {
 				// 保存图片
 				BufferedOutputStream bos = new BufferedOutputStream(
 						new FileOutputStream(photoShowFile));
 				try {
 					// Quality 80 JPEG; any alpha from the canvas is dropped in this format.
 					newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
 					bos.flush();
 				} finally {
 					// The stream is closed even when compress or flush throws.
 					bos.close();
 				}

 				if (newBitmap != null && !newBitmap.isRecycled()) {
 					newBitmap.recycle();
 				}

 			} catch (Exception e) {
 				// A write failure returns null, though a partly written file may remain.
 				Log.e("ImageUtil",e.getMessage());
 				return null;
 			}
 		} catch (Exception e) {
 			e.printStackTrace();
 			return null;
 		}
 		// null above when composing or saving failed
 		return photoShowPath;
 	}
 	
 	/**
     * 缩放Bitmap图片
     */
    public static Bitmap   zoomBitmap(Bitmap bitmap,int w,int h)
    {
        // Stretches bitmap to exactly w x h, for example 400x600 to 800x900 scales by 2.0 and 1.5;
        // the input is not recycled.
        int   width   =  bitmap.getWidth();
        int   height  =  bitmap.getHeight();
        Matrix   matrix   =   new  Matrix();
        float scaleWidht=((float)w/width);
        float scaleHeight=((float)h/height);
        matrix.postScale(scaleWidht, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0 , 0 ,width,height,matrix, true );
    }
}
