package com.zalvevan.android.core.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Crops a picture shown in a CropImageView: crop puts the frame on it, cropCancel takes the frame
 * away, and cropAndSave cuts what the frame holds (the whole picture when there is no frame).
 */
public class CropImage {
	private final CropImageView imageView;

	public CropImage(Context context, CropImageView imageView) {
		this.imageView = imageView;
	}

	/** Shows the frame: a square of four fifths of the shorter side, in the middle of the picture. */
	public void crop(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		float side = Math.min(bitmap.getWidth(), bitmap.getHeight()) * 4f / 5f;
		float left = (bitmap.getWidth() - side) / 2;
		float top = (bitmap.getHeight() - side) / 2;
		imageView.setCropRect(new RectF(left, top, left + side, top + side));
	}

	public void cropCancel() {
		imageView.setCropRect(null);
	}

	/** The part of the bitmap inside the frame. */
	public Bitmap cropAndSave(Bitmap bitmap) {
		RectF frame = imageView.getCropRect();
		if (frame == null) {
			return bitmap;
		}
		Rect r = new Rect();
		frame.round(r);
		r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
	}
}
