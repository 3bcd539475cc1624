package com.zalvevan.android.core.util;

import android.graphics.Bitmap;

// SKELETON: compile-only placeholder, to be written for real.
public class ImageUtil {
	public static String SaveBitmap(Bitmap bitmap, String fileName) { return null; }
	public static Bitmap returnBitMapByUrl(String url) { return null; }
}
