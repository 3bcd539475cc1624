/*
 * Shows one notice handed in by the launching Intent under "notice": its title and content as
 * text, plus up to three attachment slots. Each attachment path is first checked to resolve inside
 * PhotoConstant.FILEPATH. Its extension then picks either a decoded bitmap or a type icon, a click
 * action (the image enlarge screen, or a VIEW intent with a MIME type), and a download of the file
 * into that folder. onCreate binds the views before filling them, then asks AdCommon for this
 * page's ad.
 */
package com.zalvevan.android.furinsta.install;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvevan.android.core.pic.SavePhoto;
import com.zalvevan.android.furinsta.bean.Notice;
import com.zalvevan.android.furinsta.constant.PhotoConstant;
import com.zalvevan.android.furinsta.customizeview.ImageViewEnlargeActivity;
import com.zalvevan.android.furinsta.tools.AdCommon;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.ikintai.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 執行移動NoticeItemContentActivity頁面類
 */
public class NoticeItemContentActivity extends Activity {

	/**
	 * 定義屬性
	 */
	private TextView tvnicitemTitle;// 定義標題控件變數
	private ImageView ivnicFile1;// 定義附屬檔案1控件變數
	private ImageView ivnicFile2;// 定義附屬檔案2控件變數
	private ImageView ivnicFile3;// 定義附屬檔案3控件變數
	private TextView tvnicitemContent;// 定義內容控件變數
	/**
	 * Raw attachment paths from the notice, relative to PhotoConstant.FILEPATH.
	 */
	String file1, file2, file3;// 定義附屬檔案變數
	private Notice notice;// 定義お知らせ訊息物件

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 清除action bar
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 設定顯示方向為垂直方向
		setContentView(R.layout.activity_notice_item_content);

		// 控件物件宣告
		tvnicitemTitle = (TextView) findViewById(R.id.tv_notice_item_content_title);
		ivnicFile1 = (ImageView) findViewById(R.id.iv_notice_item_content_file1);
		ivnicFile2 = (ImageView) findViewById(R.id.iv_notice_item_content_file2);
		ivnicFile3 = (ImageView) findViewById(R.id.iv_notice_item_content_file3);
		tvnicitemContent = (TextView) findViewById(R.id.tv_notice_item_content);

		// setViewValue writes into the views bound above, so it must follow the findViewById
		// calls.
		setViewValue();// 附加資料

