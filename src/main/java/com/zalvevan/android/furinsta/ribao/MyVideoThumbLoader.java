package com.zalvevan.android.furinsta.ribao;

import android.widget.ImageView;

// SKELETON: compile-only placeholder, to be written for real.
public class MyVideoThumbLoader {
	public void showThumbByAsynctack(String path, ImageView iv) {
	}
}
