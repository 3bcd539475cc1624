package com.zalvevan.android.furinsta.IkintaiCalendar;

import android.content.Context;

/** Screen measures for the calendar screen and its card. */
public class ScreenUtils {

	/** Density-independent pixels to pixels of this screen, rounded. */
	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The screen width in pixels. */
	public static int getScreenW(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
