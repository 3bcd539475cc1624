package com.zalvevan.android.core.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

/**
 * The one loopj client shared by every upload and download.
 */
public class AsyncHttpCilentUtil {
	private static AsyncHttpClient client;

	public static synchronized AsyncHttpClient getInstance(Context context) {
		if (client == null) {
			client = new AsyncHttpClient();
		}
		return client;
	}
}
