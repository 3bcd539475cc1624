/*
 * Records the end of a workday (clock-out) and the optional direct-leave variant with a reason.
 * onCreate wires the views and posts to handler, which starts a background fetch of today's
 * attendance record. That record goes to SharedPreferences and the local SQLite helper, and
 * currHandler then fills the date, weekday, category spinner and clock-out time on the UI thread.
 * Both buttons end in addTuiQin, which posts location, category and flags from a worker thread and
 * turns the server's endTime value into a tuiqinHandler code. Some codes open dialogs that change
 * earlyFlag, tetuyaKbn or promptFlg and call addTuiQin again, so these fields carry state between
 * attempts.
 */
package com.zalvevan.android.furinsta.mainactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.zalvevan.android.dialogzd.CustAlertView;
import com.zalvevan.android.furinsta.IkintaiCalendar.CalendarQindaiActivity;
import com.zalvevan.android.furinsta.adapter.PrompteCloseSureAdapter;
import com.zalvevan.android.furinsta.bean.Prompt;
import com.zalvevan.android.furinsta.bean.QinDai;
import com.zalvevan.android.furinsta.bean.QinDaiQuFen;
import com.zalvevan.android.furinsta.constant.CacheConstant;
import com.zalvevan.android.furinsta.customizeview.CircularImageView;
import com.zalvevan.android.furinsta.tools.AdCommon;
import com.zalvevan.android.furinsta.tools.DatesChange;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.JsonTools;
import com.zalvevan.android.furinsta.tools.KintaiApplication;
import com.zalvevan.android.furinsta.tools.LogOutDlog;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.PortraitFromService;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.android.furinsta.tools.UserTools;
import com.zalvevan.android.googlemap.IkintaiLocation;
import com.zalvevan.ikintai.R;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退勤
 */
public class TuiqinActivity extends Activity {

	ImageView ivCalendar;
	CircularImageView ivaccountportrait;
	
	TextView userNameTextView;
	TextView dateTextView;
	TextView weekTextView;
	EditText tqtimEditText;
	public Button tqButton;
	public Button zgButton;
	public Spinner cqqindaiSpinner;
	
	SharedPreferences sp;
	ProgressDialog progressDialog;
	
	AlertDialog.Builder build;
	AlertDialog alertDialog;
	/**
	 * Static, so it is shared by every instance: reset to 0 each time the tutorial menu is shown
	 * and set to 1 when dimisstutorialmenu closes it.
	 */
	public static int skipflg = 0;// 不想看指导跳过
	
	/**
	 * Both coordinates stay 0 until a location fix is copied in by the clock-out click handler;
	 * the pair 0,0 is treated there as having no fix.
	 */
	double longitude=0;
	double latidute=0;
	
	/**
	 * Set to "1" only by the direct-leave button; addTuiQin then also sends the URL-encoded
	 * reason.
	 */
	String outFlg="0";//0无行外
	/**
	 * Sent as kintai_id; it keeps "1" until the stored record or a spinner selection replaces it.
	 */
	String qindaiID="1";
	String tuireason="";
	String tuireason1="";
	EditText zhituiReason;
	/**
	 * Start time taken from the server's record of today; addTuiQin sets nowORagoFlg to "1" when
	 * it is non-empty.
	 */
	String chuqinTime=null;
	/**
	 * Reused in turn for the raw response, the inner "r" payload and finally the endTime value
	 * that tuiqinHandler code 0 displays.
	 */
	String tuiqinTime=null;
	String allstarttime="null";
	String allendtime="null";
	String kochutime="null";
	String worktime="null";
	String phoneID;
	String userid = "";
	String dateString = "";
	String weekstr = "";
	String errmsg=null;
	String bTime = "";
	String lateResonString="0";
	/**
	 * Index of the chosen early-leave reason, kept as text ("0" or "1") because it is appended
	 * straight into the request.
	 */
	String leaveearlyreason="0";
	String CurrentQindai="";
	String latetianfuID="";
	String nowORagoFlg="0"; // 有出勤时间时为1，否则为0
	String tetuyaKbn="0"; // 服务器返回istetuya并确认后为1
	/**
	 * "1" on every fresh attempt; set to null after all prompts are confirmed, and
	 * StringBuffer.append then writes the text "null" into the request.
	 */
	String promptFlg="1";
	
	List<Prompt> promptlist = null;
	AlertDialog.Builder promptbuilder =null;
	List<String> qufenids;
	List<String> qufennms;
	Dialog prmtalertDialog ;
	/**
	 * Holds one "0" per prompt when built; checkcloseisOne accepts the confirmation only once no
	 * entry is "0".
	 */
	public List<String> closeSureList;
	
