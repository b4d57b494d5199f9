/*
 * Shows the given text as a short Toast; call it from a Looper thread such as the main thread.
 */
package com.dordazo.product.photo.util.wsw_util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtl {

	public static void makeToast(Context context, String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

}
