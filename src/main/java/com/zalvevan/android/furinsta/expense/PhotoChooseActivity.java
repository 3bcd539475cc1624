package com.zalvevan.android.furinsta.expense;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

// SKELETON: compile-only placeholder, to be written for real.
public class PhotoChooseActivity extends Activity {
	public static boolean flag;
	public static Handler handler = new Handler(Looper.getMainLooper());
}