	private MySQLiteOpenHelper mySQLiteOpenHelper;

	/**
	 * Empty for a normal attempt and "1" only for the resend that follows the early-leave dialog.
	 */
	String earlyFlag="";

	/**
	 * Message 0 is posted once from onCreate; handleMessage runs on the main thread and starts the
	 * record fetch and the ad request.
	 */
	Handler handler=new  Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				getCurrentKintai();
				getAdFromService();
			}
		}
	};
	
	/**
	 * Code 0 fills the screen from the local database and code 1 reports a failed fetch. An
	 * exception thrown by setValueOfKaoQin shows the same toast as code 1 instead of crashing the
	 * UI thread.
	 */
	private Handler currHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					setValueOfKaoQin();
					break;
				case 1:
					Toast.makeText(TuiqinActivity.this,
							getResources().getString(R.string.msg0226),
							Toast.LENGTH_SHORT).show();
					break;
				}
			} catch (Exception e) {
				Toast.makeText(TuiqinActivity.this,
						getResources().getString(R.string.msg0226),
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Receives the result codes that addTuiQin's worker thread sends. Every branch first cancels
	 * the progress dialog that addTuiQin showed, so each code must cancel it or the dialog stays
	 * up.
	 */
	Handler tuiqinHandler=new Handler(){
		@Override
		public void handleMessage(Message msg2) {
			switch(msg2.what){
			case 0:
				// 执行成功
				progressDialog.cancel();
				Toast.makeText(TuiqinActivity.this, R.string.msg0049,
						Toast.LENGTH_SHORT).show();
				// The endTime needs at least five characters; for example "18:30:00" is shown as
				// "18:30".
				tqtimEditText.setText(new StringBuilder(tuiqinTime.substring(0, 5)).toString());
				break;
			case 1:
				// 执行失败,无网络或服务器无返回结果
				progressDialog.cancel();
				Toast.makeText(TuiqinActivity.this, R.string.msg0050,
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				// 执行失败,原因是未设定勤怠
				progressDialog.cancel();
				Toast.makeText(TuiqinActivity.this, R.string.msg0223,
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// 执行失败,服务器返回notrighttime
				progressDialog.cancel();
				Toast.makeText(TuiqinActivity.this, R.string.msg0083_1,
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				// 执行失败,原因是安卓坐标定位失败
				progressDialog.cancel();
				Toast.makeText(TuiqinActivity.this, R.string.msg0045,
						Toast.LENGTH_SHORT).show();
				break;
			case 5:				
				progressDialog.cancel();
				Toast.makeText(TuiqinActivity.this, R.string.msg0137,
						Toast.LENGTH_SHORT).show();
				break;
			case 6:
				// 服务器要求登出
				progressDialog.cancel();
				Toast.makeText(TuiqinActivity.this, R.string.msg0135,
						Toast.LENGTH_SHORT).show();
				break;
			case 7:
				// 执行失败,服务器返回notbtime
				progressDialog.cancel();
				Toast.makeText(TuiqinActivity.this,
						R.string.msg0198,
						Toast.LENGTH_SHORT).show();
				break;
			case 8:
				// 执行失败,原因是服务器无设定勤怠信息
				progressDialog.cancel();
				Toast.makeText(TuiqinActivity.this,
						R.string.msg0212,
						Toast.LENGTH_SHORT).show();
				break;
			case 9:
				// 执行失败,服务器返回notrightdate
				progressDialog.cancel();
				Toast.makeText(TuiqinActivity.this,
						R.string.msg0210,
						Toast.LENGTH_SHORT).show();
				break;
			case 10:
				// 执行失败,显示服务器返回的错误信息
				progressDialog.cancel();
				Toast.makeText(TuiqinActivity.this,
						errmsg,
						Toast.LENGTH_SHORT).show();
				break;
			case 11:
				// 执行失败,服务器返回notworktime
				progressDialog.cancel();
				Toast.makeText(TuiqinActivity.this,
						R.string.msg0213,
						Toast.LENGTH_SHORT).show();
				break;
			case 12:
				// 执行失败,原因是退勤的和日报不一致的问题 
				progressDialog.cancel();
				Toast.makeText(TuiqinActivity.this,
						R.string.msg0225,
						Toast.LENGTH_SHORT).show();
				break;
			case 13:
				// 执行失败,原因是退勤须要写日报，但日报数据没有输入
				progressDialog.cancel();
				Toast.makeText(TuiqinActivity.this,
						R.string.msg0235,
						Toast.LENGTH_SHORT).show();
				break;
			case 14:
				//早退标识
				progressDialog.cancel();
				// Reset before the dialog opens so that the value matches the item preselected at
				// index 0.
				leaveearlyreason = "0";
				AlertDialog.Builder builder = new AlertDialog.Builder(TuiqinActivity.this);
				builder.setTitle(getResources().getString(R.string.codeToString_0034));
				
				// Two reasons; the tapped index becomes leaveearlyreason.
				final String[] cs={
						getResources().getString(R.string.codeToString_0035),
						getResources().getString(R.string.codeToString_0036),
						};
				builder.setSingleChoiceItems(cs, 0, 
				new DialogInterface.OnClickListener() { 
					@Override
					public void onClick(DialogInterface dialog, int which) { 
					leaveearlyreason = String.valueOf(which);
				} 
				}
				).setNegativeButton(getResources().getString(R.string.close), null)
				.setPositiveButton(getResources().getString(R.string.nextstring), 
				new DialogInterface.OnClickListener() { 
					@Override 
					public void onClick(DialogInterface dialog, int which) { 
						// Resends with earlyFlg=1 and the chosen reason index. If the user
						// confirms without tapping an item, leaveearlyreason is "0", the
						// preselected item.
						earlyFlag="1";
						addTuiQin();
				} 
				}).create().show();
				break;
			case 15:
				//服务器返回istetuya，确认后继续退勤
				progressDialog.cancel();
				AlertDialog.Builder tebuilder = new AlertDialog.Builder(TuiqinActivity.this);
				tebuilder.setTitle(getResources().getString(R.string.txdakename));
				tebuilder.setNegativeButton(getResources().getString(R.string.close), null)
				.setPositiveButton(getResources().getString(R.string.nextstring), 
				new DialogInterface.OnClickListener() { 
					@Override 
					public void onClick(DialogInterface dialog, int which) { 
						// tetuyaKbn stays 1 for this resubmission; both buttons reset it to "0"
						// before a fresh attempt.
						tetuyaKbn="1";
						earlyFlag="";
						addTuiQin();
				} 
				}).create().show();
				break;
			case 16:
				//没有找到上班时间
				progressDialog.cancel();
				Toast.makeText(TuiqinActivity.this,
						R.string.nostarttime,
						Toast.LENGTH_SHORT).show();
				break;
			case 17:
				progressDialog.cancel();
				surepromptClose();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuiqin);
		
		ivCalendar = (ImageView)findViewById(R.id.iv_tuiqin_calendar);
		ivaccountportrait = (CircularImageView)findViewById(R.id.iv_chuqin_portrait);
		userNameTextView = (TextView) this
				.findViewById(R.id.tv_tuqin_username);
		dateTextView = (TextView) findViewById(R.id.tuiqindateTxt);
		weekTextView = (TextView) findViewById(R.id.tuiqinweekTxt);
		tqtimEditText = (EditText) findViewById(R.id.tuiqintimeTxt);
		tqButton = (Button) findViewById(R.id.tuiqinBtn);
		zgButton = (Button) findViewById(R.id.zhiguiBtn);
		cqqindaiSpinner=(Spinner) findViewById(R.id.kintaikubnSpiner);
		
		// The touch listeners return false, so the click listeners set below still receive the tap
		// after the background swap.
		tqButton.setOnTouchListener(new tqbtnOntouchInfo());
		zgButton.setOnTouchListener(new zgbtnOntouchInfo());
		cqqindaiSpinner.setOnItemSelectedListener(getSpqindaiListener());
		
		sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		progressDialog = new ProgressDialog(this);
		mySQLiteOpenHelper=MySQLiteOpenHelper.getMySQLiteOpenHelper(TuiqinActivity.this);
		userid = UserTools.getUserID(TuiqinActivity.this);

		tqButton.setOnClickListener(new tuiqinOnclikInfo());
		zgButton.setOnClickListener(new zhiguiOnclikInfo());

		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is sent as phoneID with every clock-out request.
		phoneID = tm.getDeviceId();

		String usernameString = UserTools.getUserName(getApplicationContext());

		userNameTextView.setText(usernameString);

		// Posting instead of calling directly lets onCreate finish before the network thread is
		// started.
		handler.sendEmptyMessage(0);
		
		ivCalendar.setOnClickListener(getCQCalendarListener());
		
		//显示头像
		PortraitFromService pfs = new PortraitFromService();
		pfs.setContext(this);
		pfs.setIv(ivaccountportrait);
		pfs.getPortraitIDFromPhone();
		
		showtutorialmainmenu();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		showtutorialmainmenu();
	}
	
	/**
	 * tutorialMenuShow may return null; the menu is shown and skipflg reset only when a builder
	 * comes back.
	 */
	public void showtutorialmainmenu() {
		CustAlertView custAlertView = new CustAlertView();
		build=custAlertView.tutorialMenuShow(this, 1, 1);
		if (build!= null) {
			skipflg = 0;
			alertDialog = build.show();
		}
	}

	/**
	 * Position 0 opens the clock-out guide step; any other position only closes the main menu.
	 */
	public void showTutorialmenu(Context context, int position) {
		// alertDialog must have been shown by showtutorialmainmenu before this is called.
		alertDialog.dismiss();// 关闭主菜单
		String stepID = "";
		if (position == 0) {
			// 退勤的动作指导
			stepID = "Step5";
		}
		if (stepID != "") {
			CustAlertView custAlertView = new CustAlertView(context, 1,
					stepID);
			custAlertView.stepActionData();
		}
	}

	public void dimisstutorialmenu() {
		if (alertDialog != null) {
			skipflg = 1;
			alertDialog.dismiss();
		}
	}

	/**
	 * Passes dateString as "today"; it is empty until setValueOfKaoQin has run after the record
	 * fetch.
	 */
	private View.OnClickListener getCQCalendarListener(){
		View.OnClickListener clistener = new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TuiqinActivity.this, CalendarQindaiActivity.class);
				intent.putExtra("today", dateString);
				startActivity(intent);
				
			}
			
		};
		return clistener;
	};
	/**
	 * 自动执行ServerScript:本日の勤怠
	 */
	private void getCurrentKintai() {
		// Runs on a worker thread. The response is a JSON object whose "r" field holds a second
		// JSON string with the day's fields. A blank "r" returns without posting any message, so
		// the screen stays unfilled. Any exception, including a missing key thrown by getString,
		// posts code 1.
		new Thread(new Runnable() {

			public void run() {
				String url = "https://www.kintai-service.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20150726092658663";
				try {
					CurrentQindai = HttpUtil.getDataFromService(url	,TuiqinActivity.this);
					JSONObject json = new JSONObject(CurrentQindai);
					CurrentQindai=json.getString("r");
					if(StringUtil.isNullOrBlank(CurrentQindai)){
						return;
					}
					JSONObject jsonObject = new JSONObject(CurrentQindai);
					String datestring = StringUtil.changeNullToBlank(jsonObject.getString("datestring"));
					String week = StringUtil.changeNullToBlank(jsonObject.getString("weekday"));
					String qindaiqufen = StringUtil.changeNullToBlank(jsonObject.getString("qindaiqufen"));
					String chuqintime = StringUtil.changeNullToBlank(jsonObject.getString("chuqintime"));
					String zhixingreason = StringUtil.changeNullToBlank(jsonObject.getString("zhixingreason"));
					String tuiqintime = StringUtil.changeNullToBlank(jsonObject.getString("tuiqintime"));
					String zhiguireason = StringUtil.changeNullToBlank(jsonObject.getString("zhiguireason"));
					String userName = StringUtil.changeNullToBlank(jsonObject.getString("userName"));
					
					if(!StringUtil.isNullOrBlank(datestring)){
						// Turns a date such as "2015/02/05" into "2015-02-05", the form that
						// setValueOfKaoQin splits on "-" and that dayForWeek parses.
						datestring = datestring.replace("/", "-");
					}
					
					// commit writes synchronously, which is acceptable here because this runs off
					// the main thread.
					SharedPreferences.Editor editor = sp.edit();
					editor.putString(CacheConstant.CURENTDATE, datestring);
					editor.commit();
					
					chuqinTime=chuqintime;
					
					// 把本日の勤怠の内容储存换到手机的专用数据库
					mySQLiteOpenHelper.deletqindai();
					mySQLiteOpenHelper.addQindaiInfo(userid,userName,
							datestring, week, qindaiqufen, chuqintime,
							tuiqintime, zhixingreason, zhiguireason);
					// Code 0 makes currHandler read the record back from SQLite rather than use
					// these local variables.
					currHandler.sendEmptyMessage(0);
					
				} catch (Exception e) {
					e.printStackTrace();
					currHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
	
	/**
	 * 从服务器获取广告信息
	 * 
	 */
	private void getAdFromService() {
		
		// Page id P00202 is passed as the only parameter; AdCommon performs the request and
		// display.
		AdCommon ad = new AdCommon();
		Map<String, String> param = new HashMap<String, String>();
		param.put("pageid", "P00202");
		ad.setContext(TuiqinActivity.this);
		ad.setParam(param);
		ad.setUrl("https://www.kintai-service.example/ajaxUser/XRRunScriptFixUser.jsp");
		ad.getAdInfo();
	}
	
	
	
	/**
	 * 将数据库中人事信息值显示在画面中
	 * 
	 * @throws Exception
	 */
	private void setValueOfKaoQin() throws Exception {
		// When the application's test flag is set, the whole fill is skipped, but the progress
		// dialog is still cancelled at the end.
		if(!((KintaiApplication)getApplication()).getTestFlg()){
		dateString = UserTools.getcurrentDate(getApplicationContext());
		if(dateString!=null&&!dateString.equals("")){
			String[] datestr = dateString.split("-");
			if (datestr.length >= 3) {
				// For example "2015-02-05" is shown as 2015年02月05日; dates with fewer than three
				// parts leave the text unchanged.
				dateTextView.setText(new StringBuilder(datestr[0]).append("年")
						.append(datestr[1]).append("月").append(datestr[2])
						.append("日").toString());
			}
		}
		
		 	// Looks up the record by the date just read and the user id; with no record, none of
		 	// the fields below are changed.
		 	List<QinDai> qinlist = mySQLiteOpenHelper.getQindaiInfo(dateString,userid);
		 
		if (qinlist != null && qinlist.size() > 0) {
			tuireason1 = qinlist.get(0).getZhiguireason();	
		 	//勤怠区分
			List<QinDaiQuFen> qufenlist = mySQLiteOpenHelper.getQinDaiqufen();
			
			// qufenids and qufennms are filled in the same order, so a spinner position indexes
			// both lists. With no categories, a single blank entry keeps the spinner non-empty.
			if (qufenlist != null && qufenlist.size()>0) {
				qufenids = new ArrayList<String>();
		        qufennms= new ArrayList<String>();
		        for(int i=0;i<qufenlist.size();i++){
		        	qufenids.add(qufenlist.get(i).getQindaiid());
		        	qufennms.add(qufenlist.get(i).getQindainm());
		        }
		    }else{
		    	qufenids = new ArrayList<String>();
		        qufennms= new ArrayList<String>();
		        qufenids.add("");
		        qufennms.add("");
		    }	
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(TuiqinActivity.this, R.layout.qindai_qufen_spinner,qufennms);
			cqqindaiSpinner.setAdapter(adapter);
			// Selects the stored category by looking up its position in the id list; a blank
			// stored category keeps the previous qindaiID.
			if(!StringUtil.isNullOrBlank( qinlist.get(0).getQindaiqufen())){
				qindaiID=qinlist.get(0).getQindaiqufen();
				cqqindaiSpinner.setSelection(qufenids.indexOf(qindaiID),true);       

			}
			
			// 退勤时间
			String endtime=qinlist.get(0).getTuiqintime();
			// Only values longer than five characters are shown, cut to hours and minutes; an
			// empty stored time leaves the field as it was.
			if(endtime.length()>5){
				tqtimEditText.setText(new StringBuilder(endtime.substring(0, 5)).toString());
			}
			
			weekstr = qinlist.get(0).getWeekday();
			
			// With no stored weekday, the number from dayForWeek (1 to 7) is used as text before
			// the mapping below.
			if(weekstr.equals("")){
				weekstr=String.valueOf(dayForWeek(dateString));
			}
			
			// Each recognised resource string is replaced by its paired display string; a value
			// that matches none is shown unchanged.
			if (getResources().getString(R.string.msg0086).equals(weekstr)) {
				weekstr = getResources().getString(R.string.msg0087);
			} else if (getResources().getString(R.string.msg0088).equals(weekstr)) {
				weekstr = getResources().getString(R.string.msg0089);
			} else if (getResources().getString(R.string.msg0090).equals(weekstr)) {
				weekstr = getResources().getString(R.string.msg0091);
			} else if (getResources().getString(R.string.msg0092).equals(weekstr)) {
				weekstr = getResources().getString(R.string.msg0093);
			} else if (getResources().getString(R.string.msg0094).equals(weekstr)) {
				weekstr = getResources().getString(R.string.msg0095);
			} else if (getResources().getString(R.string.msg0096).equals(weekstr)) {
				weekstr = getResources().getString(R.string.msg0097);
			} else if (getResources().getString(R.string.msg0098).equals(weekstr)) {
				weekstr = getResources().getString(R.string.msg0099);
			}
			weekTextView.setText(new StringBuilder(weekstr).toString());

		}
	}
		progressDialog.cancel();
	}
	
	/**
	 * 根据時間获取为星期几
	 * 
	 * @param pTime 輸入的时间，格式为2015-02-05
	 * @return 1～7，分别对应星期一～星期日；解析失败时按当前日期计算
	 */
	public static int dayForWeek(String pTime) {
		// Calendar numbers Sunday as 1 through Saturday as 7. Sunday becomes 7 and every other day
		// is shifted down by one, so Monday (2) gives 1 and Saturday (7) gives 6.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int dayForWeek = 0;
		if(c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){
			dayForWeek = 7;
		}else{
			dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		}

		return dayForWeek;
	}
		
	/**
	 * Maps the selected position to its category id; selections made before the lists exist are
	 * ignored.
	 */
	public AdapterView.OnItemSelectedListener getSpqindaiListener() {
		
		
		AdapterView.OnItemSelectedListener  lis=new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if(qufenids!=null){
					qindaiID=qufenids.get(arg2);
				}
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			   
		   };
		 return lis;   
	}
	
	
	/**
	 * Must be called on the UI thread, because it shows the progress dialog before starting the
	 * worker. No active network gives code 1. Otherwise it posts the form parameters and sorts the
	 * response: a logout marker first, then errmsg, then the endTime status words, and finally
	 * success, which updates the local record and posts code 0. Any exception posts code 5.
	 */
	public void addTuiQin() {
		progressDialog.setMessage(getResources().getString(R.string.msg0127));// 退勤处理中
		progressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				ConnectivityManager connectivityManager = (ConnectivityManager) TuiqinActivity.this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					// Cleared first so a failed attempt never leaves an old time for code 0 to
					// display.
					tuiqinTime=null;
					if(chuqinTime!=null&&!chuqinTime.equals("")){
						nowORagoFlg="1";
					}else{
						nowORagoFlg="0";
					}
					
					try {
						String tuiqintimeurl = "https://www.kintai-service.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20150415190537976";
						// 退勤执行
						DatesChange dc = new DatesChange();
						StringBuffer sbtui = new StringBuffer();
						// Values are appended raw except the reason, so earlyFlg is empty on a
						// normal attempt and promptFlg may be the text "null".
						sbtui.append("longitude=").append(longitude)
								.append("&latitude=").append(latidute)
								.append("&kintai_id=").append(qindaiID)
								.append("&outFlg=").append(outFlg)
								.append("&today=").append(dc.phoneToday())
								.append("&phoneID=").append(phoneID)
								.append("&earlyFlg=").append(earlyFlag)
								.append("&leaveearlyreason=").append(leaveearlyreason)			
								.append("&nowORagoFlg=").append(nowORagoFlg) 
								.append("&tetuyaKbn=").append(tetuyaKbn)	
								.append("&promptFlg=").append(promptFlg)
								;
						if (outFlg.equals("1")){
							sbtui.append("&reason=").append(URLEncoder.encode(tuireason, "UTF-8"));
							tuiqinTime= HttpUtil.connectServiceByStr(tuiqintimeurl, sbtui.toString(),TuiqinActivity.this);
						} else {
							tuiqinTime= HttpUtil.connectServiceByStr(tuiqintimeurl, sbtui.toString(),TuiqinActivity.this);
					
						}
						if(tuiqinTime!=null&&tuiqinTime!=""){
							JSONObject jsonObject = new JSONObject(tuiqinTime);
							tuiqinTime=jsonObject.getString("r");
							// The logout marker is checked before "r" is parsed as JSON, since a
							// payload ending in a script call would fail to parse and be reported
							// as code 5.
							if(tuiqinTime.trim().endsWith("logout();")){
								tuiqinHandler.sendEmptyMessage(6);
								return;
							}
							JSONObject json = new JSONObject(tuiqinTime);
							// The check matches the key name anywhere in the serialized object,
							// and the server's text is shown as is through code 10.
							if(json.toString().contains("errmsg")){
								errmsg=json.getString("errmsg");
								tuiqinHandler.sendEmptyMessage(10);
								return;
							}
							
							tuiqinTime=json.getString("endTime");
							// Each status word returns before the local database is touched; only
							// an actual time reaches the update below.
							if(tuiqinTime.trim().equals("leaveEarly")){
								tuiqinHandler.sendEmptyMessage(14);
								return;
							}else if(tuiqinTime.trim().equals("noeveStartTime")){
								tuiqinHandler.sendEmptyMessage(16);
								return;
							}else if(tuiqinTime.trim().equals("istetuya")){
								tuiqinHandler.sendEmptyMessage(15);
								return;
							}else if(tuiqinTime.equals("null")) {
								tuiqinHandler.sendEmptyMessage(1);
								return;
							}else if(tuiqinTime.equals("notkintai")){
								tuiqinHandler.sendEmptyMessage(2);
							 	return;
							}else if(tuiqinTime.trim().equals("notrighttime")) {
								tuiqinHandler.sendEmptyMessage(3);
								return;
							}else if(tuiqinTime.trim().equals("longlatfailed")){
								tuiqinHandler.sendEmptyMessage(4);
								return;
							}else if(tuiqinTime.trim().equals("notbtime")) {
								tuiqinHandler.sendEmptyMessage(7);
								return;
							}else if(tuiqinTime.trim().equals("notkintai")) {
								tuiqinHandler.sendEmptyMessage(8);
								return;
							}else if(tuiqinTime.trim().equals("notrightdate")){
								tuiqinHandler.sendEmptyMessage(9);
								return;
							}else if(tuiqinTime.trim().equals("notworktime")){
								tuiqinHandler.sendEmptyMessage(11);
								return;
							}else if(tuiqinTime.trim().equals("dailynotequalkintai")){
								tuiqinHandler.sendEmptyMessage(12);
								return;
							}else if(tuiqinTime.trim().equals("nodaily")){
								tuiqinHandler.sendEmptyMessage(13);
								return;
							}else if(tuiqinTime.trim().equals("promptcheck")){
								
								// The prompts to confirm arrive in promptcheckInfo; closeSureList
								// is sized to match so each prompt has its own flag.
								String promptInfo=json.getString("promptcheckInfo");
								promptlist = JsonTools.convertPromptinfo(promptInfo);
								closeSureList=new ArrayList<String>();
								for(int i=0 ;i<promptlist.size();i++){
									closeSureList.add("0");
								}
								tuiqinHandler.sendEmptyMessage(17);
								return;
							}
							
							// The summary times are copied only when the response has a real
							// beginTime.
							if (!json.getString("beginTime").equals("null")) {
								allstarttime = json.getString("allstarttime");
								allendtime = json.getString("allendtime");
								kochutime = json.getString("kochutime");
								worktime = json.getString("worktime");
							} 
							// Stores the new end time together with the category and reason used
							// for this attempt; the reason is empty unless set by the direct-leave
							// dialog.
							mySQLiteOpenHelper.updateQindaitui(userid, dateString, qindaiID, tuiqinTime, tuireason);
							tuiqinHandler.sendEmptyMessage(0);
						
						}else{
							tuiqinHandler.sendEmptyMessage(1);
						}
						
						

					} catch (JSONException e) {
						e.printStackTrace();
						tuiqinHandler.sendEmptyMessage(5);
					}catch (Exception e) {
						e.printStackTrace();
						tuiqinHandler.sendEmptyMessage(5);					
					}
				}else{
						tuiqinHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
	/**
	 * 显示须确认的提示信息
	 */
	public void surepromptClose(){
		if(promptlist!=null&&promptlist.size()>0){
			View myView = LayoutInflater.from(this).inflate(R.layout.competesurelayout, null);
			promptbuilder = new AlertDialog.Builder(this,R.style.ListRow);
			prmtalertDialog= new Dialog(this, R.style.ListRow);	
			ListView promptelistview=(ListView) myView.findViewById(R.id.promptmenulistview);
			Button sureBtn = (Button) myView.findViewById(R.id.sureBtn);
			ImageView closeBtn = (ImageView) myView.findViewById(R.id.promptremove); 
			sureBtn.setOnClickListener(setsurecloseonclick());
			closeBtn.setOnClickListener(closepromyView());
			
			ViewGroup.LayoutParams layoutParams =  promptelistview.getLayoutParams();
			
			if(promptlist.size()>4){
				layoutParams.height = 530;
			}
			promptelistview.setLayoutParams(layoutParams);
			PrompteCloseSureAdapter prompteCloseSureAdapter=new PrompteCloseSureAdapter(this, promptlist);
			promptelistview.setAdapter(prompteCloseSureAdapter);
			
			promptbuilder.setCancelable(false);
			prmtalertDialog.setCanceledOnTouchOutside(false);
			prmtalertDialog.setContentView(myView);
			prmtalertDialog.show();
		}
	}
	
	/**
	 * Confirming with every flag set closes the dialog, sets promptFlg to null and resends, so the
	 * server receives promptFlg=null and skips the check. Otherwise a toast asks for all items,
	 * and the dialog stays open.
	 */
	public View.OnClickListener setsurecloseonclick(){
		View.OnClickListener listener= new  View.OnClickListener(){
			@Override
			public void onClick(View v) {				
				if(checkcloseisOne()){
					prmtalertDialog.dismiss();
					promptFlg=null;
					addTuiQin();
				}else{
					Toast.makeText(TuiqinActivity.this,
							R.string.noallcomplete,
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		return listener;
	}
	
	
	/**
	 * Closing only dismisses the dialog; no resend happens and the flags are left as they are.
	 */
	public View.OnClickListener closepromyView(){
		View.OnClickListener  listen= new  View.OnClickListener(){
			@Override
			public void onClick(View v) {
				prmtalertDialog.dismiss();
			}
		};
		return listen;
	}
		
	/**
	 * Returns false at the first "0"; for example ["1","0"] gives false, and an empty list gives
	 * true.
	 */
	public Boolean checkcloseisOne(){
		Boolean ischeck=true;
		for(String temp:closeSureList){
			if("0".equals(temp)){
				ischeck=	false;
				break;
			}
		}
		return ischeck;
	}
	
	/**
	 * Back shows the logout dialog and consumes the event instead of finishing the activity; other
	 * keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret=true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogOutDlog.logoutdlog(this);
		}else{
			ret=super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Swaps in the pressed background on ACTION_DOWN and restores the normal one on ACTION_UP.
	 */
	private class tqbtnOntouchInfo implements View.OnTouchListener {
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
				tqButton.setBackgroundResource(R.drawable.button_down_bg);
			}
			if (arg1.getAction() == MotionEvent.ACTION_UP) {
				tqButton.setBackgroundResource(R.drawable.button_bc_tuiqin);// 按钮原图
			}
			return false;
		}
	}

	private class zgbtnOntouchInfo implements View.OnTouchListener {
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
				zgButton.setBackgroundResource(R.drawable.button_down_bg);
			}
			if (arg1.getAction() == MotionEvent.ACTION_UP) {
				zgButton.setBackgroundResource(R.drawable.button_bc_tuiqin);// 按钮原图
			}
			return false;
		}
	}

	/**
	 * Resets the flags left by an earlier attempt before starting a new one. A null location keeps
	 * the previous coordinates, and if both are still 0 only a toast is shown and nothing is sent.
	 */
	private class tuiqinOnclikInfo implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			outFlg = "0";
			promptFlg ="1";
			tetuyaKbn = "0";
			
			IkintaiLocation il = IkintaiLocation.getInstance();
			LatLng latlng = il.getLatlng();
			if (latlng!=null) {
				latidute = latlng.latitude;
				longitude = latlng.longitude;
			}
			if (latidute == 0 && longitude == 0) {

				Toast.makeText(TuiqinActivity.this,
						R.string.msg0044, Toast.LENGTH_SHORT).show();
			} else {

				earlyFlag="";
				addTuiQin();
			}

		}
	}

	/**
	 * Resets the same flags, marks the attempt as direct leave and asks for a reason before
	 * sending; it does not check the coordinates, so whatever values the fields hold are sent.
	 */
	private class zhiguiOnclikInfo implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			outFlg = "1";
			promptFlg ="1";
			tetuyaKbn = "0";
			ZhiTuiDilog();
		}

		private void ZhiTuiDilog() {
			View myView = LayoutInflater.from(TuiqinActivity.this).inflate(
					R.layout.qinjia, null);

			AlertDialog.Builder builder = new AlertDialog.Builder(TuiqinActivity.this);
			// Prefills the reason from the stored record; the literal text "null" is treated like
			// an empty reason.
			List<QinDai> qinlist = mySQLiteOpenHelper.getQindaiInfo(dateString,userid);
			if (qinlist != null && qinlist.size() > 0) {
				tuireason1 = qinlist.get(0).getZhiguireason();
			}
			
			zhituiReason = (EditText) myView.findViewById(R.id.zhiguiReason);
			if (!tuireason1.equals("") && !tuireason1.equals("null")) {
				zhituiReason.setText(StringUtil.changeNullToBlank(tuireason1));
			} else {
				zhituiReason.setText("");
			}
			
	        
				builder.setTitle(R.string.msg0046); // 请求直退原因
				builder.setPositiveButton(getResources().getString(					R.string.msg0006),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0,
								int arg1) {
								tuireason = zhituiReason.getText().toString();
							
								// An empty reason only shows a toast; the dialog still closes, so
								// the user must tap the button again.
								if (TextUtils.isEmpty(zhituiReason.getText())) {
									// 请求直退原因
									Toast.makeText(TuiqinActivity.this,
											R.string.msg0047,
											Toast.LENGTH_SHORT).show();
								} else {
									earlyFlag="";
									addTuiQin();
								}
							}
						});
				builder.setNegativeButton(getResources().getString(R.string.msg0048), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
			
			
			builder.setView(myView).create().show();

		}
	}

}
