/*
 * Signs a user in. onCreate restores the last login ID and its decrypted stored password. login()
 * checks the input and posts the credentials from a worker thread, and loginHandler carries out
 * the remaining steps on the main thread. A reply with a non-blank "i" is taken as the user ID;
 * the phone is then registered for push, the cache is loaded on a second worker thread, and the
 * next screen opens only if the user ID still matches after that load. The fields loginID,
 * password and userID are shared by the worker threads and the handler.
 */
package com.zalvevan.android.furinsta.mainactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zalvevan.android.core.util.service.NetUtils;
import com.zalvevan.android.furinsta.constant.CacheConstant;
import com.zalvevan.android.furinsta.manageractivity.ManagerMainActivity;
import com.zalvevan.android.furinsta.other.RegisteredActivity;
import com.zalvevan.android.furinsta.tools.DESCoder;
import com.zalvevan.android.furinsta.tools.GetCacheInfoFromService;
import com.zalvevan.android.furinsta.tools.GetCacheInfoService;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.ServiceURL;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.android.furinsta.tools.UserTools;
import com.zalvevan.ikintai.R;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * The launcher: logs in with login ID and password, loads the cache through
 * GetCacheInfoFromService, then opens ManagerMainActivity for a manager (yakushou "0") or
 * MainActivity for everyone else. The last login ID and its stored password are filled in.
 */
public class LoginActivity extends Activity {
	EditText etLoginId;
	EditText etLoginPwd;
	ProgressDialog progressDialog;
	/**
	 * Copied from the text fields by login(), so the worker thread and the handler use the values
	 * that were sent even if the user edits the fields meanwhile.
	 */
	String loginID;
	String password;
	/**
	 * Set by the login worker from the reply's "i" key; blank means the server refused the ID or
	 * password.
	 */
	String userID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.activity_login);
		// Hands this activity to GetCacheInfoService as its static context before anything else
		// runs.
		GetCacheInfoService.setContext(this);

		etLoginId = (EditText) findViewById(R.id.et_login_id);
		etLoginPwd = (EditText) findViewById(R.id.et_login_pwd);
		// 保存されたログインIDとそのパスワード
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		etLoginId.setText(UserTools.getLoginID(this));
		// The saved login ID is the preference key of the encrypted password, so the password
		// field is filled only for the ID that was saved last.
		etLoginPwd.setText(new DESCoder(CacheConstant.KEYDEORE).ebotongDecrypto(sp.getString(sp.getString(CacheConstant.LOGINID, ""), "")));

		findViewById(R.id.btn_login).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		findViewById(R.id.tv_login_register).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisteredActivity.class));
			}
		});
	}

	private void login() {
		// The ID is trimmed but the password is sent as typed, so leading or trailing spaces stay
		// part of it.
		loginID = etLoginId.getText().toString().trim();
		password = etLoginPwd.getText().toString();
		// The checks run in order and stop at the first failure: missing ID, then missing
		// password, then no network; only when all three pass is a request made.
		if (StringUtil.isNullOrBlank(loginID)) {
			Toast.makeText(this, R.string.login_noid, Toast.LENGTH_SHORT).show();
		} else if (StringUtil.isNullOrBlank(password)) {
			Toast.makeText(this, R.string.msg0243, Toast.LENGTH_SHORT).show();
		} else if (!NetUtils.isNetworkConnected(this)) {
			Toast.makeText(this, R.string.msg0121, Toast.LENGTH_SHORT).show();
		} else {
			// The dialog stays up through the request and the cache load; loginHandler dismisses
			// it.
			progressDialog = ProgressDialog.show(this, null, getString(R.string.login_loading));
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Both values are URL-encoded as UTF-8, so characters such as & or = in a
						// password cannot split the form body.
						String reply = HttpUtil.getLoginConnect(ServiceURL.LOGINURL,
								"userid=" + URLEncoder.encode(loginID, "UTF-8") + "&pwd=" + URLEncoder.encode(password, "UTF-8"), LoginActivity.this);
						// optString gives an empty string when "i" is absent, so such a reply
						// counts as a refused login; a reply that is not JSON throws and becomes
						// code 2.
						userID = new JSONObject(reply).optString("i");
						if (!StringUtil.isNullOrBlank(userID)) {
							// Push registration runs on this worker before the handler is told,
							// and it catches its own errors, so a failure there still lets the
							// login go on.
							registerPush();
						}
						loginHandler.sendEmptyMessage(StringUtil.isNullOrBlank(userID) ? 1 : 0);
					} catch (Exception e) {
						e.printStackTrace();
						loginHandler.sendEmptyMessage(2);
					}
				}
			}).start();
		}
	}

	/**
	 * Sends this phone's push token to the server (XRRegAPNs), so that chat notices can reach it.
	 * A failure here does not stop the login.
	 */
	private void registerPush() {
		try {
			// GCM register() blocks on the network, so it must stay off the UI thread.
			String token = GoogleCloudMessaging.getInstance(this).register();
			HttpUtil.insertGcmStore(ServiceURL.GCM, token, userID, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 0: logged in, load the cache; 1: wrong ID or password; 2: no answer; 3: the cache is loaded.
	 * GetCacheInfoFromService posts its result to its own main-thread handler before 3 arrives.
	 */
	Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 3 is sent whether the cache load succeeds or throws, so the final step always
			// runs; the return skips the dismiss at the bottom, which keeps the dialog open during
			// the load.
			case 0:
				final GetCacheInfoFromService cache = new GetCacheInfoFromService();
				cache.setContext(LoginActivity.this);
				cache.setSp(getSharedPreferences("userinfo", MODE_PRIVATE));
				cache.setLoginID(loginID);
				cache.setPwd(password);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							cache.updateCacheInfo(progressDialog, "login");
						} catch (Exception e) {
							e.printStackTrace();
						}
						loginHandler.sendEmptyMessage(3);
					}
				}).start();
				return;
			case 1:
				Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(LoginActivity.this, R.string.msg0137, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// If the user ID known to UserTools after the load differs from the one the login
				// returned, the load counts as failed and the user stays on this screen.
				if (!userID.equals(UserTools.getUserID(LoginActivity.this))) {
					Toast.makeText(LoginActivity.this, R.string.msg0137, Toast.LENGTH_SHORT).show();
					break;
				}
				// Only a role of "0" opens the manager screen; any other value, null included,
				// opens the normal main screen.
				String yakushou = MySQLiteOpenHelper.getMySQLiteOpenHelper(LoginActivity.this).getuserYakushou(userID);
				startActivity(new Intent(LoginActivity.this,
						"0".equals(yakushou) ? ManagerMainActivity.class : MainActivity.class));
				// finish() removes the login screen from the back stack, so Back from the next
				// screen does not return here.
				finish();
				break;
			default:
				break;
			}
			progressDialog.dismiss();
		}
	};
}
