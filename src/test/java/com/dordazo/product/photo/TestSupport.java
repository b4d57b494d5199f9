/*
 * Holds the helpers the tests share. newStart puts the phone, the portal and the app's static
 * fields back to a fresh start before a test. waitFor lets asynchronous work settle by running the
 * main looper. texts and rows flatten what a screen or list shows into comparable strings.
 */
package com.dordazo.product.photo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dordazo.product.photo.download.DownloadTask;
import com.dordazo.product.photo.download.Downloader;
import com.dordazo.product.photo.model.FrameImpl;
import com.dordazo.product.photo.util.wsw_util.FrameInfoDatabase;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/**
 * What the tests share: a phone with an SD card, the portal stand-in as shipped, the app's static
 * state as a new start has it, and reading what a screen shows.
 */
public class TestSupport {
	public static void newStart() throws Exception {
		// The external storage state is set to mounted before anything reads it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PortalServer.start();
		// reset reloads the frames and clears what was paid, bought and sent.
		PortalServer.reset(new File("stubs/portal"));
		// Dropping the database singleton makes the next getInstance build one for this test's
		// application.
		FrameInfoDatabase.mInstance = null;
		setStatic(Downloader.class, "mInstanse", null);
		setStatic(Downloader.class, "isHasRunningTask", false);
		for (DownloadTask task : BindingContainer.getInstance().getDownloadTaskList()) {
			BindingContainer.getInstance().removeDownloadTask(task);
		}
		GlobalApplication.gAllFrameImpls = new ArrayList<FrameImpl>();
		GlobalApplication.gHotFrameImpls = new ArrayList<FrameImpl>();
		GlobalApplication.gDeletedFrameImpls = new ArrayList<FrameImpl>();
		GlobalApplication.curAllPageNo = 1;
		GlobalApplication.curHotPageNo = 1;
		GlobalApplication.bLogin = false;
	}

	/**
	 * getDeclaredField finds only fields declared on that exact class, and setAccessible opens
	 * private ones. The null receiver works because the field is static.
	 */
	public static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds of idle plus a 20 ms sleep, so posted callbacks run between checks. A
		// final idle and check decide the result.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** The texts a person sees in the view, buttons in brackets. */
	public static String texts(View view) {
		StringBuilder texts = new StringBuilder();
		collect(view, texts);
		// Each piece is added with a leading space that trim removes, so a label Red followed by a
		// button Buy reads "Red [Buy]".
		return texts.toString().trim();
	}

	/** The texts of each row of the list, its footer included. */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// A list with no adapter gives no rows. getView is given a null convertView, so each row
		// view is built fresh.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add(texts(adapter.getView(i, null, list)));
		}
		return rows;
	}

	private static void collect(View view, StringBuilder texts) {
		// Invisible and gone views are both skipped, together with everything inside them.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ViewFlipper) {
			ViewFlipper flipper = (ViewFlipper) view;
			// Only the flipper's displayed child counts.
			collect(flipper.getChildAt(flipper.getDisplayedChild()), texts);
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Button extends TextView, so a button is caught here and only its brackets set it
			// apart.
			boolean button = view instanceof Button;
			texts.append(button ? " [" : " ").append(((TextView) view).getText()).append(button ? "]" : "");
		}
		// ListView children are skipped here, because rows() reads list rows through the adapter
		// instead.
		if (view instanceof ViewGroup && !(view instanceof ListView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
