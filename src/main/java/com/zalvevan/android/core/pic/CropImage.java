package com.zalvevan.android.core.pic;

import android.content.Context;
import android.graphics.Bitmap;

// SKELETON: compile-only placeholder, to be written for real.
public class CropImage {
	public CropImage(Context context, CropImageView view) { }
	public void crop(Bitmap bitmap) { }
	public void cropCancel() { }
	public Bitmap cropAndSave(Bitmap bitmap) { return bitmap; }
}
