package com.zalvevan.android.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalvevan.android.furinsta.constant.PhotoConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves pictures into PhotoConstant.FILEPATH and fetches pictures from the network.
 */
public class ImageUtil {

	/**
	 * Saves the bitmap as a JPEG named fileName in PhotoConstant.FILEPATH, replacing any file of
	 * that name, and returns its path; null when it cannot be written.
	 */
	public static String SaveBitmap(Bitmap bitmap, String fileName) {
		File dir = new File(PhotoConstant.FILEPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
			} finally {
				out.close();
			}
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Downloads the picture at url on the calling thread; null when it cannot be fetched or
	 * decoded.
	 */
	public static Bitmap returnBitMapByUrl(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
