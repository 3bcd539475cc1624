package com.zalvevan.ikintai;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zalvevan.android.core.util.ImageUtil;
import com.zalvevan.android.furinsta.mainactivity.ChatMessageActivity;

import java.io.File;
import java.util.List;

/**
 * Builds the group avatar of the chat history: member portraits laid out in cells.
 */
public class BitmapUtil {

	/** Portraits are decoded no larger than this on their longer side. */
	private static final int MAXSIDE = 200;

	/**
	 * The picture at filePath, scaled down for an avatar cell; the default resource when the file
	 * is missing or can't be decoded.
	 */
	public static Bitmap getScaleBitmap(Resources res, int defaultResId, String filePath) {
		Bitmap bitmap = null;
		if (filePath != null && new File(filePath).isFile()) {
			bitmap = ImageUtil.decodeFile(filePath, MAXSIDE);
		}
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(res, defaultResId);
		}
		return bitmap;
	}

	/**
	 * Draws each bitmap into the cell of the same index, on a light square as large as the cells
	 * reach. Bitmaps beyond the last cell are left out.
	 */
	public static Bitmap getCombineBitmaps(List<ChatMessageActivity.MyBitmapEntity> entities, Bitmap... bitmaps) {
		float width = 1;
		float height = 1;
		for (ChatMessageActivity.MyBitmapEntity entity : entities) {
			width = Math.max(width, entity.x + entity.width);
			height = Math.max(height, entity.y + entity.height);
		}
		Bitmap combined = Bitmap.createBitmap((int) Math.ceil(width), (int) Math.ceil(height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(combined);
		canvas.drawColor(Color.rgb(0xDD, 0xDD, 0xDD));
		for (int i = 0; i < entities.size() && i < bitmaps.length; i++) {
			ChatMessageActivity.MyBitmapEntity entity = entities.get(i);
			Bitmap bitmap = bitmaps[i];
			if (bitmap == null) {
				continue;
			}
			canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
					new RectF(entity.x, entity.y, entity.x + entity.width, entity.y + entity.height), null);
		}
		return combined;
	}
}
