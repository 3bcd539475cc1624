package com.zalvevan.ikintai;

import android.content.Context;

// SKELETON: compile-only placeholder, to be written for real.
public class PropertiesUtil {
	public static String readData(Context context, String key, int resId) { return null; }
}
