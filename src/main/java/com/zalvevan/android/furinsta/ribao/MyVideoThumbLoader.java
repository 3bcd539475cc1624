package com.zalvevan.android.furinsta.ribao;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import me.nereo.multi_image_selector.utils.FileUtils;

/**
 * Makes video thumbnails off the main thread for the attachment grids.
 */
public class MyVideoThumbLoader {

	/**
	 * The caller tags the view with the path first; the thumbnail is set only if the view still
	 * carries that tag, since a recycled grid cell may show another file by then.
	 */
	public void showThumbByAsynctack(String path, ImageView iv) {
		new MyBobAsynctack(iv, path).execute(path);
	}

	class MyBobAsynctack extends AsyncTask<String, Void, Bitmap> {
		private ImageView imgView;
		private String path;

		public MyBobAsynctack(ImageView imageView, String path) {
			this.imgView = imageView;
			this.path = path;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return FileUtils.getVideoThumbnail(params[0], 70, 70, MediaStore.Video.Thumbnails.MINI_KIND);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null && path.equals(imgView.getTag())) {
				imgView.setImageBitmap(bitmap);
			}
		}
	}
}
