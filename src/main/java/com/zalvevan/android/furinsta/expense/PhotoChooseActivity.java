package com.zalvevan.android.furinsta.expense;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalvevan.android.core.pic.SavePhoto;
import com.zalvevan.android.furinsta.constant.PhotoConstant;
import com.zalvevan.android.furinsta.tools.CompressFile;
import com.zalvevan.android.furinsta.tools.OtherTools;
import com.zalvevan.android.furinsta.tools.ServiceURL;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.ikintai.R;

import java.io.File;
import java.io.FileInputStream;

/**
 * Chooses, takes or previews one photo: a receipt, the portrait or the late-arrival photo.
 * Extras in: "tianfuID" (the current attachment's file name, may be blank), "resultcode" (the
 * number to answer with) and "position" (echoed back). The current attachment is shown from
 * PhotoConstant.FILEPATH, or downloaded into it first. A photo taken or picked is copied into
 * FILEPATH under a new name and shrunk; the portrait (result code 11) is cropped in
 * ImageCropActivity first. "決定" answers with the result code (RESULT_OK without one) and the
 * extras tianfuID (a file name in FILEPATH), position and ischange ("change" after a new photo,
 * else "nochange"); "戻る" and the back key answer RESULT_CANCELED.
 */
public class PhotoChooseActivity extends Activity {
	/** Raised by SavePhoto.downloadFile when a download starts. */
	public static boolean flag;

	/** The position this screen gives SavePhoto.downloadFile for its own preview. */
	private static final int PREVIEW = -13;
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;
	private static final int REQUEST_CROP = 3;
	/** The result code of the portrait, the one photo that is cropped. */
	private static final String PORTRAIT = "11";

	/** The screen waiting for its preview download, if any. */
	private static PhotoChooseActivity waiting;

	/**
	 * Receives every SavePhoto download except the portrait's (what = the position the caller
	 * gave, obj = the Bitmap or null), from any screen, even when this screen was never opened.
	 * So it is made with the class, on the main looper; it acts only on this screen's preview.
	 */
	public static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PREVIEW && waiting != null) {
				// A photo chosen while the download ran stays on screen.
				if ("nochange".equals(waiting.ischange)) {
					waiting.ivPreview.setImageBitmap((Bitmap) msg.obj);
				}
			}
		}
	};

	private ImageView ivPreview;
	private String tianfuID;
	private String resultcode;
	private String position;
	private String ischange = "nochange";
	/** The uncropped copy that ImageCropActivity is working on. */
	private File cropSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_choose);
		tianfuID = getIntent().getStringExtra("tianfuID");
		resultcode = getIntent().getStringExtra("resultcode");
		position = getIntent().getStringExtra("position");

		ivPreview = (ImageView) findViewById(R.id.iv_photo_choose_preview);
		findViewById(R.id.btn_photo_choose_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File temp = new File(PhotoConstant.TEMDOWNLOADFILEIMAGE);
				temp.getParentFile().mkdirs();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
				start(intent, REQUEST_CAMERA);
			}
		});
		findViewById(R.id.btn_photo_choose_album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				start(intent, REQUEST_ALBUM);
			}
		});
		findViewById(R.id.btn_photo_choose_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("tianfuID", tianfuID);
				data.putExtra("position", position);
				data.putExtra("ischange", ischange);
				setResult(StringUtil.isNullOrBlank(resultcode) ? RESULT_OK : Integer.parseInt(resultcode), data);
				finish();
			}
		});
		findViewById(R.id.btn_photo_choose_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 现在的添付：本地没有时从服务器下载
		if (!StringUtil.isNullOrBlank(tianfuID)) {
			File file = new File(PhotoConstant.FILEPATH, tianfuID);
			if (file.exists()) {
				ivPreview.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
			} else {
				waiting = this;
				try {
					SavePhoto.downloadFile(this, ServiceURL.RELOADFILE_URL + tianfuID, tianfuID, PREVIEW);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (waiting == this) {
			waiting = null;
		}
		super.onDestroy();
	}

	private void start(Intent intent, int requestCode) {
		try {
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.photo_choose_noapp, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CROP) {
			String path = data.getStringExtra("path");
			if (path != null) {
				if (cropSource != null && !cropSource.getPath().equals(path)) {
					cropSource.delete();
				}
				show(new File(path).getName());
			}
			return;
		}
		if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) {
			return;
		}
		// 拍摄或选择的照片复制到FILEPATH，用新的名字
		String name = PhotoConstant.fileNameByTime() + ".jpg";
		File file = new File(PhotoConstant.FILEPATH, name);
		try {
			OtherTools.copyFile(requestCode == REQUEST_CAMERA ? new FileInputStream(PhotoConstant.TEMDOWNLOADFILEIMAGE)
					: getContentResolver().openInputStream(data.getData()), file);
			new CompressFile().getimage(file.getPath(), name, this);
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			Toast.makeText(this, R.string.photo_choose_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		if (PORTRAIT.equals(resultcode)) {
			cropSource = file;
			Intent intent = new Intent(this, ImageCropActivity.class);
			intent.putExtra("path", file.getPath());
			intent.putExtra("page", resultcode);
			intent.putExtra("id", PhotoConstant.fileNameByTime());
			startActivityForResult(intent, REQUEST_CROP);
		} else {
			show(name);
		}
	}

	/** The new photo, a file name in FILEPATH, becomes the answer. */
	private void show(String name) {
		tianfuID = name;
		ischange = "change";
		ivPreview.setImageBitmap(BitmapFactory.decodeFile(PhotoConstant.FILEPATH + File.separator + name));
	}
}
