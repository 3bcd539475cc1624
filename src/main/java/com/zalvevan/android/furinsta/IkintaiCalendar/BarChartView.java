package com.zalvevan.android.furinsta.IkintaiCalendar;

import android.content.Context;
import android.view.View;

// SKELETON: compile-only placeholder, to be written for real.
public class BarChartView extends View {
	public BarChartView(Context context) {
		super(context);
	}

	public void setScreenW(int w) { }
	public void setScreenH(int h) { }
	public void setItems(BarChartItemBean[] items) { }

	public static class BarChartItemBean {
		public BarChartItemBean(String label, float value, int color) { }
	}
}
