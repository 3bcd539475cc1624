/*
 * Shows the signed-in user's account screen: the name and ID come from UserTools, the portrait is
 * loaded by PortraitFromService, and each row opens another screen for choosing a portrait,
 * enlarging it, changing the name or password, or logging out. A portrait choice comes back with
 * request and result code 11, and the chosen file under PhotoConstant.FILEPATH is then drawn; when
 * a network is connected it is also handed to SavePhoto.saveFile. saveAccountPortraitid posts an
 * attachment ID on a worker thread and turns the server reply into a message code for
 * portraitIDHandler, which stores the ID in the local user row on success or restores the stored
 * portrait and shows a toast on failure. The static mysqloh, userid and portraitid link onCreate,
 * the result callback, the listeners and the handler.
 */
package com.zalvevan.android.furinsta.install;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvevan.android.core.pic.SavePhoto;
import com.zalvevan.android.core.util.service.NetUtils;
import com.zalvevan.android.furinsta.bean.User;
import com.zalvevan.android.furinsta.constant.CacheConstant;
import com.zalvevan.android.furinsta.constant.PhotoConstant;
import com.zalvevan.android.furinsta.customizeview.CircularImageView;
import com.zalvevan.android.furinsta.customizeview.ImageViewEnlargeActivity;
import com.zalvevan.android.furinsta.expense.PhotoChooseActivity;
import com.zalvevan.android.furinsta.other.ModifyMM;
import com.zalvevan.android.furinsta.tools.DESCoder;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.LogOutDlog;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.PortraitFromService;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.android.furinsta.tools.UserTools;
import com.zalvevan.ikintai.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountSiteActivity extends Activity {

	//账户安全显示头像
	private CircularImageView ivaccountportrait;

	//账户名称
	private TextView tvaccountname;

	//账户ID
	private TextView tvaccountuserid;

	//账户签名
	private TextView tvaccountsignature;

	//账户安全退出
	private RelativeLayout rlaccountloginout;
	//账户名称修改
	private RelativeLayout rlaccountname;
	//账户密码修改
	private RelativeLayout rlaccountpwd;
	//账户头像修改
	private RelativeLayout rlaccountportrait;
	//账户签名修改
	private RelativeLayout rlaccountsignature;

	//照片标识
	public static final int PHOTOFLG = -11;

	//数据库
	private static MySQLiteOpenHelper mysqloh;

	/**
	 * File name of the portrait last returned by the chooser, or null until a result arrives; the
	 * listeners fall back to it when the stored user photo is not an image file name.
	 */
	private static String portraitid;
	/**
	 * Set by showaccount and never null there; it is the key the handler uses to write the saved
	 * photo ID into the local user row.
	 */
	private static String userid;

	// 错误信息
	private String serviceErrMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before the views are found, and the views must exist before
		// listeners are attached and before showaccount writes into the labels.
		super.onCreate(savedInstanceState);
		//去标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//设置布局
		setContentView(R.layout.activity_account_site);

		//查找视图
		rlaccountportrait = (RelativeLayout) findViewById(R.id.rl_account_site_portrait);
		ivaccountportrait = (CircularImageView) findViewById(R.id.iv_account_site_portrait);
		rlaccountname = (RelativeLayout) findViewById(R.id.rl_account_site_name);
		tvaccountname = (TextView) findViewById(R.id.tv_account_site_name);
		tvaccountuserid = (TextView) findViewById(R.id.tv_account_site_userid);
		rlaccountpwd = (RelativeLayout) findViewById(R.id.rl_account_site_password);
		rlaccountsignature = (RelativeLayout) findViewById(R.id.rl_account_site_signature);
		tvaccountsignature = (TextView) findViewById(R.id.tv_account_site_signature);
		rlaccountloginout = (RelativeLayout) findViewById(R.id.rl_account_site_loginout);

		//注册监听器
		rlaccountportrait.setOnClickListener(getASPortraitListener());
		// Tapping the image itself opens the enlarged view, while tapping the surrounding row
		// opens the chooser.
		ivaccountportrait.setOnClickListener(getASShowPortraitListener());
		rlaccountname.setOnClickListener(getASNameListener());
		rlaccountpwd.setOnClickListener(getASPassWordListener());
		rlaccountsignature.setOnClickListener(getASSignatureListener());
		rlaccountloginout.setOnClickListener(getASLoginoutListener());

		//获取实例
		mysqloh = MySQLiteOpenHelper.getMySQLiteOpenHelper(AccountSiteActivity.this);
		//调用方法显示个人信息
		showaccount();
		//头像显示与传递
		PortraitFromService pfs = new PortraitFromService();
		// The context and the target view are set before getPortraitIDFromPhone, which draws the
		// portrait into that view.
		pfs.setContext(this);
		pfs.setIv(ivaccountportrait);
		pfs.getPortraitIDFromPhone();
	}

	/**
	 * 显示账户信息
	 */
	private void showaccount() {
		//密钥
		new DESCoder(CacheConstant.KEYDEORE);
		//获取用户名称
		String usernameString = UserTools.getUserName(getApplicationContext());
		//设置用户名称
		tvaccountname.setText(usernameString);
		// changeNullToBlank keeps both the label and the later database key non-null, so a missing
		// ID shows as blank.
		userid = StringUtil.changeNullToBlank(UserTools.getUserID(AccountSiteActivity.this));
		tvaccountuserid.setText(userid);
	}

	/**
	 * 账户安全返回监听器
	 */
	private View.OnClickListener getASComeBackListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
	}

	/**
	 * 头像监听器
	 */
	@SuppressWarnings("deprecation")
	private View.OnClickListener getASPortraitListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AccountSiteActivity.this, PhotoChooseActivity.class);
				// The user row is read again on every click, so a photo ID written by the handler
				// after a save is picked up; the row for the current ID is expected to exist,
				// because getPhoto is called on it directly.
				User user = mysqloh.selectUserByUserID(StringUtil.changeNullToBlank(UserTools.getUserID(AccountSiteActivity.this)));
				String PorID = user.getPhoto();
				// The stored photo is passed only when its name contains one of the four image
				// extensions; for example "a.png" is passed, while a blank value or "abc" falls
				// back to portraitid, which may still be null.
				if (!StringUtil.isNullOrBlank(PorID)
						&& (PorID.contains(".jpg") || PorID.contains(".png") || PorID.contains(".jpeg") || PorID.contains(".gif"))) {
					intent.putExtra("tianfuID", StringUtil.changeNullToBlank(PorID));
				}else {
					intent.putExtra("tianfuID", portraitid);
				}
				// The value 11 serves both as the request code and as the "resultcode" extra;
				// onActivityResult acts only when the chooser also returns result code 11.
				intent.putExtra("resultcode", String.valueOf(11));
				startActivityForResult(intent, 11);
			}

		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 账户安全的头像
		if (11 == requestCode && 11 == resultCode) {
			//查看
			portraitid = data.getStringExtra("tianfuID");
			// When the chooser reports "nochange", both the save and the redraw are skipped.
			String ischange = data.getStringExtra("ischange");
			if (!StringUtil.isNullOrBlank(portraitid) && !"nochange".equals(ischange)) {
				// Nothing happens unless the returned name exists as a file under
				// PhotoConstant.FILEPATH.
				File file = new File(PhotoConstant.FILEPATH,portraitid);
				if (file != null && file.exists()) {
					try {
						// When offline, message 13 is sent. The handler ignores 13, so this
						// changes nothing on screen.
						if(NetUtils.isNetworkConnected(AccountSiteActivity.this)){
							// This branch is taken only when a network is connected.
							SavePhoto.saveFile(this, "", portraitid, null, 55, 55, "55");
						}else{
							portraitIDHandler.sendEmptyMessage(13);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally {
						//图片位图
						Bitmap bt = BitmapFactory.decodeFile(PhotoConstant.FILEPATH + File.separator + portraitid);
						if (bt != null) {
							ivaccountportrait.setImageBitmap(bt);
						}
					}
				}
			}
		}else if(12 == requestCode && RESULT_OK == resultCode){
			// Request code 12 is the name-change screen, which carries the new name back; a blank
			// result leaves the label as it was.
			String accounName = data.getStringExtra("accountname");
			if(!StringUtil.isNullOrBlank(accounName)) {
				tvaccountname.setText(accounName);
			}
		}
	}

	/**
	 * 从暗码传来数据保存到PC Server
	 *
	 * @param sAttachID
	 */
	public void saveAccountPortraitid(final String sAttachID) {
		// The HTTP call runs off the main thread, and every outcome reaches the UI only through
		// portraitIDHandler.
		new Thread(new Runnable() {
			public void run() {
				try {
					// 地址
					String url = "https://www.server.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20160315111932281";
					Map<String, String> params = new HashMap<String, String>();
					params.put("attachID", StringUtil.changeNullToBlank(sAttachID));
					String returnMsg = HttpUtil.sendGrdData(url, params, AccountSiteActivity.this);

					//初始化JSON对象
					JSONObject jsonObject;
					JSONObject jsonObject2;
					// 判断返回值
					if (!StringUtil.isNullOrBlank(returnMsg)) {
						// The reply is nested: the top-level "r" holds a JSON string whose
						// "returnVal" must equal "success". For example
						// {"r":"{\"returnVal\":\"success\"}"} sends 0, any other returnVal sends
						// 1, an "errmsg" (inner) or "e" (top-level) sends 10, and anything else
						// sends 12.
						jsonObject = new JSONObject(returnMsg);
						//获取信息
						if (jsonObject.has("r")) {
							returnMsg = jsonObject.getString("r");
							jsonObject2 = new JSONObject(returnMsg);
							if (jsonObject2.has("returnVal")) {
								// 判断是否请求成功
								returnMsg = jsonObject2.getString("returnVal");
								if ("success".equals(returnMsg)) {
									// 请求成功
									Message message = new Message();
									message.what = 0;
									// The attachment ID travels in obj so that case 0 can store it
									// without any shared field.
									message.obj = sAttachID;
									AccountSiteActivity.this.portraitIDHandler.sendMessage(message);
								} else {
									// 请求失败:业务系统异常
									AccountSiteActivity.this.portraitIDHandler.sendEmptyMessage(1);
								}
							} else {
								//请求异常
								if (jsonObject2.has("errmsg")) {
									// serviceErrMsg is written on the worker thread before message
									// 10 is sent, and the handler reads it afterwards.
									serviceErrMsg = jsonObject2.getString("errmsg");
									AccountSiteActivity.this.portraitIDHandler.sendEmptyMessage(10);
								} else {
									//返回值异常
									AccountSiteActivity.this.portraitIDHandler.sendEmptyMessage(12);
								}
							}
						} else {
							//请求异常
							if (jsonObject.has("e")) {
								serviceErrMsg = jsonObject.getString("e");
								AccountSiteActivity.this.portraitIDHandler.sendEmptyMessage(10);
							} else {
								//返回值异常
								AccountSiteActivity.this.portraitIDHandler.sendEmptyMessage(12);
							}
						}
					} else {
						//无返回值
						AccountSiteActivity.this.portraitIDHandler.sendEmptyMessage(12);
					}
				} catch (Exception e) {
					// Any exception, including a malformed reply, is reported as code 12.
					e.printStackTrace();
					//返回值异常
					AccountSiteActivity.this.portraitIDHandler.sendEmptyMessage(12);

				}
			}
		}).start();
	}

	/**
	 * Built when the activity is constructed on the main thread, so handleMessage runs there. Codes
	 * 0, 1, 10 and 12 are acted on.
	 */
	public Handler portraitIDHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 保存成功之后，跟服务器进行・一致、
				case 0:
					// Only after the server confirms is the new photo ID written to the local user
					// row, keyed on userid.
					mysqloh.updateUserPhoto(userid, (String) msg.obj);
					break;
				case 1:
				case 10:
				case 12:
					// The save failed: the stored portrait is shown again and the user is told.
					ivaccountportrait.setImageResource(R.drawable.person1_1);
					PortraitFromService pfs = new PortraitFromService();
					pfs.setContext(AccountSiteActivity.this);
					pfs.setIv(ivaccountportrait);
					pfs.getPortraitIDFromPhone();
					// The server's own message is shown only for code 10 when it is non-blank;
					// every other case shows the generic string resource.
					String errText = (msg.what == 10 && !StringUtil.isNullOrBlank(serviceErrMsg)) ? serviceErrMsg : getResources().getString(R.string.msg0120);
					Toast.makeText(AccountSiteActivity.this, errText, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	/**
	 *
	 * 显示自己已经上传的头像
	 *
	 */
	private View.OnClickListener getASShowPortraitListener() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AccountSiteActivity.this, ImageViewEnlargeActivity.class);
				User user = mysqloh.selectUserByUserID(StringUtil.changeNullToBlank(UserTools.getUserID(AccountSiteActivity.this)));
				String PorID = user.getPhoto();
				// When the stored photo is not an image name, the most recently chosen portraitid
				// is shown instead.
				if (StringUtil.isImage(PorID)) {
					intent.putExtra("portraitid", StringUtil.changeNullToBlank(PorID));
					intent.putExtra("filePath", PhotoConstant.FILEPATH + File.separator + StringUtil.changeNullToBlank(PorID));
				}else {
					intent.putExtra("portraitid", portraitid);
					intent.putExtra("filePath", PhotoConstant.FILEPATH + File.separator + portraitid);

				}
				//获取位于屏幕位置
				int[] location = new int[2];
				// The portrait's on-screen position and size are passed as extras along with the
				// file path.
				ivaccountportrait.getLocationOnScreen(location);
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);
				//获取控件的宽和高
				intent.putExtra("width", ivaccountportrait.getWidth());
				intent.putExtra("height", ivaccountportrait.getHeight());
				startActivity(intent);

			}
		};
	}

	/**
	 * 账户名称修改监听器
	 */
	private View.OnClickListener getASNameListener() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				//跳转
				Intent intent = new Intent(AccountSiteActivity.this,AccountNameChangeActivity.class);
				// The label's current text is the starting name, and the changed name returns
				// through request code 12.
				intent.putExtra("accountname",StringUtil.changeNullToBlank(tvaccountname.getText()));
				startActivityForResult(intent,12);
			}
		};
	}

	/**
	 * 账户密码修改监听器
	 */
	private View.OnClickListener getASPassWordListener() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				// The password screen is started without asking for a result.
				Intent intent = new Intent(AccountSiteActivity.this,ModifyMM.class);
				startActivity(intent);
			}
		};
	}

	/**
	 * 账户签名监听器
	 */
	private View.OnClickListener getASSignatureListener() {
		return new View.OnClickListener() {
			public void onClick(View v) {
			}
		};
	}

	/**
	 * 账户安全退出监听器
	 */
	private View.OnClickListener getASLoginoutListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout is handed entirely to LogOutDlog with this activity as its context.
				LogOutDlog.logoutdlog(AccountSiteActivity.this);
			}
		};
	}
	
}
