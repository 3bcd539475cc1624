package com.zalvevan.android.furinsta.IkintaiCalendar;

import android.content.Context;

// SKELETON: compile-only placeholder, to be written for real.
public class ScreenUtils {
	public static int dp2px(Context context, float dp) { return (int) dp; }
	public static int getScreenW(Context context) { return 0; }
}
