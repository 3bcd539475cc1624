/*
 * Shows and edits a set of system settings: three on/off switches, a rounding choice of 1, 15 or
 * 30, and a regular amount field. On creation it fetches the current values from the service on a
 * background thread, stores them in the string fields and posts to sysSearchhHandler, which copies
 * them into the views on the main thread. The save label sends the views' state back on another
 * thread and reports the outcome through sysSaveHandler. Both handlers use code 10 for a server
 * message held in serviceErrMsg, 12 for a generic failure and 13 when no network is connected,
 * while 0 means success in each.
 */
package com.zalvevan.android.furinsta.manageractivity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvevan.android.core.util.service.NetUtils;
import com.zalvevan.android.furinsta.tools.DialogUtil;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.LogOutDlog;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.ikintai.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SystemFunctionActivity extends Activity {

	
	TextView tvsysSave;
	
	Switch swqindai;
	Switch swfund;
	Switch swdaily;
	
	RadioGroup rgsystime;
	RadioButton rbsysTimeOne;
	RadioButton rbsysTimeFifteen;
	RadioButton rbsysTimeThirty;
	EditText etsysregular;
	
	/**
	 * Setting values as text: "1" or "0" for the three switches, and "1", "15", "30" or "" for
	 * time. Worker threads and the time listener write them, and initSetValue and saveSystemSet
	 * read them.
	 */
	String   qindai;
	String   fund;
	String   daily;
	String   time;
	String   regular;
	/**
	 * Set by a worker thread just before it sends code 10, and shown as the toast text by
	 * whichever handler receives that code.
	 */
	String serviceErrMsg;
	
	//Explanation
	ImageView tvsysQindaiExp;
	ImageView tvsysDailyExp;
	ImageView tvsysFuntExp;
	ImageView tvsysTimeExp;
	ImageView TvsysRegularExp;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_system_function);
		
		tvsysSave = (TextView)findViewById(R.id.tv_system_save);
		swqindai =(Switch)findViewById(R.id.switch_system_qindai);
		swfund=(Switch)findViewById(R.id.switch_system_fund);
		swdaily=(Switch)findViewById(R.id.switch_system_daily);
		rgsystime=(RadioGroup)findViewById(R.id.rg_system_time);
		rbsysTimeOne=(RadioButton)findViewById(R.id.rb_system_time_one);
		rbsysTimeFifteen=(RadioButton)findViewById(R.id.rb_system_time_fifteen);
		rbsysTimeThirty=(RadioButton)findViewById(R.id.rb_system_time_thirty);
		etsysregular=(EditText)findViewById(R.id.et_system_regular);
		tvsysQindaiExp=(ImageView)findViewById(R.id.iv_system_qindai_explanation);
		tvsysDailyExp=(ImageView)findViewById(R.id.iv_system_daily_explanation);
		tvsysFuntExp=(ImageView)findViewById(R.id.iv_system_fund_explanation);
		tvsysTimeExp=(ImageView)findViewById(R.id.iv_system_time_explanation);
		TvsysRegularExp=(ImageView)findViewById(R.id.iv_system_regular_explanation);
		
		//Time
		rgsystime.setOnCheckedChangeListener(getRgsysTimeListener());
		// Calls the listener once by hand so time matches the button checked in the layout; with
		// none checked the id is -1 and time becomes "".
		getRgsysTimeListener().onCheckedChanged(rgsystime, rgsystime.getCheckedRadioButtonId());
		//Save
		tvsysSave.setOnClickListener(getSystemSaveListener());
		// Each call builds a new listener, but every one picks its dialog text by comparing the
		// clicked view's id, so all five icons can share the logic.
		tvsysQindaiExp.setOnClickListener(getsysExplanationListener());
		tvsysDailyExp.setOnClickListener(getsysExplanationListener());
		tvsysFuntExp.setOnClickListener(getsysExplanationListener());
		tvsysTimeExp.setOnClickListener(getsysExplanationListener());
		TvsysRegularExp.setOnClickListener(getsysExplanationListener());
		//search
		isNetWork();
	}

	
	private View.OnClickListener getsysExplanationListener(){
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getId()==tvsysQindaiExp.getId()){
					DialogUtil.showMsgDailogTwo(SystemFunctionActivity.this, getResources().getString(R.string.msg0297));
				}else if(v.getId()==tvsysDailyExp.getId()){
					DialogUtil.showMsgDailogTwo(SystemFunctionActivity.this, getResources().getString(R.string.msg0298));
				}else if(v.getId()==tvsysFuntExp.getId()){
					DialogUtil.showMsgDailogTwo(SystemFunctionActivity.this, getResources().getString(R.string.msg0299));
				}else if(v.getId()==tvsysTimeExp.getId()){
					DialogUtil.showMsgDailogTwo(SystemFunctionActivity.this, getResources().getString(R.string.msg0300));
				}else if(v.getId()==TvsysRegularExp.getId()){
					DialogUtil.showMsgDailogTwo(SystemFunctionActivity.this, getResources().getString(R.string.msg0301));
				}
			}
		};
	}
	
	/**
	 * Runs on the main thread after a successful fetch and copies the string fields into the
	 * views, treating only "1" as on for the switches.
	 */
	private void initSetValue(){
		
		if("1".equals(qindai)){ //ON
			swqindai.setChecked(true);
		}else{	//OFF
			swqindai.setChecked(false);
		}
		
		if("1".equals(fund)){ //ON
			swfund.setChecked(true);
		}else{	//OFF
			swfund.setChecked(false);
		}
		
		if("1".equals(daily)){ //ON
			swdaily.setChecked(true);
		}else{	//OFF
			swdaily.setChecked(false);
		}
		
		// A time other than "1", "15" or "30" leaves the radio group as it is. Checking a button
		// fires the group listener, which writes the same value back into time.
		if("1".equals(time)){
			rbsysTimeOne.setChecked(true);
		}else if("15".equals(time)){
			rbsysTimeFifteen.setChecked(true);
		}else if("30".equals(time)){
			rbsysTimeThirty.setChecked(true);
		}
		
		etsysregular.setText(StringUtil.changeNullToBlank(regular));
	}
	
	
	private View.OnClickListener getSystemSaveListener(){

		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks the network before starting the save thread; when offline, code 13 goes
				// to sysSaveHandler and nothing is sent.
				if(NetUtils.isNetworkConnected(getApplicationContext())){
					saveSystemSet();
				}else{
					sysSaveHandler.sendEmptyMessage(13);
				}
					
				
			}
		};
	}
	
	private RadioGroup.OnCheckedChangeListener getRgsysTimeListener(){
		return new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == rbsysTimeOne.getId()){
					time = "1";
				}else if(checkedId == rbsysTimeFifteen.getId()){
					time = "15";
				}else if(checkedId == rbsysTimeThirty.getId()){
					time = "30";
				}else{
					// Any id that is not one of the three buttons, including -1 for no selection,
					// clears time to "", and that empty value is what the save request sends.
					time="";
				}
			}
		};
	}
	
	/**
	 * Created as a field during construction, so its messages run on the main thread, where toasts
	 * and view updates are allowed.
	 */
	Handler sysSearchhHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initSetValue();
				break;
			case 10:
				Toast.makeText(getApplicationContext(), serviceErrMsg, Toast.LENGTH_SHORT).show();
				break;
			case 12:
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.msg0137), Toast.LENGTH_SHORT).show();
				break;
			case 13:
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.msg0134), Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}

		}
		
	};
 /**
  * Starts the fetch only when a network is connected; otherwise code 13 shows a toast and the
  * views keep their layout defaults.
  */
 private void isNetWork(){
	 if(NetUtils.isNetworkConnected(getApplicationContext())){
		 getsystemList();
		 
	   }else{
		   sysSearchhHandler.sendEmptyMessage(13);
	   }
 }
	 /**
	  * Fetches the settings on a new thread, so the network call stays off the main thread, and
	  * passes every outcome back as a message code.
	  */
	 private void getsystemList(){
		 
		 new Thread(new Runnable() {
			
			@Override
			public void run() {
				String requestUrl ="";
				try {
					requestUrl = "https://www.service.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20160229092835173";
					String jsonSet = "";
					JSONObject obj = null;
					JSONObject objNew = null;
					String strJsonNew="";
					jsonSet = HttpUtil.getDataFromService(requestUrl,SystemFunctionActivity.this);

					 // An empty or blank response is handled as a generic failure (code 12).
					 if(!StringUtil.isNullOrBlank(jsonSet)){
						 
						 obj = new JSONObject(jsonSet);
						 if(obj.has("r")){
                              
							 strJsonNew = obj.getString("r");
							 // The "r" entry holds JSON as a string, so it is parsed a second
							 // time.
							 objNew = new JSONObject(strJsonNew);

							 // An errmsg inside "r" stops processing before any setting field is
							 // touched.
							 if(objNew.has("errmsg")){
								 serviceErrMsg =objNew.getString("errmsg");
								 sysSearchhHandler.sendEmptyMessage(10);
								 return;
							 }else{
							
							 Iterator<String> keys = objNew.keys();
							 String strNew = null;
							 JSONObject object;

							 // Each key's value is parsed as its own object and overwrites the
							 // five fields, so with two keys only the values of the last one
							 // iterated remain. A missing field throws and ends up as code 12.
							 while(keys.hasNext()){
								 String key = keys.next();
								 strNew = objNew.getString(key);
								 object = new JSONObject(strNew);
								//kintai
								 qindai = object.getString("USE_KINTAI");
								//keihi
								 fund =  object.getString("USE_KEIHI");
								//daily
								 daily = object.getString("USE_DAILY");
								//time
								 time = object.getString("ROUND_HABA");
								//regular
								 regular =object.getString("MAX_COMMU");
								 
							 }
							 
							 // Sent even when "r" has no keys; the fields then stay null,
							 // initSetValue turns all switches off and leaves the time buttons
							 // unchanged.
							 sysSearchhHandler.sendEmptyMessage(0);
							 
							 }
							 
						 }else if(obj.has("e")){
							 // A top-level "e" entry is used only when there is no "r" entry.
							 serviceErrMsg = obj.getString("e");
							 sysSearchhHandler.sendEmptyMessage(10);
						 }else{
						   sysSearchhHandler.sendEmptyMessage(12);	 

						 }
					 }else{

						 sysSearchhHandler.sendEmptyMessage(12);
					 }
				
				} catch (Exception e) {
					e.printStackTrace();
					// Parse errors and failed getString calls land here too, so every failure
					// reaches the user as code 12.
					sysSearchhHandler.sendEmptyMessage(12);	
				}
				
			}
		}).start();
	 }
	
   /**
    * Builds the request from the current view state on a new thread and maps the response to a
    * code for sysSaveHandler.
    */
   private void saveSystemSet(){
	   
	   new Thread(new Runnable() {
		
		@Override
		public void run() {
			String requestUrl ="";
			try {
				requestUrl = "https://www.service.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20160228161250200";
				String jsonSet = "";
				JSONObject obj = null;
				JSONObject objNew = null;
				String strJsonNew="";
				
				Map<String, String> param=new HashMap<String, String>();
				
				//fund
				if(swfund.isChecked()){
					 // The fields are updated too, so they match the values just sent.
					 fund="1";
				}else{
					 fund="0";
				}
				param.put("usekeihi", fund);
				//kintai
				if(swqindai.isChecked()){
					qindai="1";
				}else{
					qindai="0";
				}
				
				param.put("usekintai", qindai);
				//daily
				if(swdaily.isChecked()){
					 daily="1";
				}else{
					daily="0";
				}
				
				param.put("usedaily", daily);
				//time
				param.put("roudhaba", time);
				//regular
				param.put("keihimaxSum", StringUtil.changeNullToBlank(etsysregular.getText()));
				
				
				// The map's keys, spelled as they stand, are what the service receives.
				jsonSet = HttpUtil.sendGrdData(requestUrl, param,SystemFunctionActivity.this);

				 if(!StringUtil.isNullOrBlank(jsonSet)){
					 
					 obj = new JSONObject(jsonSet);
					 if(obj.has("r")){

						 strJsonNew = obj.getString("r");
						 objNew = new JSONObject(strJsonNew);

						 // returnVal is checked before errmsg, so a response holding both is
						 // judged by returnVal alone.
						 if(objNew.has("returnVal")){
							 
							 String strdata = objNew.getString("returnVal");
							 // Only "1" counts as saved: "1" sends code 0, while "0" or any other
							 // text sends code 1.
							 if("1".equals(strdata)){
								 sysSaveHandler.sendEmptyMessage(0);
							 }else{
								 sysSaveHandler.sendEmptyMessage(1);
							 }
							 
                          
						 }else if(objNew.has("errmsg")){
							 serviceErrMsg = objNew.getString("errmsg");
							 sysSaveHandler.sendEmptyMessage(10);

						 }else{
							 
							 sysSaveHandler.sendEmptyMessage(12);
							 
						 }
						 
					 }else if(obj.has("e")){
						 serviceErrMsg = obj.getString("e");
						 sysSaveHandler.sendEmptyMessage(10);
					 }else{

						 sysSaveHandler.sendEmptyMessage(12);
					 }
				 }else{

					 sysSaveHandler.sendEmptyMessage(12);
				 }
			
			} catch (Exception e) {
				e.printStackTrace();
				sysSaveHandler.sendEmptyMessage(12);	
			}
			
		}
	}).start();
	   
   }
   
   /**
    * Runs on the main thread; code 1 covers a save the service answered without "1".
    */
   Handler sysSaveHandler = new Handler(){

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg0066), Toast.LENGTH_SHORT).show();

			break;
		case 1:
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg0120), Toast.LENGTH_SHORT).show();
			break;

			
		case 10:
		    Toast.makeText(getApplicationContext(), serviceErrMsg, Toast.LENGTH_SHORT).show();
 			break;
			
		case 12:
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg0137), Toast.LENGTH_SHORT).show();

			break;
			
		case 13:
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.msg0134), Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
		
	}
} ;
   
  /**
   * On each press, hides the soft keyboard when an EditText has focus and the touch falls outside
   * it; the press is still passed on normally.
   */
  @Override
   public boolean dispatchTouchEvent(MotionEvent ev) {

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
           // Other actions go to the window first and reach onTouchEvent only when the window does
           // not consume them.
           if (getWindow().superDispatchTouchEvent(ev)) {
               return true;
  }
           return onTouchEvent(ev);
   }
   
   /**
    * Tests the touch against the view's rectangle in window coordinates. For an EditText at left
    * 40, top 300, 200 wide and 60 high, the box is 40 to 240 by 300 to 360: a touch at (100, 330)
    * returns false and a touch at (100, 400) returns true. The strict comparisons count a touch on
    * an edge as outside, and a null or non-EditText view returns false.
    */
   public boolean isShouldHideInput(View v, MotionEvent event) {
       if (v != null && (v instanceof EditText)) {
           int[] l = { 0, 0 };
           v.getLocationInWindow(l);
           int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                   + v.getWidth();
           if (event.getX() > left && event.getX() < right
                   && event.getY() > top && event.getY() < bottom) {
               return false;
           } else {
               return true;
           }
       }
       return false;
   }
   
   
  @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean ret=false;
	switch (keyCode) {    
	case KeyEvent.KEYCODE_BACK:

		// The back key opens the logout dialog and is consumed, so back does not close this screen
		// by itself.
		LogOutDlog.logoutdlog(this);
		ret=true;
		
		break;
		default:
			ret = super.onKeyDown(keyCode, event);
	}

	return ret;
	}

	// Hides the soft keyboard when Enter is pressed
	private View.OnKeyListener onKeyListener =new View.OnKeyListener() {   
              
              @Override
              public boolean onKey(View v, int keyCode, KeyEvent event) {   
                 if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction()== KeyEvent.ACTION_DOWN)) {  
                           InputMethodManager imm = (InputMethodManager)getSystemService(
                         Context.INPUT_METHOD_SERVICE);
                           // The keyboard is hidden only while the input method is active.
                           if(imm.isActive())
                           {
                                     imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);   
                             }
                         etsysregular.setText("success");
                      return true;
                      }
                    return false;    
               }
       };
}
