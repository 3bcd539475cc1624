package com.zalvevan.android.core.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

/**
 * A loopj client for one upload or download. Each call gets its own, since callers add headers to
 * it (a download's Content-Type would otherwise replace the multipart type of a later upload).
 */
public class AsyncHttpCilentUtil {

	public static AsyncHttpClient getInstance(Context context) {
		return new AsyncHttpClient();
	}
}
