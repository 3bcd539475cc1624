package com.zalvevan.android.furinsta.expense;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

// SKELETON: compile-only placeholder, to be written for real.
public class PhotoChooseActivity extends Activity {
	public static boolean flag;
	// SavePhoto.downloadFile sends every finished download here, so it exists from class load.
	public static Handler handler = new Handler(Looper.getMainLooper());
}
