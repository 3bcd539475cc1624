/*
 * Runs the first step of account registration: it collects an ID, a password and a password
 * confirmation, and requires the terms checkbox to be ticked. Each field is checked on the device
 * when it loses focus, and all of them are checked again when the next button is pressed. If every
 * check passes, a background thread sends the ID to the server. The thread reports back through
 * handlernext with a message code, and code 1 opens RegisteredInfoActivity with the trimmed ID and
 * password. Touches outside the focused text field hide the soft keyboard.
 */
package com.zalvevan.android.furinsta.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.ikintai.R;

import org.json.JSONObject;

import java.net.URLEncoder;

public class RegisteredActivity extends Activity {
	
	/**
	 * Each input field has a note TextView. The field's check method puts an error message in the
	 * note, or clears it when the check passes.
	 */
	EditText etregid;
	TextView tvregidnote;
	EditText etregpwd;
	TextView tvregpwdnote;
	EditText etregpwdConfirm;
	TextView tvregpwdCfnote;
	TextView btnregnext;
	CheckBox cbregpact;		//利用規約チェック欄
	TextView tvregusePact;		//利用規約リンクテキスト
	TextView tvregpersonalPact;	//個人情報取り扱いリンクテキスト

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//無題
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.activity_registered);
		etregid = (EditText) findViewById(R.id.et_reg_id);				//メールアドレス
		tvregidnote = (TextView) findViewById(R.id.tv_reg_id_note);		//メールアドレスチェック結果表示
		etregpwd = (EditText) findViewById(R.id.et_reg_password);		//パスワード
		tvregpwdnote = (TextView) findViewById(R.id.tv_reg_password_note);		//パスワードチェック結果表示
		etregpwdConfirm = (EditText) findViewById(R.id.et_reg_password_confirm);	//パスワード確認
		tvregpwdCfnote = (TextView) findViewById(R.id.tv_reg_password_confirm_note);	//パスワード確認チェック結果表示
		cbregpact = (CheckBox) findViewById(R.id.cb_reg_pact);		//利用規約チェック欄
		btnregnext = (TextView) findViewById(R.id.btn_reg_next);		//次へ
		tvregusePact = (TextView) findViewById(R.id.tv_reg_use_pact_link);	//利用規約リンクテキスト
		tvregpersonalPact = (TextView) findViewById(R.id.tv_reg_personal_pact_link);	//個人情報取り扱いリンクテキスト
		
		// The three text fields share one focus-listener factory. The field is passed in so the
		// listener can tell which check to run.
		btnregnext.setOnClickListener(getRegNextListener());
		cbregpact.setOnCheckedChangeListener(getregpactCheckListener());
		tvregusePact.setOnClickListener(getUsePactListener());
		tvregpersonalPact.setOnClickListener(getPersonalPactListener());
		etregid.setOnFocusChangeListener(getFocusChangeListener(etregid));
		etregpwd.setOnFocusChangeListener(getFocusChangeListener(etregpwd));
		etregpwdConfirm.setOnFocusChangeListener(getFocusChangeListener(etregpwdConfirm));
	}

	/**
	 * Builds a listener that simply finishes this activity and returns to the previous screen.
	 */
	private OnClickListener getReturnBackListener(){
		return new OnClickListener(){
			@Override
			public void onClick(View v) {
				RegisteredActivity.this.finish();
			}
			
		};
	}
	
	private OnClickListener getUsePactListener(){
		return new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Opens the terms-of-use screen on top of this one, so going back returns here
				// with the input kept.
				Intent intent = new Intent(RegisteredActivity.this,RegisteredUsePactActivity.class);
				startActivity(intent);
			}
			
		};
		
	}
	
	private OnClickListener getPersonalPactListener(){
		return new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisteredActivity.this,RegisteredPersonalPactActivity.class);
				startActivity(intent);
			}
			
		};
		
	}
	
	/**
	 * The field checks run first. Because && short-circuits, if any field check fails, the
	 * checkbox highlight is not updated and the server is not contacted.
	 */
	private OnClickListener getRegNextListener(){
		return new OnClickListener(){
			@Override
			public void onClick(View v) {
				//チェックOKの場合
				if(regnextCkAtphone() && regpactCheck()){
					//電話機の中でできる入力チェックは全部OK
					//サービス側で入力チェック
					regCheckByService();
				}
			}
			
		};
		
	}
	
	
	
    /**
     * サービス側で入力チェック処理
     */
    Handler handlernext = new Handler() {
		// Message codes come from regCheckByService: 0 means no usable network, 1 means the server
		// answered OK, 2 means any other answer, and 3 means the request or parsing threw.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//クライアントエラー
			case 0:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg0068),Toast.LENGTH_SHORT).show();
				break;
			//完了。次の登録画面に移る
			case 1:
				//入力チェック結果刷新
				tvregidnote.setText("");
				// The extras carry the trimmed values, while the length checks were made on the
				// untrimmed text.
				Intent intent = new Intent(RegisteredActivity.this,RegisteredInfoActivity.class); 
				intent.putExtra("regid", StringUtil.changeNullToBlank(etregid.getText()).trim());
				intent.putExtra("regpwd",StringUtil.changeNullToBlank(etregpwd.getText()).trim());
				startActivity(intent);
				break;
			//既にIDが存在する
			case 2:
				// A non-OK answer is shown under the ID field rather than as a toast.
				tvregidnote.setText(getResources().getString(R.string.msg0251));
				break;
			case 3:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg0137),Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
    
	private void regCheckByService(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network is checked before any request. With no active or available network,
				// code 0 is sent and nothing is posted.
				ConnectivityManager connectManager = (ConnectivityManager) getSystemService(RegisteredActivity.this.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isAvailable()) {
					String httpUrl  = "https://www.service.example/ajaxUser/XRCheckUserID.jsp";
					//パラメータ作成
					StringBuilder sb = null;
					try {
						sb = new StringBuilder();
						// The ID is trimmed and URL-encoded as UTF-8 before it is placed in the
						// form body. The language parameter is always JPN.
						sb.append("userID").append("=").append(URLEncoder.encode(StringUtil.changeNullToBlank(etregid.getText()).trim(), "UTF-8"));
						sb.append("&");
						sb.append("langid").append("=").append("JPN");
				       
				        String httpArg = sb.toString();
						String retstr = HttpUtil.getLoginConnect(httpUrl, httpArg,RegisteredActivity.this);
						// A response that is not valid JSON throws here and ends up as code 3. If
						// the JSON has no result key, the raw JSON text is compared with OK below
						// and so gives code 2.
						JSONObject jsonobj = new JSONObject(retstr);
						if (jsonobj.has("result")) {
							retstr = jsonobj.getString("result");
						}
						// Only the exact text OK after trimming counts as success. An empty or
						// null result gives code 2.
						if(StringUtil.changeNullToBlank(retstr).trim().equals("OK")){
							handlernext.sendEmptyMessage(1);
						}else{
							handlernext.sendEmptyMessage(2);
						}
					} catch (Exception e) {
						// Any failure in building, sending or parsing the request is reported as
						// code 3 and does not crash the thread.
						e.printStackTrace();
						handlernext.sendEmptyMessage(3);
					}  
				} else {
					handlernext.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	
	
	/**
	 * Gives live feedback: unticking the box turns its background red, and ticking it clears the
	 * red.
	 */
	private CompoundButton.OnCheckedChangeListener getregpactCheckListener(){
		return new CompoundButton.OnCheckedChangeListener() {  
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					cbregpact.setBackgroundColor(Color.TRANSPARENT);
				}else{
					cbregpact.setBackgroundColor(getResources().getColor(R.color.red));
				}
			}  
	    };
		
	}
	
	
	/**
	 * Validation runs only when a field loses focus. The field is matched by reference to pick its
	 * check.
	 */
	private OnFocusChangeListener getFocusChangeListener(final EditText et){
		return new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					if(et==etregid){
						//IDチェック
						regidCheckAtPhone();
					}else if(et==etregpwd){
						//パスワードチェック。確認パスワードじゃないと主意してくたさい。
						regpwdCheckAtPhone();
					}else if(et==etregpwdConfirm){
						//確認パスワードチェック。
						regpwdCfCheckAtPhone();
					}
				}
			}
			
		};
		
	}
	
	/**
	 * 電話機の中でできる入力チェック
	 * @return
	 */
	private boolean regnextCkAtphone(){
		// Stops at the first failing check, so the note fields for the later checks keep their
		// previous text.
		return (regidCheckAtPhone() && regpwdCheckAtPhone() && regpwdCfCheckAtPhone());
	}

	/**
	 * IDチェック
	 * @return
	 */
	private boolean regidCheckAtPhone(){
		// Order of checks: blank, then first-character, then length. For example, abc is not blank
		// and starts with a letter, but its length of 3 is below 4, so only the length message is
		// shown.
		boolean ret = false;
		//空白チェック
		if(StringUtil.isNullOrBlank(etregid.getText())){
			tvregidnote.setText(getResources().getString(R.string.msg0242));	//メールアドレスは必須です。
		//i先頭非文字チェック
		}else if(!StringUtil.isStartLetter(etregid.getText().toString())){
			tvregidnote.setText(getResources().getString(R.string.msg0314));
		//ID桁数チェック（4～45桁）
		}else if(etregid.getText().toString().length()>45 || etregid.getText().toString().length()<4 ){
			tvregidnote.setText(getResources().getString(R.string.msg0244));
		}else{
			//入力チェック結果刷新
			tvregidnote.setText("");
			ret = true;
		}
		return ret;
	}
	
	/**
	 * パスワードチェック
	 * @return
	 */
	private boolean regpwdCheckAtPhone(){
		// The bounds are inclusive: 6 and 30 characters pass, while 5 and 31 fail.
		boolean ret = false;
		//空白チェック
		if(StringUtil.isNullOrBlank(etregpwd.getText())){
			tvregpwdnote.setText(getResources().getString(R.string.msg0243));		//パスワードを入力して下サイ。
		//パスワード最小数制限
		}else if(etregpwd.getText().toString().length() < 6){
			tvregpwdnote.setText(getResources().getString(R.string.prompt_password));		//パスワードは6文字以上である必要があります。
		//パスワード最大数制限
		}else if(etregpwd.getText().toString().length() > 30){
			tvregpwdnote.setText(getResources().getString(R.string.msg0245));		//パスワードは30文字以下である必要があります。
		//ID含まれる場合
		}else if(!StringUtil.isNullOrBlank(etregid.getText()) && etregpwd.getText().toString().contains(StringUtil.changeNullToBlank(etregid.getText()))){
			tvregpwdnote.setText(getResources().getString(R.string.msg0250));		//パスワードはメールアドレスを含むことはできません。
		}else{
			//入力チェック結果刷新
			tvregpwdnote.setText("");
			ret = true;
		}
		return ret;
	}
	
	/**
	 * 確認パスワードチェック
	 * @return
	 */
	private boolean regpwdCfCheckAtPhone(){
		boolean ret = false;
		//空白チェック
		if(StringUtil.isNullOrBlank(etregpwdConfirm.getText())){
			tvregpwdCfnote.setText(getResources().getString(R.string.msg0246));		//確認パスワードを入力して下サイ。
		//確認パスワードチェック
		}else if(!etregpwdConfirm.getText().toString().equals(StringUtil.changeNullToBlank(etregpwd.getText()))){
			tvregpwdCfnote.setText(getResources().getString(R.string.msg0247));		//確認パスワードが一致しません。
		}else{
			//入力チェック結果刷新
			tvregpwdCfnote.setText("");
			ret = true;
		}
		return ret;
	}
	
	/**
	 * 利用規約チェックOKかどうかチェック
	 * @return
	 */
	private boolean regpactCheck(){
		// Also sets the red or clear highlight, so pressing next shows the state even if the box
		// was never touched.
		boolean ret = false;
		if(cbregpact.isChecked()){
			cbregpact.setBackgroundColor(Color.TRANSPARENT);
			ret = true;
		}else{
			cbregpact.setBackgroundColor(getResources().getColor(R.color.red));
		}
		return ret;
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.registered, menu);
		return true;
	}
	
	@Override 
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a press, the keyboard is hidden first when the touch falls outside the focused
		// EditText. The event is then dispatched normally, so the touched view still receives it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		// Events that no view in the window handles fall through to the activity's own
		// onTouchEvent.
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its
	 * on-screen rectangle. It returns false for null or non-EditText views.
	 */
	public  boolean isShouldHideInput(View v, MotionEvent event) {
		boolean ret = false;
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The comparisons are strict. For a field at (100, 200) with size 300×80, a touch at
			// (50, 220) is outside and returns true, while a touch exactly on the edge at x = 100
			// also counts as outside.
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
			}else{
				ret = true;
			}
		}
		return ret;
	}

}
