package com.dordazo.product.photo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	/**
	 * -1: no connected network; 0: a mobile connection through a WAP APN, which needs the carrier
	 * proxy; 1: another mobile connection; 2: any other connection, such as Wi-Fi.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Having no service and having no active network both give -1.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			String apn = info.getExtraInfo();
			// The check ignores case: any APN name containing wap gives 0.
			return apn != null && apn.toLowerCase().contains("wap") ? 0 : 1;
		}
		return 2;
	}
}
