/*
 * Wraps android.util.Log with a fixed tag. getLogger builds a new instance on every call. d logs
 * at debug level, and both e and error log at error level.
 */
package com.dordazo.product.photo.util;

import android.util.Log;

import java.io.Serializable;

/**
 * A tagged logger over android.util.Log.
 */
public class MyLogger implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String mTag;

	private MyLogger(String tag) {
		mTag = tag;
	}

	public static MyLogger getLogger(String tag) {
		return new MyLogger(tag);
	}

	public void d(String msg) {
		Log.d(mTag, msg);
	}

	public void e(String msg) {
		Log.e(mTag, msg);
	}

	public void error(String msg) {
		Log.e(mTag, msg);
	}
}
