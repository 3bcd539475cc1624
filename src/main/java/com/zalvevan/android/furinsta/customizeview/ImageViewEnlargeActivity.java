package com.zalvevan.android.furinsta.customizeview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;

import com.zalvevan.android.core.pic.UpDownLoadFile;
import com.zalvevan.android.core.util.ImageUtil;
import com.zalvevan.android.furinsta.bean.FilesItem;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.ikintai.R;

import java.io.File;

/**
 * Shows one picture full-screen. Extras: "filePath" (the picture's path), "portraitid" (its file
 * name on the server, from where it is fetched into filePath when the phone does not have it yet,
 * as after a new portrait's upload) and the tapped thumbnail's rectangle on screen, "locationX",
 * "locationY", "width" and "height" (ints). The picture grows out of that rectangle, and a tap
 * shrinks it back into it and closes the screen. Without a rectangle it just appears and closes.
 */
public class ImageViewEnlargeActivity extends Activity {
	private static final int DURATION = 300;
	/** Longer side of the decoded picture, in pixels. */
	private static final int MAXSIZE = 2048;

	private View flBackground;
	private ImageView ivImage;
	private int locationX;
	private int locationY;
	private int width;
	private int height;
	private boolean closing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_view_enlarge);
		flBackground = findViewById(R.id.fl_image_view_enlarge);
		ivImage = (ImageView) findViewById(R.id.iv_image_view_enlarge);

		Intent intent = getIntent();
		locationX = intent.getIntExtra("locationX", 0);
		locationY = intent.getIntExtra("locationY", 0);
		width = intent.getIntExtra("width", 0);
		height = intent.getIntExtra("height", 0);
		String filePath = intent.getStringExtra("filePath");
		String portraitid = intent.getStringExtra("portraitid");
		if (filePath != null && !new File(filePath).exists() && !StringUtil.isNullOrBlank(portraitid)) {
			download(portraitid, filePath);
		} else {
			ivImage.setImageBitmap(ImageUtil.decodeFile(filePath, MAXSIZE));
		}

		flBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		if (savedInstanceState == null) {
			ivImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					ivImage.getViewTreeObserver().removeOnPreDrawListener(this);
					enter();
					return true;
				}
			});
		}
	}

	/** Fetches the server's file into filePath through UpDownLoadFile, then shows it. */
	private void download(String portraitid, final String filePath) {
		FilesItem item = new FilesItem();
		item.setFilenm(portraitid);
		item.setFilePath(filePath);
		UpDownLoadFile udlFile = new UpDownLoadFile();
		udlFile.setContext(this);
		udlFile.setFilesItem(item);
		udlFile.setRrddgahandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ivImage.setImageBitmap(ImageUtil.decodeFile(filePath, MAXSIZE));
			}
		});
		udlFile.downloadFile();
	}

	private boolean hasThumbnail() {
		return width > 0 && height > 0 && ivImage.getWidth() > 0 && ivImage.getHeight() > 0;
	}

	/** Scales and moves the picture onto the thumbnail's rectangle. */
	private void toThumbnail() {
		int[] at = new int[2];
		ivImage.getLocationOnScreen(at);
		ivImage.setPivotX(0);
		ivImage.setPivotY(0);
		ivImage.setScaleX((float) width / ivImage.getWidth());
		ivImage.setScaleY((float) height / ivImage.getHeight());
		ivImage.setTranslationX(locationX - (at[0] - ivImage.getTranslationX()));
		ivImage.setTranslationY(locationY - (at[1] - ivImage.getTranslationY()));
	}

	private void enter() {
		Drawable background = flBackground.getBackground().mutate();
		ObjectAnimator.ofInt(background, "alpha", 0, 255).setDuration(DURATION).start();
		if (hasThumbnail()) {
			toThumbnail();
			ivImage.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(DURATION);
		}
	}

	private void close() {
		if (closing) {
			return;
		}
		closing = true;
		if (!hasThumbnail()) {
			finish();
			return;
		}
		int[] at = new int[2];
		ivImage.getLocationOnScreen(at);
		float baseX = at[0] - ivImage.getTranslationX();
		float baseY = at[1] - ivImage.getTranslationY();
		ivImage.setPivotX(0);
		ivImage.setPivotY(0);
		ObjectAnimator.ofInt(flBackground.getBackground(), "alpha", 255, 0).setDuration(DURATION).start();
		ivImage.animate().scaleX((float) width / ivImage.getWidth()).scaleY((float) height / ivImage.getHeight())
				.translationX(locationX - baseX).translationY(locationY - baseY).setDuration(DURATION)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						finish();
						overridePendingTransition(0, 0);
					}
				});
	}
}
