package com.dordazo.product.photo.util;

import android.content.Context;
import android.os.Environment;

import com.dordazo.product.photo.model.FrameImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The app's folders on the SD card and the file work done in them.
 */
public class FileUtil {
	/** Composed photos; null until createZKPhotoFolder. */
	public static String PHOTO_PATH;
	/** Downloaded data: frames, pets, icons and the update APK. */
	public static String LOCAL_PATH;
	/** One folder a frame, as ImageUtil.getFrame lists them. */
	public static String PHOTO_FRAME;
	/** Cover images of the shop's frames. */
	public static String PHOTO_FRAME_ICON;
	public static String PHOTO_APK;
	public static String BIGHEADFRAME_BASEPATH;

	public static void createZKPhotoFolder(Context context) {
		// Paths are rebuilt on every call, from the external storage root as it is now.
		String root = Environment.getExternalStorageDirectory().getPath();
		PHOTO_PATH = root + File.separator + "ZKPhoto";
		LOCAL_PATH = root + File.separator + ".ZkFullData";
		PHOTO_FRAME = LOCAL_PATH + "/photo/frame";
		PHOTO_FRAME_ICON = LOCAL_PATH + "/photo/icon";
		PHOTO_APK = LOCAL_PATH + "/apk";
		BIGHEADFRAME_BASEPATH = LOCAL_PATH + "/photo/bighead";
		for (String path : new String[] { PHOTO_PATH, PHOTO_FRAME, PHOTO_FRAME_ICON, PHOTO_APK,
				BIGHEADFRAME_BASEPATH, LOCAL_PATH + "/pet" }) {
			createFolder(path);
		}
	}

	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void createFolder(String path) {
		File folder = new File(path);
		// The result of mkdirs is ignored. A failure shows up only when something is written
		// there.
		if (!folder.exists()) {
			folder.mkdirs();
		}
	}

	public static void copyFile(String from, String to) throws IOException {
		InputStream in = new FileInputStream(from);
		try {
			// copy closes the output stream, and the input is closed here.
			copy(in, new FileOutputStream(to));
		} finally {
			in.close();
		}
	}

	/** Unpacks every entry of the zip under folder; an entry that would land outside it fails. */
	public static void unZipSource(String zip, String folder) throws IOException {
		// The trailing separator matters: with base ".../frame/", an entry resolving to
		// ".../frame2/x" is rejected.
		String base = new File(folder).getCanonicalPath() + File.separator;
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zip));
		try {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File target = new File(folder, entry.getName());
				// Names with ".." or absolute names fail before they are written. Entries already
				// unpacked stay.
				if (!target.getCanonicalPath().startsWith(base)) {
					throw new IOException("zip entry outside its folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					// Parent folders are made here, because a zip may list files without folder
					// entries.
					target.getParentFile().mkdirs();
					// copy closes only the file stream, so zis stays open for the next entry.
					copy(zis, new FileOutputStream(target));
				}
			}
		} finally {
			zis.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			out.close();
		}
	}

	/** Whether the frame's downloaded file (or, for a zip, its folder) is on the card. */
	public static boolean checkFileExistOrNot(FrameImpl frameImpl) {
		// True for either a file or a folder at that path.
		return new File(frameImpl.getAbsoluteSavePath()).exists();
	}

	public static long getFileSize(File file) {
		return file.length();
	}
}
