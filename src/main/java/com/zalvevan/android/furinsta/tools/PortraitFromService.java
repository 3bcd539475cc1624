/*
 * Loads the current user's portrait into one shared ImageView. getPortraitIDFromPhone reads the
 * photo ID from the local database. A cached file is decoded and shown at once. An uncached image
 * ID is downloaded with code -11. Any other ID goes to getPhotoName, which asks the server for the
 * file name on a background thread; phnameHandler then saves that name and downloads the file.
 * putPhotoHandler puts bitmaps sent with code -11 into the view. setContext must be called before
 * getPortraitIDFromPhone.
 */
package com.zalvevan.android.furinsta.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.zalvevan.android.core.pic.SavePhoto;
import com.zalvevan.android.furinsta.constant.PhotoConstant;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PortraitFromService {


	private Context context;
	/**
	 * Static, so setIv on any instance changes the view used by all instances and by
	 * putPhotoHandler. Held weakly so the view's screen can be freed once it is gone.
	 */
	private static WeakReference<ImageView> ivRef = new WeakReference<ImageView>(null);

	/**
	 * Created in a static initialiser, so it uses the Looper of the thread that first initialises
	 * this class.
	 */
	public static Handler putPhotoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// -11 is the same code passed to SavePhoto.downloadFile below.
			case -11:
				// A null bitmap, or a view that has already been freed, is skipped without an
				// error.
				if (msg.obj != null) {
					ImageView view = ivRef.get();
					if (view != null) {
						view.setImageBitmap((Bitmap) (msg.obj));
					}
				}
				break;
			}
		}
	};
	
	/**
	   * 保存头像ID并下载头像的Handler
	   */
	private Handler phnameHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					 String fileID = (String)msg.obj;
					 MySQLiteOpenHelper mysqloHelper = MySQLiteOpenHelper
					 .getMySQLiteOpenHelper(PortraitFromService.this.context);
					 // The name from the server is saved even when it is blank; only the download
					 // further down is skipped in that case.
					 mysqloHelper.updateUserPhoto(StringUtil.changeNullToBlank(UserTools.getUserID(PortraitFromService.this.context)), (String)msg.obj);
					if (!StringUtil.isNullOrBlank(fileID)) {
						SavePhoto.downloadFile(
								PortraitFromService.this.context,
								"https://www.service.example/s/f?u=" + fileID, fileID,
								-11);
						

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	public void getPortraitIDFromPhone() {
		MySQLiteOpenHelper mysqloHelper = null;
		 try {
		// 获取图片ID
		 mysqloHelper = MySQLiteOpenHelper
		 .getMySQLiteOpenHelper(context);
				 // A null user ID is passed as blank.
				 String downloadPorID = mysqloHelper.selectUserByUserID(StringUtil.changeNullToBlank(UserTools.getUserID(context)))
				 .getPhoto();
				 if (!StringUtil.isNullOrBlank(downloadPorID)) {
				 File fullFile = new
				 File(PhotoConstant.FILEPATH + File.separator
				 + downloadPorID);
				 // File existence is the only cache check, so a partly written file would still be
				 // decoded.
				 if (!fullFile.exists()) {
				
				 // StringUtil.isImage decides whether the ID can be downloaded directly or must
				 // first be looked up on the server.
				 if (StringUtil.isImage(downloadPorID)) {
				 SavePhoto.downloadFile(context, "https://www.service.example/s/f?u="
				 + downloadPorID, downloadPorID,
				 -11);
				 } else {
				 // 不是图片时，先从服务器查询头像文件名
				getPhotoName(downloadPorID);
				 }
				 } else {
				 // Decodes on the calling thread. If decoding returns null, setImageBitmap clears
				 // the view.
				 Bitmap bt =
				 BitmapFactory.decodeFile(PhotoConstant.FILEPATH
				 + File.separator + downloadPorID);
				 ImageView view = ivRef.get();
				 if (view != null) {
				 view.setImageBitmap(bt);
				 }
				 }
				 }
		 } catch (Exception e) {
			e.printStackTrace();
		} finally {
			 // The helper is closed even on failure. phnameHandler gets a helper again with
			 // getMySQLiteOpenHelper, so the later save does not depend on this one.
			 if(mysqloHelper != null){
				 mysqloHelper.close();
				 }
		}
	}
	
	/**
	 * 从服务器查询头像文件名
	 * */
	private void getPhotoName(final String sAttachID) {
		// Each call starts a new thread, and the result goes back through phnameHandler to the
		// thread that built this object.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "https://www.service.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20160316220247922";

				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("fileID", StringUtil.changeNullToBlank(sAttachID));
					String jsonStr = HttpUtil.sendGrdData(url, params,context);
					if (!StringUtil.isNullOrBlank(jsonStr)) {
						// The expected reply has "r" holding a JSON string, which is parsed again
						// to reach returnVal. For example, {"r":"{\"returnVal\":\"a.png\"}"} sends
						// "a.png" with what 0.
						JSONObject jsonObject = new JSONObject(jsonStr);
						if (jsonObject.has("r")) {
							jsonStr = jsonObject.getString("r");
							jsonObject = new JSONObject(jsonStr);
							if (jsonObject.has("returnVal")) {
								jsonStr = jsonObject.getString("returnVal");
								Message message = new Message();
								message.what = 0;
								message.obj = jsonStr;
								phnameHandler.sendMessage(message);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public ImageView getIv() {
		return ivRef.get();
	}

	
	/**
	 * The reference is static, so this call changes the view used by every instance and by
	 * putPhotoHandler.
	 */
	public void setIv(ImageView iv) {
		PortraitFromService.ivRef = new WeakReference<ImageView>(iv);
	}


}
