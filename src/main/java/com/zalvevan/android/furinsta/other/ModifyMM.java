/*
 * Lets the logged-in user change their password. onCreate sets up the views and starts a
 * background fetch of the server's password rules; pwdShowHandler then shows the minStr hint and
 * up to two extra rule lines. Tapping save checks that all three fields are filled and that the
 * two new entries match. It then posts the user ID, the old password and the new password from a
 * worker thread. responseHandler stores the new password, encrypted with DESCoder, in the
 * "userinfo" preferences and closes the screen on "OK", and otherwise shows the reply as a toast.
 * dispatchTouchEvent hides the soft keyboard when a touch lands outside the focused text field.
 */
package com.zalvevan.android.furinsta.other;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvevan.android.furinsta.bean.CacheInfo;
import com.zalvevan.android.furinsta.constant.CacheConstant;
import com.zalvevan.android.furinsta.tools.DESCoder;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.android.furinsta.tools.UserTools;
import com.zalvevan.ikintai.R;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModifyMM extends Activity {

	EditText oldPassword, newPassword1, newPassword2;
	CacheInfo cacheinfo;
	TextView tvsave, tvtop, tvmin, tvpwdLimit1, tvpwdLimit2;
	String userid = "";
	/**
	 * Written by the save thread before it sends message 0, and read by responseHandler after
	 * that.
	 */
	String answer = "";
	/**
	 * These three are filled by the rules thread; the handler reads them only after message 0, and
	 * a key missing from the reply keeps "".
	 */
	String minStr = "";
	String pwdLimit1 = "";
	String pwdLimit2 = "";
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_modify_mm);

		oldPassword = (EditText) findViewById(R.id.oldPassword);
		newPassword1 = (EditText) findViewById(R.id.newPassword1);
		newPassword2 = (EditText) findViewById(R.id.newPassword2);
		tvtop = (TextView) findViewById(R.id.tv_pwd_msg_top);
		tvmin = (TextView) findViewById(R.id.tv_pwd_msg1);
		tvpwdLimit1 = (TextView) findViewById(R.id.tv_pwd_msg2);
		tvpwdLimit2 = (TextView) findViewById(R.id.tv_pwd_msg3);
		tvsave = (TextView) findViewById(R.id.savenewmima_btn);
		tvsave.setOnClickListener(new saveListener());
		userid = UserTools.getLoginID(this);
		// Private preferences where the encrypted new password is saved after the server accepts
		// it.
		sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// 显示
		getPwdMsgShow();
	}

	/**
	 * 获取ajax密码显示要求
	 */
	private void getPwdMsgShow() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The reply is expected to be JSON whose "r" field is itself JSON text holding the
				// rule values.
				String url = "https://www.service-host.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20150917195848461";
				try {
					String rev = HttpUtil.getDataFromService(url,
							ModifyMM.this);
					// A reply containing "errmsg" is ignored, as are all exceptions, so the hint
					// lines simply stay hidden.
					if (!rev.contains("errmsg")) {
						JSONObject json = new JSONObject(rev);
						rev = json.getString("r");
						json = new JSONObject(rev);
						// The raw-text checks guard getString, which throws for an absent key; a
						// reply without "pwdLimit2", for example, leaves that line hidden.
						if (rev.contains("minStr")) {
							minStr = StringUtil.changeNullToBlank(json.getString("minStr"));
						}
						if (rev.contains("pwdLimit1")) {
							pwdLimit1 = StringUtil.changeNullToBlank(json.getString("pwdLimit1"));
						}
						if (rev.contains("pwdLimit2")) {
							pwdLimit2 = StringUtil.changeNullToBlank(json.getString("pwdLimit2"));
						}
						// Sent only after all three values are assigned, so the handler never sees
						// a partial set.
						pwdShowHandler.sendEmptyMessage(0);
					}
				}catch (Exception e) {
				}
			}
		}).start();
	}
	
	Handler pwdShowHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (!StringUtil.isNullOrBlank(minStr)) {
					tvmin.setVisibility(View.VISIBLE);
					// The "@" placeholder in pwdmsg1 is replaced by the server value, and the line
					// is shown only when that value is not blank.
					tvmin.setText(getResources().getString(R.string.pwdmsg1).replace("@", minStr));
				}
				// Only the exact string "1" shows a rule line; the "" default keeps it hidden.
				if (pwdLimit1.equals("1")) {

					tvpwdLimit1.setVisibility(View.VISIBLE);
				}
				if (pwdLimit2.equals("1")) {

					tvpwdLimit2.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	// AJAX 认证
	Handler responseHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The reply is trimmed, so "OK" followed by a newline still counts as success.
				if (answer.equals("OK")) {
					DESCoder dc = new DESCoder(CacheConstant.KEYDEORE);
					Editor editor = sp.edit();
					String passWord = dc.ebotongEncrypto(newPassword1.getText().toString());
					editor.putString(CacheConstant.PASSWORD, passWord);
					// commit writes synchronously, so the value is stored before finish closes the
					// screen.
					editor.commit();
					Toast.makeText(getApplicationContext(),R.string.msg0177,Toast.LENGTH_SHORT).show();
					finish();
				}else {
					// Any other reply text is shown verbatim as the error message.
					Toast.makeText(getApplicationContext(), answer,Toast.LENGTH_SHORT).show();
				}
				
				break;
			// 12 follows an IOException from the request; 5 means no usable network was found.
			case 12:
				Toast.makeText(getApplicationContext(),R.string.msg0137,Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(getApplicationContext(), R.string.msg0134,Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 完了
	 */
	private OnClickListener getmmComeBacklListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
	}

	class saveListener implements OnClickListener {// 保存新密码

		@Override
		public void onClick(View view) {
			final String oldpassword = oldPassword.getText().toString();
			final String newpassword1 = newPassword1.getText().toString();
			final String newpassword2 = newPassword2.getText().toString();

			// Any empty field stops here; the else branch reports only the first one, so with the
			// old password filled and the first new one empty the user sees msg0207.
			if (!oldpassword.equals("") && !newpassword1.equals("")
					&& !newpassword2.equals("")) {
				// A mismatch shows msg0176 without any network call.
				if (newpassword1.equals(newpassword2)) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Connectivity is checked on the worker thread just before the
							// request; no active, available network sends message 5.
							ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
							NetworkInfo activeNetInfo = connectivityManager
									.getActiveNetworkInfo();
							if (activeNetInfo != null
									&& activeNetInfo.isAvailable()) {
								String url = "https://www.service-host.example/ajaxUser/XRPwd.jsp?";
								Map<String, String> params = new HashMap<String, String>();
								params.put("checkUserID", userid);// 用户ID
								params.put("oldPassWord", oldpassword);// 密码
								params.put("newPassWordCheck", newpassword1);
								params.put("userNM1", "???");
								params.put("userNM2", "???");
								try {
									String response = HttpUtil.sendGrdData(url,
											params, ModifyMM.this);
									// Trimming removes surrounding whitespace, such as a trailing
									// newline, before the comparison with "OK".
									answer = response.trim();
									responseHandler.sendEmptyMessage(0);
								} catch (IOException e) {
									e.printStackTrace();
									responseHandler.sendEmptyMessage(12);
								} catch (KeyManagementException e) {
									e.printStackTrace();
								} catch (NoSuchAlgorithmException e) {
									e.printStackTrace();
								}
							} else {
								responseHandler.sendEmptyMessage(5);
							}
						}
					}).start();
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.msg0176),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (StringUtil.isNullOrBlank(oldpassword)) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.msg0206),
							Toast.LENGTH_SHORT).show();
				} else if (StringUtil.isNullOrBlank(newpassword1)) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.msg0207),
							Toast.LENGTH_SHORT).show();
				} else if (StringUtil.isNullOrBlank(newpassword2)) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.msg0208),
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a down event can hide the keyboard; the event still goes to super, so the tapped
		// view receives it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);             //隐藏软键盘
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		
	    // For other actions this repeats Activity's own dispatch, which differs only in calling
	    // onUserInteraction on down events.
	    if (getWindow().superDispatchTouchEvent(ev)) {
	        return true;
	    }
	 
	    return onTouchEvent(ev);
	}
	
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns false when nothing is focused or the focus is not an EditText, so the keyboard
		// is left alone.
		if (v != null && (v instanceof EditText)) {
		    int[] leftTop = { 0, 0 };
		    //获取输入框当前的location位置  
		    v.getLocationInWindow(leftTop);
		    int left = leftTop[0];
		    int top = leftTop[1];
		    int bottom = top + v.getHeight();
		    int right = left + v.getWidth();
		    // Uses strict bounds: for a field at left 40, top 300 and 600×80 pixels, a touch at
		    // (100, 350) keeps the keyboard, while (100, 500) or x = 40 hides it.
		    if (event.getX() > left && event.getX() < right
		            && event.getY() > top && event.getY() < bottom) {
		        return false;   // 点击的是输入框区域，保留点击EditText的事件  
		    } else {
		        return true;
		    }
		}
		return false;
	}
	
}
