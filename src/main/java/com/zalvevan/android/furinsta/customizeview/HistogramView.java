/*
 * Draws an animated bar chart directly onto the canvas: two axis lines, horizontal grid lines with
 * y labels, x labels, then one filled bar per progress value, optionally captioned with its
 * number. Callers pass geometry and data through the setters (height, width, top offset, y
 * maximum, labels, colours, caption flags) before the first draw, since onDraw reads the label
 * arrays unguarded. setProgress then starts a one-second animation whose frames raise every bar
 * from zero to its target and request a redraw. All positions are raw pixel offsets.
 */
package com.zalvevan.android.furinsta.customizeview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HistogramView extends View {
	/* 直方图的y轴长度 */
	private int height;
	/* 直方图的X轴长度 */
	private int width;
	/* y轴刻度值 */
	private String[] ySteps;
	/* 画坐标轴画笔 */
	private Paint xLinePaint;
	/* 画坐标值画笔 */
	private Paint titlePaint;
	/* 画横线画笔 */
	private Paint hLinePaint;
	/* x轴刻度值 */
	private String[] xValues;
	/* y轴上升最大值 */
	private int ymaxValue;
	/* 图表顶部的y偏移 */
	private int lineYDistance;
	/* 直方图动画 */
	private HistogramAnimation ani;
	/* 直方图颜色 */
	private int[]paintColor;
	/* 直方图进展 */
	private int []progress;
	/**
	 * Per-bar caption flags: an entry equal to TRUE (1) draws that bar's number above it, so there
	 * must be one entry per bar.
	 */
	private int []text;
	/* 动画中的直方图进展 */
	private int []aniProgress;
	
	private Paint paint;

	private final int TRUE = 1;

	public HistogramView(Context context) {
		super(context);
		init(context, null);
	}

	public HistogramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Creates the 1000 ms animation and the paints once per view; onDraw reuses them.
	 */
	private void init(Context context, AttributeSet attrs) {
		ani = new HistogramAnimation();
		ani.setDuration(1000);
		xLinePaint = new Paint();
		hLinePaint = new Paint();
		titlePaint = new Paint();
		paint = new Paint();

		xLinePaint.setColor(Color.DKGRAY);
		hLinePaint.setColor(Color.LTGRAY);
		titlePaint.setColor(Color.BLACK);
	}
	
	public void setText(int []text)
	{
		this.text = text;
		this.postInvalidate();
	}

	/**
	 * Starts every drawn value at zero and runs the animation, so bars grow up from the axis;
	 * paintColor and text must hold at least progress.length entries.
	 */
	public void setProgress(int[] progress) {
		aniProgress = new int[progress.length];
		for (int j = 0; j < aniProgress.length; j++) {
			aniProgress[j] = 0;
		}
		this.progress = progress;
		startAnimation(ani);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		dip2px(getContext(), 50);
		dip2px(getContext(), 10);
		dip2px(getContext(), 50);
		dip2px(getContext(), 320);

		// Fixed pixel layout: the y axis runs at x=50 from y=10 down to height, and the x axis
		// runs along y=height up to width-10.
		canvas.drawLine(50, 10, 50, height,
				xLinePaint);
		canvas.drawLine(50, height, width - 10, height,
				xLinePaint);

		int noThirdRelative = height - lineYDistance;
		// 横线间隔数
		int intervalsCount = ySteps.length - 1;
		// Integer spacing between grid lines: height 400 and lineYDistance 40 give 360, and five y
		// steps give four intervals of 90; fewer than two steps divides by zero.
		int perHeight = noThirdRelative / intervalsCount;

		hLinePaint.setTextAlign(Align.CENTER);
		for (int i = 0; i < intervalsCount; i++) {
			// 横线
			canvas.drawLine(50, lineYDistance + i * perHeight, width
					- 10, lineYDistance + i * perHeight, hLinePaint);
		}

		titlePaint.setTextAlign(Align.RIGHT);
		titlePaint.setTextSize(20);
		titlePaint.setAntiAlias(true);
		titlePaint.setStyle(Style.FILL);

		// ySteps[0] sits on the top line, so labels should run from largest to smallest; they are
		// right-aligned to end at x=40, just left of the axis.
		for (int i = 0; i < ySteps.length; i++) {
			canvas.drawText(ySteps[i], 40, (lineYDistance)
					+ (perHeight) * i, titlePaint);
		}
		// x刻度线间距

		int xLengh = width - 30;
		// Splits the axis into xValues.length+1 slots: width 330 with three labels gives 300/4 =
		// 75 px per slot.
		int perLegth = xLengh / (xValues.length + 1);
		for (int i = 0; i < xValues.length + 1 - 1; i++) {
			canvas.drawText(xValues[i], (i + 1) * perLegth + 65,
					height + 30, titlePaint);
		}

		if (aniProgress != null && aniProgress.length > 0) {
			for (int i = 0; i < aniProgress.length; i++) {
				int progressTmp = aniProgress[i];
				paint.setAntiAlias(true);
				paint.setStyle(Style.FILL);
				paint.setTextSize(20);
				paint.setColor(paintColor[i]);
				Rect rect = null;
				rect = new Rect();
				// Each bar is 100 px wide, centred 30 px past its slot boundary; with 75 px slots
				// the first bar spans 55 to 155.
				rect.left = (i + 1) * perLegth + 30 - 50;
				rect.right = (i + 1) * perLegth + 30 + 50;
				// Empty space above the bar: progress 0 leaves the whole 360, so the bar has no
				// height, while progress 25 of ymaxValue 100 gives 360-90 = 270 and a top at 310.
				int topValue = (int) (noThirdRelative - noThirdRelative
						* (((float) progressTmp) / ymaxValue));
				rect.top = lineYDistance + topValue;
				rect.bottom = height;

				canvas.drawRect(rect, paint);
				// The caption uses the bar's own colour and sits 10 px above its top.
				if(text[i] == TRUE)
				{
					canvas.drawText(progressTmp + "", (i + 1) * perLegth + 30
							- 30, lineYDistance + topValue - 10, paint);
				}

			}

		}
	}

	/**
	 * Rounds to the nearest pixel: 25 dp at density 1.5 gives 37.5+0.5, which truncates to 38.
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	public void setySteps(String[] ySteps) {
		this.ySteps = ySteps;
	}

	public void setxValues(String[] xValues) {
		this.xValues = xValues;
	}

	/**
	 * These setters only store the value; it takes effect on the next draw.
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setYmaxValue(int ymaxValue) {
		this.ymaxValue = ymaxValue;
	}

	public void setLineYDistance(int lineYDistance) {
		this.lineYDistance = lineYDistance;
	}

	public void setAniProgress(int[] aniProgress) {
		this.aniProgress = aniProgress;
	}

	public void setPaintColor(int[] paintColor) {
		this.paintColor = paintColor;
	}

	/**
	 * Each frame scales every target by the interpolated time, so 80 at 0.5 gives 40. Once time
	 * reaches 1, it copies the exact targets so truncation leaves no gap, then posts a redraw.
	 */
	private class HistogramAnimation extends Animation {

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			if (interpolatedTime < 1.0f) {
				for (int j = 0; j < aniProgress.length; j++) {
					aniProgress[j] = (int) (progress[j] * interpolatedTime);
				}
			} else {
				for (int j = 0; j < aniProgress.length; j++) {
					aniProgress[j] = (progress[j]);
				}
			}
			postInvalidate();
		}
	}

}