		getAdFromService();// 取得廣告
	}

	/**
	 * 取得廣告
	 */
	private void getAdFromService() {
		AdCommon adc = new AdCommon();
		Map<String, Object> result = new HashMap<String, Object>();
		Map<String, String> param = new HashMap<String, String>();
		// Page id sent to the ad service for this screen; the notice list screen sends P00601.
		param.put("pageid", "P00602");// 公式お知らせ内容畫面
		adc.setContext(this);
		adc.setParam(param);
		adc.setUrl("https://www.service.example/ajaxUser/XRRunScriptFixUser.jsp");
		adc.getAdInfo();
	}

	/**
	 * 附加資料
	 */
	private void setViewValue() {
		// The launching Intent must carry a Notice under "notice"; the calls below use it with no
		// null check.
		notice = (Notice) getIntent().getSerializableExtra("notice");// 取得お知らせ情報物件
		tvnicitemTitle.setText(StringUtil.changeNullToBlank(notice.getNoticeTitle()));// 標題資料
		tvnicitemContent.setText(StringUtil.changeNullToBlank(notice.getNoticeContent()));// 內容資料
		file1 = notice.getNoticeFile1();// 附屬檔案1
		// Each slot is handled on its own, so one hidden or failed attachment does not affect the
		// other two.
		setImageViewValue(ivnicFile1, file1);// 設定附屬檔案1的值
		file2 = notice.getNoticeFile2();// 附屬檔案2
		setImageViewValue(ivnicFile2, file2);// 設定附屬檔案2的值
		file3 = notice.getNoticeFile3();// 附屬檔案3
		setImageViewValue(ivnicFile3, file3);// 設定附屬檔案3的值

	}

	/**
	 * 設定附屬檔案的值
	 * 
	 * @param iv
	 *            附屬檔案的控件物件
	 * @param filePath
	 *            附屬檔案路徑
	 */
	private void setImageViewValue(ImageView iv, String filePath) {
		// A non-null path that resolves outside the attachment folder, such as "../x.png", hides
		// the slot before any decode, click handler or download. A null path skips this check and
		// goes on to the type tests.
		if (filePath != null && !isInsideFileFolder(filePath)) { // 不在附屬檔案資料夾內
			iv.setVisibility(View.GONE);
		} else if (StringUtil.isImage(filePath)) { // 圖片
			iv.setVisibility(View.VISIBLE);
			// decodeFile returns null when the file is not on disk or cannot be decoded, and the
			// placeholder icon is then shown instead.
			Bitmap bitmap = BitmapFactory.decodeFile(PhotoConstant.FILEPATH + File.separator + filePath);
			if (bitmap != null) {
				iv.setImageBitmap(bitmap);// 設定圖片本身
			} else {
				iv.setImageResource(R.drawable.icon_image);// 設定預設圖片
			}
			iv.setOnClickListener(getNIShowImageListener(iv, filePath));// 觸發聆聽者
			// The download starts only after the view is set, so this pass shows whatever file is
			// already on disk.
			downloadfile(filePath);// 下載檔案
		} else if (StringUtil.isPDF(filePath)) { // PDF
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.icon_pdf);// 設定預設圖片
			// Every non-image type uses the same listener; only the MIME type passed to the VIEW
			// intent differs.
			iv.setOnClickListener(getOpenPDFListener(filePath, "application/pdf"));// PDF檔格式
			downloadfile(filePath);// 下載檔案
		} else if (StringUtil.isExcel(filePath)) { // EXCEL
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.icon_excel);// 設定預設圖片
			iv.setOnClickListener(getOpenPDFListener(filePath, "application/vnd.ms-excel"));// EXCEL檔格式
			downloadfile(filePath);// 下載檔案
		} else if (StringUtil.isTXT(filePath)) { // 純文字
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.icon_txt);// 設定預設圖片
			iv.setOnClickListener(getOpenPDFListener(filePath, "text/plain"));// 純文字檔格式
			downloadfile(filePath);// 下載檔案
		} else if (StringUtil.isDoc(filePath)) { // DOC
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.icon_docwps);// 設定預設圖片
			iv.setOnClickListener(getOpenPDFListener(filePath, "application/msword"));// DOC檔格式
			downloadfile(filePath);// 下載檔案
		} else if (StringUtil.isPPT(filePath)) { // PPT
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.icon_ppt);// 設定預設圖片
			iv.setOnClickListener(getOpenPDFListener(filePath, "application/vnd.ms-powerpoint"));// PPT檔格式
			downloadfile(filePath);// 下載檔案
		} else if (StringUtil.isZip(filePath)) { // ZIP
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.icon_ziprar);// 設定預設圖片
			// Names ending in ".rar", in any case (for example "A.RAR"), get the RAR MIME type;
			// every other archive gets application/zip.
			iv.setOnClickListener(getOpenPDFListener(filePath, filePath.toLowerCase().endsWith(".rar") ? "application/x-rar-compressed" : "application/zip"));// 壓縮檔格式
			downloadfile(filePath);// 下載檔案
		} else {
			// An unrecognised extension hides the slot and starts no download.
			iv.setVisibility(View.GONE);
		}
	}

	/**
	 * 檢查附屬檔案路徑是否位於附屬檔案資料夾內
	 * 
	 * @param filePath
	 *            附屬檔案路徑
	 * @return 位於資料夾內時為true
	 */
	private static boolean isInsideFileFolder(String filePath) {
		try {
			// Canonical paths resolve ".." and symbolic links, so the comparison uses the real
			// location on disk.
			String base = new File(PhotoConstant.FILEPATH + File.separator).getCanonicalPath();
			String target = new File(PhotoConstant.FILEPATH + File.separator + filePath).getCanonicalPath();
			// A trailing separator is added so that a sibling folder sharing the prefix does not
			// pass. For example, with base "/data/files", "/data/files2/a.png" fails because it
			// does not start with "/data/files/".
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			// If the path cannot be canonicalised, it is treated as outside the folder and the
			// slot is hidden.
			return false;
		}
	}

	/**
	 * 下載檔案
	 * 
	 * @param filePath
	 *            檔案路徑
	 */
	private void downloadfile(String filePath) {
		try {
			// The relative path is used as the "u" query value and is also passed to SavePhoto as
			// the local file name.
			String url = "https://www.service.example/s/f?u=" + filePath;
			SavePhoto.downloadFile(NoticeItemContentActivity.this, url, filePath, -12);
		} catch (Exception e) {
			// A failed download is only logged; the slot stays visible with its icon or
			// placeholder.
			e.printStackTrace();
		}
	}

	/**
	 * 開啟指定類型檔案的Intent
	 * 
	 * @param param
	 *            檔案路徑
	 * @param filetype
	 *            檔案類型
	 * @return Intent
	 */
	public static Intent getPdfFileIntent(String param, String filetype) {
		// VIEW intent in the DEFAULT category with NEW_TASK, pointing at a file URI built from the
		// absolute path given.
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(param));
		intent.setDataAndType(uri, filetype);
		return intent;
	}

	// Android獲取一個用於打開視頻文件的intent
	/**
	 * 取得視訊類型的Intent
	 * 
	 * @param param
	 *            檔案路徑
	 * @param fileType
	 *            檔案類型
	 * @return Intent
	 */
	public static Intent getVideoFileIntent(String param, String fileType) {
		Intent intent = new Intent("android.intent.action.VIEW");
		// Unlike getPdfFileIntent, this intent sets CLEAR_TOP, adds no category, and carries the
		// "oneshot" and "configchange" extras set to 0.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 0);
		Uri uri = Uri.fromFile(new File(param));
		intent.setDataAndType(uri, fileType);
		return intent;
	}

	/**
	 * 觸發聆聽者
	 * 
	 * @param filePath
	 *            檔案路徑
	 * @param fileType
	 *            檔案類型
	 * @return 開啟檔案的聆聽者
	 */
	private View.OnClickListener getOpenPDFListener(final String filePath, final String fileType) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				// The absolute path is built at click time from the folder constant and the
				// relative path.
				Intent intent = getPdfFileIntent(PhotoConstant.FILEPATH + File.separator + filePath, fileType);
				startActivity(intent);
			}
		};
	}

	/**
	 * 觸發圖片聆聽者
	 * 
	 * @param iv
	 *            按鈕控件物件
	 * @param imgid
	 *            圖片ID
	 * @return 放大圖片的聆聽者
	 */
	private View.OnClickListener getNIShowImageListener(final ImageView iv, final String imgid) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NoticeItemContentActivity.this, ImageViewEnlargeActivity.class);
				// Both the absolute path and the relative path are passed to the enlarge screen.
				intent.putExtra("filePath", PhotoConstant.FILEPATH + File.separator + imgid);// 圖片真實路徑
				intent.putExtra("portraitid", imgid);// portraitid
				int[] location = new int[2];
				// The position is read at click time, so the enlarge screen gets the thumbnail's
				// current on-screen bounds.
				iv.getLocationOnScreen(location);
				intent.putExtra("locationX", location[0]);// 必須
				intent.putExtra("locationY", location[1]);// 必須
				intent.putExtra("width", iv.getWidth());// 必須
				intent.putExtra("height", iv.getHeight());// 必須
				startActivity(intent);

			}
		};
	}

	/**
	 * 返回前頁觸發聆聽者
	 * 
	 * @return 返回前頁的聆聽者
	 */
	private View.OnClickListener getNICComeBackListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();// 跳回前頁
			}
		};
	}
}
