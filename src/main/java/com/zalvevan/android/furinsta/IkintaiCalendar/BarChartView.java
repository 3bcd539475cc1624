package com.zalvevan.android.furinsta.IkintaiCalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A bar chart of a month's totals: one bar per item, scaled to the largest value, with the value
 * above the bar and the label below it. Its size is the one given by setScreenW and setScreenH.
 * The background is opaque, so a chart added over an earlier one hides it.
 */
public class BarChartView extends View {

	private int screenW;
	private int screenH;
	private BarChartItemBean[] items = new BarChartItemBean[0];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BarChartView(Context context) {
		super(context);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(ScreenUtils.dp2px(context, 11));
	}

	public void setScreenW(int w) {
		screenW = w;
		requestLayout();
	}

	public void setScreenH(int h) {
		screenH = h;
		requestLayout();
	}

	public void setItems(BarChartItemBean[] items) {
		this.items = items == null ? new BarChartItemBean[0] : items;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(screenW, screenH);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		if (items.length == 0) {
			return;
		}
		float text = paint.getTextSize();
		float top = text * 2;
		float bottom = getHeight() - text * 2;
		float max = 0;
		for (BarChartItemBean item : items) {
			max = Math.max(max, item.value);
		}
		float slot = (float) getWidth() / items.length;
		for (int i = 0; i < items.length; i++) {
			BarChartItemBean item = items[i];
			float center = slot * i + slot / 2;
			float height = max > 0 ? (bottom - top) * item.value / max : 0;
			paint.setColor(item.color);
			canvas.drawRect(center - slot / 4, bottom - height, center + slot / 4, bottom, paint);
			paint.setColor(Color.DKGRAY);
			canvas.drawText(number(item.value), center, bottom - height - text / 2, paint);
			canvas.drawText(item.label, center, getHeight() - text / 2, paint);
		}
		canvas.drawLine(0, bottom, getWidth(), bottom, paint);
	}

	/** 8 as "8", 7.5 as "7.5", 23.333 as "23.33". */
	private static String number(float value) {
		float rounded = Math.round(value * 100) / 100f;
		return rounded == (int) rounded ? String.valueOf((int) rounded) : String.valueOf(rounded);
	}

	/** One bar: its label, its value and its colour. */
	public static class BarChartItemBean {
		final String label;
		final float value;
		final int color;

		public BarChartItemBean(String label, float value, int color) {
			this.label = label;
			this.value = value;
			this.color = color;
		}
	}
}
