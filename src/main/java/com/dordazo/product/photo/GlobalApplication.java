package com.dordazo.product.photo;

import android.app.Application;
import android.content.Context;

import com.dordazo.product.photo.dispatcher.Dispatcher;
import com.dordazo.product.photo.event.EventController;
import com.dordazo.product.photo.event.EventControllerImpl;
import com.dordazo.product.photo.model.FrameImpl;
import com.dordazo.product.photo.util.FileUtil;
import com.dordazo.product.photo.util.SystemUtil;

import java.util.ArrayList;

/**
 * Application state shared by the screens: the frame lists of the shop, their page counters, the
 * sign-in flag, and the one event controller and dispatcher of the download events.
 */
public class GlobalApplication extends Application {
	/**
	 * Set in onCreate; null until the Application has been created.
	 */
	private static GlobalApplication mInstance;
	public static Context mContext;
	/**
	 * Empty until onCreate reads the version.
	 */
	public static String version = "";
	public static String Imei = "";
	public static String Imsi = "";
	public static boolean bLogin = false;
	public static boolean isAllFrameChanged = false;
	public static boolean isHotFrameChanged = false;
	/**
	 * Page numbers start at 1. The size fields follow the list lengths after each append.
	 */
	public static int curAllPageNo = 1;
	public static int curHotPageNo = 1;
	public static int curAllFrameSize = 0;
	public static int curHotFrameSize = 0;
	public static ArrayList<FrameImpl> gAllFrameImpls = new ArrayList<FrameImpl>();
	public static ArrayList<FrameImpl> gHotFrameImpls = new ArrayList<FrameImpl>();
	public static ArrayList<FrameImpl> gDeletedFrameImpls = new ArrayList<FrameImpl>();

	private EventController mEventController;
	private Dispatcher mDispatcher;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		mContext = this;
		version = SystemUtil.getVersion(this);
		FileUtil.createZKPhotoFolder(this);
		SystemUtil.getPhoneInfo(this);
	}

	public static GlobalApplication getInstance() {
		return mInstance;
	}

	/**
	 * Built on first use. The lock makes the download thread and the main thread share one
	 * instance.
	 */
	public synchronized EventController getEventController() {
		if (mEventController == null) {
			mEventController = new EventControllerImpl(this);
		}
		return mEventController;
	}

	public synchronized Dispatcher getDispatcher() {
		if (mDispatcher == null) {
			// The Dispatcher binds the main looper itself, so it can be created from any thread.
			mDispatcher = new Dispatcher();
		}
		return mDispatcher;
	}

	/**
	 * Appends a page of the "all" list as a new list and updates its size. The list that an adapter
	 * shows stays as it is until the main thread hands it the new one.
	 */
	public static void putImplsIntoAllFrameImpls(ArrayList<FrameImpl> impls) {
		// The list is replaced, never changed in place, so an earlier reference keeps its old
		// length. With 20 frames plus a page of 10, a new list of 30 is stored and curAllFrameSize
		// becomes 30.
		ArrayList<FrameImpl> longer = new ArrayList<FrameImpl>(gAllFrameImpls);
		longer.addAll(impls);
		gAllFrameImpls = longer;
		curAllFrameSize = gAllFrameImpls.size();
	}

	/**
	 * Appends a page of the recommended list as a new list and updates its size. The list that an
	 * adapter shows stays as it is until the main thread hands it the new one.
	 */
	public static void putImplsIntoHotFrameImpls(ArrayList<FrameImpl> impls) {
		// Same copy-then-swap as the "all" list: 20 frames plus a page of 10 give a new list of 30
		// and a size of 30.
		ArrayList<FrameImpl> longer = new ArrayList<FrameImpl>(gHotFrameImpls);
		longer.addAll(impls);
		gHotFrameImpls = longer;
		curHotFrameSize = gHotFrameImpls.size();
	}
}
