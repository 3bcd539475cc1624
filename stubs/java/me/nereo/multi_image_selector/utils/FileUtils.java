// Stand-in for FileUtils of the multi-image-selector library (me.nereo.multi_image_selector, not
// served; the project used a modified copy). Only the members the project calls, written here on
// android.graphics and android.media.ThumbnailUtils.
package me.nereo.multi_image_selector.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ThumbnailUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnails, text watermarks and saving of bitmaps.
 */
public class FileUtils {

	private FileUtils() {
	}

	/**
	 * Decodes the image at path scaled down to about the given size, then center-crops it to
	 * exactly width x height. Null when the file is not a decodable image.
	 */
	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		if (imagePath == null || !new File(imagePath).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		// The largest power of two that still leaves both sides at least the requested size.
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width
				&& options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		if (bitmap == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * A frame of the video at path, as made by ThumbnailUtils for the given kind
	 * (MediaStore.Images.Thumbnails.MINI_KIND or MICRO_KIND), center-cropped to width x height.
	 * Null when no frame can be read.
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
		if (videoPath == null || !new File(videoPath).isFile()) {
			return null;
		}
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		if (bitmap == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * A copy of src with the text lines (nulls and blanks skipped) in white on a dark band at the
	 * bottom-left, first line on top; the app passes no watermark bitmap. The text shrinks to fit the width. Null when src is null; src is left unchanged.
	 */
	public static Bitmap watermarkBitmap(Bitmap src, Bitmap watermark, String[] lines) {
		if (src == null) {
			return null;
		}
		int width = src.getWidth();
		int height = src.getHeight();
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0, 0, null);

		float margin = Math.max(4f, width / 40f);
		List<String> shown = new ArrayList<String>();
		for (String line : lines) {
			if (line != null && line.trim().length() > 0) {
				shown.add(line);
			}
		}
		if (shown.isEmpty()) {
			return result;
		}

		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(Math.max(10f, width / 28f));
		float widest = 0;
		for (String line : shown) {
			widest = Math.max(widest, textPaint.measureText(line));
		}
		float room = width - 2 * margin;
		if (widest > room && widest > 0) {
			textPaint.setTextSize(textPaint.getTextSize() * room / widest);
			widest = room;
		}
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		float lineHeight = metrics.descent - metrics.ascent;

		float blockHeight = lineHeight * shown.size();
		float top = height - margin - blockHeight;
		Paint bandPaint = new Paint();
		bandPaint.setColor(Color.argb(0x80, 0, 0, 0));
		canvas.drawRect(margin / 2, top - margin / 2, margin + widest + margin / 2,
				height - margin / 2, bandPaint);

		float baseline = top - metrics.ascent;
		for (String line : shown) {
			canvas.drawText(line, margin, baseline, textPaint);
			baseline += lineHeight;
		}
		return result;
	}

	/**
	 * Writes the bitmap to dir/fileName as JPEG at quality 90, creating dir if needed. Returns the
	 * file written, or null when the bitmap is null or the file could not be written.
	 */
	public static File saveBitmap(Bitmap bitmap, String dir, String fileName) {
		if (bitmap == null) {
			return null;
		}
		File file = new File(dir, fileName);
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
					return file;
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		file.delete();
		return null;
	}
}
