package com.zalvevan.ikintai;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads one value of a properties file kept as a raw resource.
 */
public class PropertiesUtil {

	/**
	 * The value of key in the raw resource resId, or null when the key is not there or the
	 * resource can't be read.
	 */
	public static String readData(Context context, String key, int resId) {
		Properties props = new Properties();
		try {
			InputStream in = context.getResources().openRawResource(resId);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return props.getProperty(key);
	}
}
