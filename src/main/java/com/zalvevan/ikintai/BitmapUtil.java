package com.zalvevan.ikintai;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.zalvevan.android.furinsta.mainactivity.ChatMessageActivity;

import java.util.List;

// SKELETON: compile-only placeholder, to be written for real.
public class BitmapUtil {
	public static Bitmap getScaleBitmap(Resources res, int defaultResId, String filePath) { return null; }
	public static Bitmap getCombineBitmaps(List<ChatMessageActivity.MyBitmapEntity> entities, Bitmap... bitmaps) { return null; }
}
