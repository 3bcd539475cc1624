package com.zalvevan.android.core.pic;

import android.graphics.drawable.Drawable;

// SKELETON: compile-only placeholder, to be written for real.
public class AsyncImageLoader {
	public Drawable loadDrawable(String imageUrl, ImageCallback callback) { return null; }

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
