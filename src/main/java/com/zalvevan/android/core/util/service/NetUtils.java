package com.zalvevan.android.core.util.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network check used before each server call.
 */
public class NetUtils {

	/** True when there is an active network that is available. */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conMan.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}
}
