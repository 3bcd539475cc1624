package com.zalvevan.android.furinsta.tools;

import android.content.Context;
import android.graphics.Bitmap;

import com.zalvevan.android.core.util.ImageUtil;

import java.io.FileOutputStream;

/**
 * Shrinks a picture in place before it is uploaded: at most 1280 pixels on its longer side, saved
 * as JPEG. A file that is not a picture is left as it is.
 */
public class CompressFile {
	private static final int MAXSIZE = 1280;

	public void getimage(String srcPath, String fileName, Context context) throws Exception {
		Bitmap bitmap = ImageUtil.decodeFile(srcPath, MAXSIZE);
		if (bitmap == null) {
			return;
		}
		FileOutputStream out = new FileOutputStream(srcPath);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			out.close();
		}
	}
}
