/*
 * Lets the user edit an account name as a family name and a first name, checks both on the phone,
 * and sends them to a server on a background thread. onCreate wires the views and fills them from
 * the "accountname" intent extra. Every edit rebuilds a combined name field as "family first".
 * Save runs both checks, then the network check, then the upload, which reports back through
 * anameHandler by message code. On success the handler encrypts and stores the name in the
 * "userinfo" preferences and returns it to the caller.
 */
package com.zalvevan.android.furinsta.install;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvevan.android.core.util.service.NetUtils;
import com.zalvevan.android.furinsta.constant.CacheConstant;
import com.zalvevan.android.furinsta.tools.DESCoder;
import com.zalvevan.android.furinsta.tools.DialogUtil;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.ikintai.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountNameChangeActivity extends Activity{
	private EditText etaccountfamliyname;
	private TextView tvaccountfamliyname;
	private EditText etaccountfirsttname;
	private TextView tvaccountfirsttname;
	private EditText etaccountName;
	private TextView tvaccountsave;
	/**
	 * Preferences file "userinfo", opened in onCreate before setViewValue; the success branch of
	 * anameHandler writes the encrypted name here.
	 */
	SharedPreferences sp;
	/**
	 * Set by the upload thread just before it sends message 10, so the handler shows the server's
	 * own text.
	 */
	private String serviceErrMsg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*無title*/
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(net.sqlcipher.R.layout.main);
		
		etaccountfamliyname = (EditText)this.findViewById(R.id.et_account_name_change_family_name);
		tvaccountfamliyname = (TextView)this.findViewById(R.id.tv_account_name_change_family_name_note);
		etaccountfirsttname=(EditText)this.findViewById(R.id.et_account_name_change_first_name);
		tvaccountfirsttname = (TextView)this.findViewById(R.id.tv_account_name_change_first_name_note);
		etaccountName = (EditText)this.findViewById(R.id.et_account_name_change_accountname);
		tvaccountsave = (TextView)this.findViewById(R.id.tv_account_name_change_activation);
		
		// Losing focus on either name field re-runs that field's check, so the note under the
		// field updates before Save is pressed.
		etaccountfamliyname.setOnFocusChangeListener(getFocusChangeListener(etaccountfamliyname));
		etaccountfirsttname.setOnFocusChangeListener(getFocusChangeListener(etaccountfirsttname));
		
		etaccountfamliyname.addTextChangedListener(textWatcher);
		etaccountfirsttname.addTextChangedListener(textWatcher);
		
		tvaccountsave.setOnClickListener(getAccountNameSaveListener());
		
		// Opened before setViewValue, and the handler also writes to it later, so it must be
		// assigned by then.
		sp=this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		
		setViewValue();
		
	}
	/**
	 * Closes the screen without calling setResult, so the caller gets the default canceled result.
	 */
	private OnClickListener getANComeBacklClickListener(){
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		};
	}
	/**
	 * Splits on a single space and fills the two fields only when there are exactly two parts. "A
	 * B" gives family "A" and first "B". "A B C" leaves both fields empty but still shows the
	 * whole string in the combined field. Each setText fires textWatcher, which rebuilds the
	 * combined field.
	 */
	private void setViewValue(){
		String accountname = this.getIntent().getStringExtra("accountname");
		if(!StringUtil.isNullOrBlank(accountname)){
			etaccountName.setText(accountname);
			String[] names=accountname.split(" ");
			if(names!=null&&names.length==2){
				etaccountfamliyname.setText(StringUtil.changeNullToBlank(names[0]));
				etaccountfirsttname.setText(StringUtil.changeNullToBlank(names[1]));
			}
		}
	}
	private OnClickListener getAccountNameSaveListener(){
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The && stops at the first failure, so when the family name fails, the first-name
				// note is not refreshed on this click.
				if(regFamNameCheckAtPhone() && regFirNameCheckAtPhone()){
					isNetWork();
				}
			}
		};
	}
	/**
	 * Message 13 shows the no-connection dialog without starting the upload thread.
	 */
	private void isNetWork() {
		if (!NetUtils.isNetworkConnected(getApplicationContext())) {
			anameHandler.sendEmptyMessage(13);
		} else {
			saveAccountName();
		}
	}
	private void saveAccountName() {
       // Runs off the main thread because HttpUtil.sendGrdData does network I/O. Every outcome
       // goes back through anameHandler, which runs on the main thread, instead of touching
       // dialogs here.
       new Thread(new Runnable() {
			public void run() {
				String url="https://www.service.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20160315104146730";
				Map<String,String> params=new HashMap<String, String>();
				try {
					params.put("lastName", StringUtil.changeNullToBlank(etaccountfamliyname.getText()));
					params.put("firstName",StringUtil.changeNullToBlank(etaccountfirsttname.getText()));
					params.put("userName", StringUtil.changeNullToBlank(etaccountName.getText()));
					String result=HttpUtil.sendGrdData(url, params, AccountNameChangeActivity.this);
					// The reply is nested. The outer object's "r" holds a string that is parsed
					// again as JSON. For example, {"r":"{\"returnVal\":\"success\"}"} gives
					// message 0, while any other returnVal gives 1. An "errmsg" inside "r", or an
					// "e" at the outer level, gives 10. Any other shape gives 12.
					if(!StringUtil.isNullOrBlank(result)){
						JSONObject jsonObject=new JSONObject(result);
						if(jsonObject.has("r")){
							result=jsonObject.getString("r");
							jsonObject=new JSONObject(result);
							if(jsonObject.has("returnVal")){
								result=jsonObject.getString("returnVal");
								if("success".equals(result)){
									anameHandler.sendEmptyMessage(0);
								}else{
									anameHandler.sendEmptyMessage(1);
								}
							}else if(jsonObject.has("errmsg")){
								serviceErrMsg = jsonObject.getString("errmsg");
								anameHandler.sendEmptyMessage(10);
							}else{
								anameHandler.sendEmptyMessage(12);
							}
						}else if(jsonObject.has("e")){
							serviceErrMsg = jsonObject.getString("e");
							anameHandler.sendEmptyMessage(10);
						}else {
							anameHandler.sendEmptyMessage(12);
						}
					}else{
						anameHandler.sendEmptyMessage(12);
					}
				} catch (Exception e) {
					e.printStackTrace();
					anameHandler.sendEmptyMessage(12);
				}
				
			}

		}).start();
	}
	/**
	 * The field is told apart by reference, so one factory serves both fields.
	 */
	private OnFocusChangeListener getFocusChangeListener(final EditText et){
		return new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					if(et==etaccountfamliyname){
						regFamNameCheckAtPhone();						
					}else if(et==etaccountfirsttname){
						regFirNameCheckAtPhone();
					}
				}
			}
		}; 
	}
	/**
	 * Returns true only for a non-blank name of at most 15 characters, clearing the note. Blank
	 * shows msg0282, and 16 or more characters shows msg0283. The first-name check below follows
	 * the same rules but uses msg0284 for blank.
	 */
	private boolean regFamNameCheckAtPhone(){
		boolean ret = false;
		if (StringUtil.isNullOrBlank(etaccountfamliyname.getText())) {
			tvaccountfamliyname.setText(getResources().getString(R.string.msg0282));
		}else if(etaccountfamliyname.getText().toString().length()>15){
			tvaccountfamliyname.setText(getResources().getString(R.string.msg0283));
		} else {
			tvaccountfamliyname.setText("");
			ret=true;
		}
		return ret;
	} 
	private boolean regFirNameCheckAtPhone(){
		boolean ret = false;
		if (StringUtil.isNullOrBlank(etaccountfirsttname.getText())) {
			tvaccountfirsttname.setText(getResources().getString(R.string.msg0284));
		}else if(etaccountfirsttname.getText().toString().length()>15){
			tvaccountfirsttname.setText(getResources().getString(R.string.msg0283));
		} else {
			tvaccountfirsttname.setText("");
			ret=true;
		}
		return ret;
	} 
	/**
	 * Both callbacks rebuild the combined field. Blank halves become "" through changeNullToBlank,
	 * so family "A" with an empty first name gives "A ".
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			etaccountName.setText(StringUtil.changeNullToBlank(etaccountfamliyname.getText())+" "+StringUtil.changeNullToBlank(etaccountfirsttname.getText()));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			etaccountName.setText(StringUtil.changeNullToBlank(etaccountfamliyname.getText())+" "+StringUtil.changeNullToBlank(etaccountfirsttname.getText()));
		}
		
	};
	/**
	 * Created on the main thread, so handleMessage runs there and may safely show dialogs. Codes:
	 * 0 success, 1 server refusal, 10 server text, 12 bad or failed reply, 13 no network.
	 */
	Handler anameHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 0:
					{
						// The combined name is encrypted with the key in CacheConstant before it
						// is stored. commit writes synchronously before the dialog appears.
						DESCoder desCoder = new DESCoder(CacheConstant.KEYDEORE);
						String usernameString=desCoder.ebotongEncrypto(StringUtil.changeNullToBlank(etaccountName.getText()));
						Editor e=sp.edit();
						e.putString(CacheConstant.USERNAME, usernameString);
						e.commit();
						DialogUtil.showMsgDailogListener(AccountNameChangeActivity.this, getResources().getString(R.string.msg0066), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only after the user dismisses the dialog is the plain-text name
								// returned in "accountname" with RESULT_OK and the screen closed.
								Intent intent=new Intent();
								intent.putExtra("accountname", StringUtil.changeNullToBlank(etaccountName.getText()));
								setResult(Activity.RESULT_OK, intent);
								finish();
							}
						});
					}
					break;
				case 1:
					DialogUtil.showMsgDailogTwo(AccountNameChangeActivity.this, getResources().getString(R.string.msg0120));
					break;
				case 10:
				   DialogUtil.showMsgDailogTwo(AccountNameChangeActivity.this,serviceErrMsg);
				   break;
				case 12:
					DialogUtil.showMsgDailogTwo(AccountNameChangeActivity.this,getResources().getString(R.string.msg0137)); 
					break;
				case 13:
					DialogUtil.showMsgDailogTwo(AccountNameChangeActivity.this,getResources().getString(R.string.msg0134)); 
					break;
			}
			
		}
		
	};
}
