package com.zalvevan.android.furinsta.IkintaiCalendar;

import android.content.Context;

import com.zalvevan.android.furinsta.customizeview.HistogramView;

/** Screen measures for the calendar screen and its card. */
public class ScreenUtils {

	/** Density-independent pixels to pixels of this screen, rounded. */
	public static int dp2px(Context context, float dp) {
		return HistogramView.dip2px(context, dp);
	}

	/** The screen width in pixels. */
	public static int getScreenW(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
