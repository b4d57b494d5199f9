package com.dordazo.product.photo.dispatcher;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dordazo.product.photo.GlobalApplication;

/**
 * Brings the download events from the download thread to the main thread, and hands them to the
 * listeners registered with the event controller.
 */
public class Dispatcher extends Handler {
	public Dispatcher() {
		// Bound to the main looper, so handleMessage runs on the main thread whatever thread posts
		// to it.
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that are not download events are dropped.
		if (DispatcherEventEnum.isDownloadLEvent(msg)) {
			GlobalApplication.getInstance().getEventController().handleDownloadEvent(msg);
		}
	}
}
