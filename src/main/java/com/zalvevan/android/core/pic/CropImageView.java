package com.zalvevan.android.core.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

// SKELETON: compile-only placeholder, to be written for real.
public class CropImageView extends ImageView {
	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageBitmapResetBase(Bitmap bitmap, boolean b) { }
}
