/*
 * Decodes the image at the path from the launching intent, shrunk by a power-of-two sample size
 * from getImageScale, and shows it in a CropImageView with a CropImage selection on top. The
 * cancel button toggles noCrop, switching between the crop selection and the whole picture. The
 * save button asks for confirmation, then writes either the cropped bitmap or the whole one under
 * the name page_id.jpg. It returns the written path as the result extra path with RESULT_OK, and
 * finishes.
 */
package com.zalvevan.android.furinsta.expense;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.zalvevan.android.core.pic.CropImage;
import com.zalvevan.android.core.pic.CropImageView;
import com.zalvevan.android.core.util.ImageUtil;
import com.zalvevan.ikintai.R;

public class ImageCropActivity extends Activity {
	private CropImageView mImageView;
	private Bitmap mBitmap;
	private CropImage mCrop;
	/**
	 * Size limits checked by getImageScale: sampling keeps halving while the width reaches 2400 or
	 * the height reaches 4800 pixels.
	 */
	private static int IMAGE_MAX_WIDTH = 2400; // 照片的最大值
	private  static int IMAGE_MAX_HEIGHT = 4800;
	String saveFileName = null;
	String page = null;
	String id = null;
    /**
     * True while the crop selection is switched off; at save time it picks the whole bitmap
     * instead of the result of mCrop.cropAndSave.
     */
    private boolean noCrop; // 是否使用了无效剪切
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//不转屏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_crop);
		noCrop=false;
		init();
	}
	
	private void init() {
		String path = getIntent().getStringExtra("path");
		page = getIntent().getStringExtra("page");
		id=getIntent().getStringExtra("id");
		Log.d("may","path="+path);

		// If decoding runs out of memory, the user is told and the activity finishes without a
		// result.
		try {
			BitmapFactory.Options option = new BitmapFactory.Options();
			// A power of two from getImageScale; for example 2 halves both width and height,
			// leaving a quarter of the pixels.
			option.inSampleSize = getImageScale(path);
			mBitmap = BitmapFactory.decodeFile(path, option); 
		} catch (OutOfMemoryError e) {
			Toast.makeText(getApplicationContext(), R.string.photo_choose_failed, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		mImageView = (CropImageView) findViewById(R.id.image);
		mImageView.setImageBitmap(mBitmap);
		mImageView.setImageBitmapResetBase(mBitmap, true);

		mCrop = new CropImage(this, mImageView);
		// Starts the crop selection; onClick calls crop again on the same bitmap to bring the
		// selection back after it was cancelled.
		mCrop.crop(mBitmap);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			inputDialog();
			
			break;
		case R.id.cancel:
			// Each tap flips noCrop and the button background: from cropping it cancels the
			// selection and shows crop_yes, from no-crop it restores the selection and shows
			// crop_no.
			if(noCrop){
				mCrop.crop(mBitmap);
				noCrop = false;
				v.setBackgroundResource(R.drawable.crop_no);
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg0162),
						Toast.LENGTH_SHORT).show();
			}else{
				mCrop.cropCancel();
				noCrop = true;
				v.setBackgroundResource(R.drawable.crop_yes);
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg0163),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		
	}
	private void inputDialog() {// 询问
		saveFileName = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.msg0164));
		builder.setPositiveButton(getResources()
						.getString(R.string.nextstring),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// String concatenation turns a missing page or id extra into the
								// text null in the file name.
								saveFileName=page+"_"+id+".jpg";
								String path ;
								if(noCrop){
									path = ImageUtil.SaveBitmap(mBitmap,saveFileName);
								}else{
									path = ImageUtil.SaveBitmap(mCrop.cropAndSave(mBitmap),saveFileName);
								}
								Intent intent = new Intent();
								intent.putExtra("path", path);
								// The path reaches the caller through this result intent, so it
								// must be set before finish.
								setResult(Activity.RESULT_OK, intent);
								// The view drops its bitmap before recycle, so it does not draw a
								// recycled bitmap.
								mImageView.setImageBitmap(null);
								mBitmap.recycle(); 
							    Toast t = Toast.makeText(getApplicationContext(),
							    	getResources().getString(R.string.msg0165),
							    	Toast.LENGTH_SHORT);
							    t.setGravity(Gravity.CENTER, 0, 200);
							    t.show();
								finish();
							}
						});
		// Closing only dismisses the dialog; nothing is saved and the activity stays open.
		builder.setNegativeButton(
				getResources().getString(R.string.close),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {
					}
				});
		builder.show();
	}
	
	private static int getImageScale(String imagePath){
		int scale = 1;
		BitmapFactory.Options option = new BitmapFactory.Options();
		// 设置只解码图片边沿,此操作目的是度量图片的实际宽度和高度
		option.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, option);
		// Doubles scale until both sampled dimensions fall below the limits. For example, with
		// 3000 x 5000 at scale 1 the width 3000 reaches 2400, and at scale 2 the size is 1500 x
		// 2500, so 2 is returned. If the bounds cannot be read the sizes are -1 and 1 is returned.
		while(option.outWidth / scale >= IMAGE_MAX_WIDTH || option.outHeight / scale >= IMAGE_MAX_HEIGHT){
			scale *= 2;
		}
		
		return scale;
	}
}
