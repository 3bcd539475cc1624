package com.zalvevan.android.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalvevan.android.furinsta.constant.PhotoConstant;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import me.nereo.multi_image_selector.utils.FileUtils;

/**
 * Saves pictures into PhotoConstant.FILEPATH and fetches pictures from the network.
 */
public class ImageUtil {

	/**
	 * Saves the bitmap as a JPEG named fileName in PhotoConstant.FILEPATH, replacing any file of
	 * that name, and returns its path; null when it cannot be written.
	 */
	public static String SaveBitmap(Bitmap bitmap, String fileName) {
		File file = FileUtils.saveBitmap(bitmap, PhotoConstant.FILEPATH, fileName);
		return file == null ? null : file.getPath();
	}

	/**
	 * The picture at path decoded at a power-of-two reduction that keeps its longer side no larger
	 * than maxSide; null when it can't be decoded.
	 */
	public static Bitmap decodeFile(String path, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > maxSide) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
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
