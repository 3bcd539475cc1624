package com.zalvevan.android.core.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The picture fitted into the view with the crop frame over it: outside the frame is dimmed. A
 * drag inside the frame moves it, a drag at its lower right corner resizes it; the frame stays on
 * the picture. The frame is kept in the picture's own pixels, so CropImage cuts exactly it.
 */
public class CropImageView extends ImageView {
	private static final float MIN_SIDE = 16;

	private RectF cropRect;
	private final Paint dimPaint = new Paint();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float cornerSlop;
	private boolean resizing;
	private float lastX, lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		dimPaint.setColor(0x99000000);
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		cornerSlop = 24 * getResources().getDisplayMetrics().density;
	}

	/** Shows the bitmap fitted to the view; with reset, any crop frame is dropped as well. */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean reset) {
		setImageBitmap(bitmap);
		if (reset) {
			setCropRect(null);
		}
	}

	/** The frame in the picture's pixels, or null when there is none. */
	RectF getCropRect() {
		return cropRect;
	}

	void setCropRect(RectF rect) {
		cropRect = rect;
		invalidate();
	}

	/** Picture pixels to view pixels. */
	private Matrix toView() {
		Matrix m = new Matrix(getImageMatrix());
		m.postTranslate(getPaddingLeft(), getPaddingTop());
		return m;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (cropRect == null) {
			return;
		}
		RectF frame = new RectF();
		toView().mapRect(frame, cropRect);
		Path outside = new Path();
		outside.setFillType(Path.FillType.EVEN_ODD);
		outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		outside.addRect(frame, Path.Direction.CW);
		canvas.drawPath(outside, dimPaint);
		canvas.drawRect(frame, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (cropRect == null || getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		Matrix toPicture = new Matrix();
		toView().invert(toPicture);
		float[] p = { event.getX(), event.getY() };
		toPicture.mapPoints(p);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			RectF frame = new RectF();
			toView().mapRect(frame, cropRect);
			resizing = Math.abs(event.getX() - frame.right) < cornerSlop && Math.abs(event.getY() - frame.bottom) < cornerSlop;
			if (!resizing && !frame.contains(event.getX(), event.getY())) {
				return false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float width = getDrawable().getIntrinsicWidth();
			float height = getDrawable().getIntrinsicHeight();
			float dx = p[0] - lastX;
			float dy = p[1] - lastY;
			if (resizing) {
				cropRect.right = Math.max(cropRect.left + MIN_SIDE, Math.min(width, cropRect.right + dx));
				cropRect.bottom = Math.max(cropRect.top + MIN_SIDE, Math.min(height, cropRect.bottom + dy));
			} else {
				dx = Math.max(-cropRect.left, Math.min(width - cropRect.right, dx));
				dy = Math.max(-cropRect.top, Math.min(height - cropRect.bottom, dy));
				cropRect.offset(dx, dy);
			}
			invalidate();
			break;
		default:
			break;
		}
		lastX = p[0];
		lastY = p[1];
		return true;
	}
}
