/*
 * Shows the installed app version next to the latest version reported by the server. onCreate
 * finds the two labels and calls getServerVersion, which fetches JSON on a worker thread, keeps
 * its "i" field in serverVersionName and sends message 0 to versionHandler; the handler then fills
 * both labels on the main thread, reading the installed version from PackageManager. Only code 0
 * changes the labels, so after a parse error both labels keep their layout text.
 */
package com.zalvevan.android.furinsta.install;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.ikintai.R;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 版本信息界面
 */
public class IkintaiVersionInfoActivity extends Activity {
	
	// 当前版本
	private TextView tvivivsersionnow;

	// 最新版本
	private TextView tvivivsersionnowest;

	// 服务器最新版本名称
	private String serverVersionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//设置布局
		setContentView(R.layout.activity_ikintai_version_info);
		//查找视图
		tvivivsersionnow = (TextView)findViewById(R.id.tv_ikintai_vsersion_now);
		// Both labels must be assigned before getServerVersion starts, because the handler writes
		// into them.
		tvivivsersionnowest = (TextView)findViewById(R.id.tv_ikintai_vsersion_newest);
		//获取服务器版本信息
		getServerVersion();
	}	
	
	/**
	 * 爱考勤关联返回监听器
	 */
	private View.OnClickListener getIVIComeBackListener(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
	}
	
	/**
	 * 获取服务器版本信息
	 */
	public void getServerVersion(){
		new Thread(new Runnable() {
			public void run() {
				// 地址
				String url = "https://www.server.example/ajaxUser/XRVersion.jsp?versiontype=android-version";
				// The request runs on the worker thread so that the main thread is not blocked;
				// the raw reply string is parsed just below.
				String jsonVersion = HttpUtil.getDataFromService(url, IkintaiVersionInfoActivity.this);
				try {
					JSONObject jsonObject = new JSONObject(jsonVersion);
					// serverVersionName is written before message 0 is sent, so the handler always
					// reads the value from this fetch.
					serverVersionName = jsonObject.getString("i");
					versionHandler.sendEmptyMessage(0);
				} catch (JSONException e) {
					//加载异常
					e.printStackTrace();
					versionHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
	
	/**
	 * 版本信息流程
	 */
	private Handler versionHandler = new Handler(){
		// The handler is created while the activity is built on the main thread, so updating the
		// labels here is allowed.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 成功
			case 0:
				//设置当前版本以及最新版本
				tvivivsersionnow.setText(StringUtil.changeNullToBlank(getNowVersion()));
				// A missing server value is shown as blank instead of the text "null".
				tvivivsersionnowest.setText(StringUtil.changeNullToBlank(serverVersionName));
				break;
			}
		}
	};
	
	/**
	 * 获取当前版本名称
	 */
	private String getNowVersion()
	{
		//返回版本号
		PackageManager pm = this.getPackageManager();
		PackageInfo pi;
		// Stays null if the package lookup fails, and the caller's changeNullToBlank turns that
		// into a blank label.
		String versionName = null;
		try{
			// Flags of 0 ask only for basic package info, which is enough to read versionName.
			pi = pm.getPackageInfo(this.getPackageName(), 0);
			versionName = pi.versionName;
		}catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return versionName;
	}
	
}
