/*
 * Runs a leave-request form: the user picks start and end dates, a leave type, an approver and a
 * reason, then submits. Outside test mode, onCreate fills the approver spinner from the local
 * database and starts a worker thread that fetches the selectable substitute days and a day count.
 * Those values reach the UI thread through chushiHandler. Submitting validates the form, then a
 * worker thread either sends it to the server or, with no network, writes it to a local table.
 * Worker threads store results in fields such as applyString, daixiuri and hdays before sending a
 * message code to handlerdate or chushiHandler, which read those fields on the main thread.
 */
package com.zalvevan.android.furinsta.detailed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvevan.android.core.util.service.NetUtils;
import com.zalvevan.android.core.util.table.MyDBHelper;
import com.zalvevan.android.core.util.table.PhoneTableCreate;
import com.zalvevan.android.dialogzd.CustAlertView;
import com.zalvevan.android.furinsta.bean.Holiday;
import com.zalvevan.android.furinsta.bean.Shenpizhe;
import com.zalvevan.android.furinsta.constant.CacheConstant;
import com.zalvevan.android.furinsta.mainactivity.ChuqinActivity;
import com.zalvevan.android.furinsta.tools.AdCommon;
import com.zalvevan.android.furinsta.tools.DESCoder;
import com.zalvevan.android.furinsta.tools.DatesChange;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.KintaiApplication;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.android.furinsta.tools.UserTools;
import com.zalvevan.ikintai.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The anonymous Handler fields below trigger a lint warning, which this annotation suppresses for
 * the whole activity.
 */
@SuppressLint("HandlerLeak")
public class QinJia_IntentThreeActivity extends Activity {
	CustAlertView custAlertView;
	ImageButton backButton;
	/** 申请时间 */
	TextView tvdate;
	Calendar calendar;
	int shenpiInt = 0;
	EditText edTianShu,qjlytEditText;
	/** 请假开始、结束日期   */
	EditText etSdate, etEdate;
	RadioGroup radioGroup;
	RadioButton radioButton, rbNian, rbQian, rbHou, rbTe,rbQin,rbdaixiu;
	String []daixiuri;
	public Spinner spdaixiuri;
	int shnepiren;
	public Spinner spinner;
	/**
	 * Leave-type code, sent as qufen_0 and stored as SHINSEI_RIYUU; setBlubStates sets it to 1, 3,
	 * 5, 4, 6 or 7, and the default "1" matches rbNian.
	 */
	String dString = "1";
	boolean saveValidate = false;
	Button bTijiao;
	MySQLiteOpenHelper myOpenHelper;
	/**
	 * Filled from the server's "msg" field on the submit thread; handlerdate treats "OK" as
	 * success and "00" as a generic failure.
	 */
	String applyString = "";
	String mailmsg = "";
	/**
	 * Replaced with a new dialog on every submit click; handlerdate cancels it whatever message
	 * code arrives.
	 */
	ProgressDialog progressDialog;
	float tianShu;
	/** 审批列表   */
	List<Shenpizhe> spList;
	/**审批者的id与name */
	List<String> authorizerID;
	List<String> authorizerNM;
	List<String> dateList;
	List<String> gMFlageList;
	List<Holiday> holList;
	String userid;
	UserTools userTools;
	/** 代休所需要的日数的值 */
	String hdays;
	/**
	 * Created during construction on the main thread, so it runs there. Code 0 fills the
	 * substitute-day spinner and day count, and codes 2 to 4 show toasts. Code 1, sent when the
	 * response field "r" is empty, has no case and does nothing.
	 */
	Handler chushiHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					// daixiuri stays null when the server reports size 0, so the spinner then gets
					// no adapter.
					if (daixiuri != null) {
						ArrayAdapter<String> adapterdaixiu = new ArrayAdapter<String>(
								QinJia_IntentThreeActivity.this,
								android.R.layout.simple_spinner_item, daixiuri); 
						adapterdaixiu
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
						spdaixiuri.setAdapter(adapterdaixiu);
					}
					if(hdays!=null){
						edTianShu.setText(hdays);
					}
					break;
				case 2:
					Toast.makeText(getApplicationContext(),R.string.msg0135, Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(getApplicationContext(),R.string.msg0137, Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(getApplicationContext(),R.string.msg0134, Toast.LENGTH_SHORT).show();
					break;
			}
		};
	};
	/** 提交结果Handle  */
	Handler handlerdate = new Handler() {
		public void handleMessage(Message msg) {
			// 无论执行到哪一步 都使dialog取消显示
			progressDialog.cancel();
			if (msg.what == 1) {
				// Any message other than "00" is shown. "OK" means the request was accepted, so
				// the screen closes.
				if(!applyString.equals("00")&&applyString!=""){
					if (applyString.equals("OK")) {
						/**显示申请成功信息*/
						Toast.makeText(getApplicationContext(),getResources().getString(R.string.msg0066),Toast.LENGTH_LONG).show();
						finish();
					}else{
						/**显示申请失败信息*/
						Toast.makeText(getApplicationContext(),applyString, Toast.LENGTH_SHORT) .show();
					}
				}
				/**显示申请失败信息*/
				if(applyString.equals("00")){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg0120), Toast.LENGTH_SHORT).show();
				}
			}
			// Code 2 follows a successful offline save, so the screen closes as it does on online
			// success.
			if (msg.what == 2) {
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.msg0068), Toast.LENGTH_SHORT) .show();
				finish();
			}
			if(msg.what==3){
				Toast.makeText(getApplicationContext(),R.string.msg0135, Toast.LENGTH_SHORT).show();
			}
			if(msg.what==4){
				Toast.makeText(getApplicationContext(),R.string.msg0137, Toast.LENGTH_SHORT).show();
			}
			if(msg.what==5){
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.applyReasonD), Toast.LENGTH_LONG).show();
			}
			if(msg.what==6){
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.chrylxMust), Toast.LENGTH_LONG).show();
			}

		};
	};
	/**
	 * Views are bound before any listener or text is set. getauthorizer must run before the two
	 * add("") calls because it creates the lists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			/**去除标题*/
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_qin_jia__intent_three);
			/**初始化控件 */
            tvdate= (TextView) findViewById(R.id.tv_xiujianew_date);
			etSdate = (EditText) findViewById(R.id.kaishishijian_editText);
			etEdate = (EditText) findViewById(R.id.jieshushijian_editText);
			edTianShu=(EditText) findViewById(R.id.et_xiujianew_canyou);
			shenqingzhetTextView=(EditText) findViewById(R.id.shenqingzhe_textView);
			radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
			rbNian = (RadioButton) findViewById(R.id.radio0);
			rbQian = (RadioButton) findViewById(R.id.radio1);
			rbHou = (RadioButton) findViewById(R.id.radio2);
			rbTe= (RadioButton) findViewById(R.id.radio3);
			rbQin = (RadioButton) findViewById(R.id.radio4);
			rbdaixiu= (RadioButton) findViewById(R.id.radio5);
			spdaixiuri= (Spinner) findViewById(R.id.et_xiujianew_daixiu);
			spdaixiuri.setVisibility(View.GONE);
			bTijiao = (Button) findViewById(R.id.tijiao_btn);
			spinner = (Spinner) findViewById(R.id.shenpi_spinner1);
			qjlytEditText = (EditText) findViewById(R.id.et_xiujianew_neirong);
			calendar = Calendar.getInstance();
			etSdate.setOnClickListener(new OnclickDateSelecte());
			etEdate.setOnClickListener(new OnclickDateSelecte1());
			myOpenHelper=MySQLiteOpenHelper.getMySQLiteOpenHelper(this);
			// When the application's test flag is set, this whole block is skipped; ad loading and
			// the tutorial still run.
			if (!((KintaiApplication) (getApplication())).getTestFlg()){
				this.getauthorizer();
				String dateString = UserTools.getcurrentDate(getApplicationContext());
				userid = UserTools.getUserID(this);
				// 初始化解密工具
				new DESCoder(CacheConstant.KEYDEORE);
				String usernameString = UserTools.getUserName(this);
				shenqingzhetTextView.setText(usernameString);
				// dateFormat turns the current "yyyy-MM-dd" date into "yyyy年MM月dd日". dateString
				// later reads it back by fixed character positions.
				etSdate.setText(dateFormat(dateString));
				etEdate.setText(dateFormat(dateString));
				bTijiao.setOnClickListener(setOnClickButton());
				rbQian.setOnCheckedChangeListener(setBlubStates());
				rbHou.setOnCheckedChangeListener(setBlubStates());
				rbNian.setOnCheckedChangeListener(setBlubStates());
				rbTe.setOnCheckedChangeListener(setBlubStates());
				rbQin.setOnCheckedChangeListener(setBlubStates());
				rbdaixiu.setOnCheckedChangeListener(setBlubStates());
				/** 现在时间 */
				tvdate.setText(DatesChange.turndatestring(UserTools.getcurrentDate(this), this));
				// Appended after the spinner's adapter was built from an array copy, so these
				// blank entries are not among the spinner's items.
				authorizerID.add("");
				authorizerNM.add("");
				getholidaydata();
			}
			/**广告部分*/
		    getAdFromService();
		    showtutorialStep();

	}

	public void showtutorialStep() {
		// The tutorial appears only when skipping is off and the stored tutorial state for page
		// "5", step "Step2" is 0.
		if(ChuqinActivity.skipflg==0&&myOpenHelper.gettutorialisorno("5", UserTools.getUserID(this), "Step2")==0) {
		    ViewTreeObserver vto2 = getWindow().getDecorView().getViewTreeObserver();
		    vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {			
				@Override
				public void onGlobalLayout() {
					// The listener removes itself on the first layout pass, so the dialog is
					// created once and only after the window has been laid out.
					getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener( this);
					custAlertView=new CustAlertView(QinJia_IntentThreeActivity.this,5,"Step2"); 
			        custAlertView.testDialog2();
			    }
		    });
		}	
	}
	/**
	 * 获取广告信息
	 */
	private void getAdFromService() {
	    	
	    	// Context, parameters and URL are all set on the AdCommon object before getAdInfo is
	    	// called.
	    	AdCommon ad = new AdCommon();
	    	Map<String, String> param = new HashMap<String, String>();	
	    	param.put("pageid", "P00401");
	    	ad.setContext(QinJia_IntentThreeActivity.this);
	    	ad.setParam(param);
	    	ad.setUrl("https://www.app-server.example/ajaxUser/XRRunScriptFixUser.jsp");
	    	ad.getAdInfo();
	}
	private void getholidaydata(){
		// 判断当前网络是否已经连接
		if (NetUtils.isNetworkConnected(getApplicationContext())) {
			// Network I/O runs off the main thread. Results are kept in fields, and the UI changes
			// only through chushiHandler.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						String url = "https://www.app-server.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20150618155754958";
						String s=HttpUtil.getDataFromService(url, QinJia_IntentThreeActivity.this);
						JSONObject j = new JSONObject(s);
						try {
							// The outer JSON's "r" field holds either another JSON object as a
							// string or a logout script. A logout reply is reported with code 2
							// before anything else is parsed.
							s = j.getString("r");
							if (s.contains("logout")) {
								chushiHandler.sendEmptyMessage(2);
								return;
							}
							if (s == null || s.equals("")) {
									chushiHandler.sendEmptyMessage(1);
							} else {
								j = new JSONObject(s);
								hdays = StringUtil.changeNullToBlank(j.getString("shydays"));
								// size says how many kinmu_ keys to read. For example, size 2
								// reads kinmu_0 and kinmu_1 into a two-element array, while size 0
								// leaves daixiuri null.
								int size = j.getInt("size");
								if (size > 0) {
									daixiuri=new String[size];
									for (int i = 0; i < daixiuri.length; i++) {
										daixiuri[i]=j.getString("kinmu_"+i);
									}
								}
								chushiHandler.sendEmptyMessage(0);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							// Any JSON error, including a missing shydays or size key, is reported
							// as code 3 instead of reaching the spinner.
							chushiHandler.sendEmptyMessage(3);
						}
					} catch (Exception e) {
						// "检查异常"
						chushiHandler.sendEmptyMessage(3);
						e.printStackTrace();
					}

				}
			}).start();
		} else {
			// 没有网络链接
			chushiHandler.sendEmptyMessage(4);
		}

}
	/**
	 * The fields are read on the UI thread before the worker starts, so the online request uses
	 * these copies. The offline save in loadholiday reads the views again on its own.
	 */
	public void applicationCheck() {
				/**  获取申请者开始时间、 结束时间、申请理由*/
				String datestr1 = dateString(etSdate);
				String datestr2 = dateString(etEdate);
				String applyReason = qjlytEditText.getText().toString().trim();
				// With ArrayAdapter, the selected item id is the position, so it indexes
				// authorizerID in the same order as the spinner's names.
				String authorizer = authorizerID.get((int) spinner.getSelectedItemId()).trim();
				progressDialog.setMessage(getResources().getString(R.string.msg0127));
				// The dialog is shown before validation, so the codes 6 and 5 below also need
				// handlerdate to cancel it.
				progressDialog.show();
				// The approver is checked before the reason, so only one error toast appears per
				// click.
				if(authorizerID.get((int) spinner.getSelectedItemId()).isEmpty()||authorizerID.get((int) spinner.getSelectedItemId())==null){
					handlerdate.sendEmptyMessage(6);
				}
				else{
					if(qjlytEditText.getText().toString().isEmpty()||qjlytEditText.getText().toString()==null){
						handlerdate.sendEmptyMessage(5);
					}else{
						new Thread(new Runnable() {
							@Override
							public void run() {
							ConnectivityManager con = (ConnectivityManager) QinJia_IntentThreeActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
							NetworkInfo networkInfo = con.getActiveNetworkInfo();
							// The connection is checked again on the worker thread; with no active
							// or available network, the request is saved locally.
							if (networkInfo == null || !networkInfo.isAvailable()) {
							// 无网络时保存到本地
							progressDialog.cancel();
							try {
								// loadholiday wraps every failure in a RuntimeException, so a
								// failed local save sends code 4 instead of the success code 2.
								loadholiday();
								handlerdate.sendEmptyMessage(2);
							} catch (RuntimeException e) {
								handlerdate.sendEmptyMessage(4);
							}
							}else{
							try {
							String urlStr="https://www.app-server.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20150415190903818";
							Map<String,String> param = new HashMap<String,String>();
							// Every key carries a _0 suffix, and cnt is "1", so the request holds
							// one record.
							param.put("qufen_0", dString);
							param.put("etSdate_0", datestr1);
							param.put("etEdate_0", datestr2);
							param.put("authorizer_0", authorizer);
							param.put("applyReason_0", applyReason);
							// The chosen substitute day is sent only for leave type 7, and only
							// when the day list was loaded.
							if (daixiuri!=null&&dString.equals("7")) {
							param.put("daixiuri_0", spdaixiuri.getSelectedItem().toString());
							}
							param.put("cnt", "1");
							String jStringdate = HttpUtil.sendGrdData(urlStr, param, QinJia_IntentThreeActivity.this);
							/** 服务器通信Json */
							jStringdate = (new JSONObject(jStringdate)).getString("r");
							// A reply whose "r" text ends with the logout call maps to code 3.
							// Otherwise "r" is parsed as JSON for msg and mailmsg.
							if (jStringdate.trim().toString().endsWith("logout();")) {
								handlerdate.sendEmptyMessage(3);
							} else {
								/* 解析Json */
								JSONObject jsonObject = new JSONObject(jStringdate);
								applyString = jsonObject.getString("msg");
								mailmsg = jsonObject.getString("mailmsg");
								handlerdate.sendEmptyMessage(1);
							}

							}catch (JSONException e) {
							handlerdate.sendEmptyMessage(4);
							} catch (Exception e) {
							handlerdate.sendEmptyMessage(4);
							}
							}

							}}).start();

					}
				}

	}

	/** 单机保存数据   */
	public void saveholiday( ){
		/**  获取申请者开始时间、 结束时间、申请理由*/
		String datestr1 = dateString(etSdate);
		String datestr2 = dateString(etEdate);
		String applyReason = qjlytEditText.getText().toString().trim();
		// Writes through the helper's insertHoliday with the three status arguments fixed at "0",
		// unlike loadholiday, which builds the row itself.
		String authorizer = authorizerID.get((int) spinner.getSelectedItemId()).trim();
		/**数据库操作 */
		myOpenHelper.insertHoliday(datestr1, datestr2, userid, dString, applyReason, "0", "0",
		authorizer, "0");
	}
	 /**
	  * Needs at least three "-" separated parts, or indexing dates[2] throws; each part is used as
	  * given, without padding.
	  */
	 private String dateFormat(String date){		 
		 String[] dates=date.split("-");
		 return dates[0]+"年"+dates[1]+"月"+dates[2]+"日";	 
	 }
	/**
	 * Runs on the submit worker thread. Any exception is rethrown as a RuntimeException, so the
	 * caller does not send message 2.
	 */
	private void loadholiday( ){
			 MyDBHelper db = null;
			 try {
			 /**  获取申请者开始时间、 结束时间、申请理由*/
			 	String datestr1 = dateString(etSdate);
			 	String datestr2 = dateString(etEdate);
			 	String applyReason = qjlytEditText.getText().toString().trim();
			 	String authorizer = authorizerID.get((int) spinner.getSelectedItemId()).trim();
			 /**数据库操作  */
			 	String daixiu="";
			 	if (daixiuri!=null&&dString.equals("7")) {
			 		daixiu=spdaixiuri.getSelectedItem().toString();
			 	}
			 	db = MyDBHelper.getMyDBHelper(this);
			 	String sql = PhoneTableCreate.CREATEHOLIDAYTABLE;
			 	ContentValues cv = new ContentValues();
			 	cv.put("SHINSEI_DATE", datestr1);
			 	cv.put("SHINSE_DATE2", datestr2);
			 	cv.put("SHINSEI_USER_ID", userid);
			 	cv.put("SHINSEI_RIYUU", dString);
			 	cv.put("SHINSEI_NAIYOU", applyReason);
			 	cv.put("SYOUNIN_IRAI_ID", authorizer);
			 	cv.put("CANCEL_FLG", "0");
			 	cv.put("CANCEL_FLG", "0");
			 	cv.put("SYOUNIN_STATE","0");
			 	cv.put("REPAIR_DATE",daixiu);
			 	cv.put("SENDFLG", "0");
			 	// The table-creation SQL runs before each insert, so the first offline save has a
			 	// table to write into.
			 	db.createTable(sql);
			 	db.insert(PhoneTableCreate.HOLIDAYTABLE, cv);
			} catch (Exception ex) {
				// Wrapping keeps the caller's single RuntimeException catch able to report code 4,
				// and the finally block still closes the database.
				throw new RuntimeException(ex);
			} finally {
			if (db != null) {
				db.close();
			}
			}}

	/** 获取审批者的ID 和 名称 */
	public void getauthorizer() {
		// The ID and name lists stay parallel: index i in each comes from the same Shenpizhe, with
		// whitespace trimmed.
		spList = myOpenHelper.getShenpizheList();
		authorizerID = new ArrayList<String>();
		authorizerNM = new ArrayList<String>();
		/**给spinner添加  */
		for (int i = 0; i < spList.size(); i++) {
			authorizerID.add(spList.get(i).getShenpizheID().trim());
			authorizerNM.add(spList.get(i).getShenpizheName().trim());
		}
		String[] selectdate = authorizerNM.toArray(new String[authorizerNM.size()]);
			// toArray always returns an array, so the adapter is always set; with no approvers
			// stored, the spinner is simply empty.
			if (selectdate != null) {
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, selectdate);
					// 选项3、 再通过adapter对象设置下拉菜单的样式
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// 选项4、 最后将adapter对象添加到spinner对象中
					spinner.setAdapter(adapter);
			}
	}

	/*
	 * 一位数字前补零
	 */
	public String datef(int date) {
		// Pads only one-character results, so 7 becomes "07" while 12 stays "12"; dateString
		// relies on two-digit month and day.
		String datestr = String.valueOf(date);
		if (datestr.length() == 1) {
			datestr = "0" + datestr;
		}
		return datestr;
	}

	/**
	 * Returns a new listener per button, but each one decides from the current states of all
	 * buttons, not from the check argument. That is why a button losing its check leaves dString
	 * unchanged.
	 */
	public CompoundButton.OnCheckedChangeListener setBlubStates() {
		return new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton radio, boolean check) {
				// Before-work and after-work leave copy the start date into the end date, because
				// such a request covers one day.
				if (rbQian.isChecked() || rbHou.isChecked()) {
					if (etSdate.getText() != null) {
						etEdate.setText(etSdate.getText());
					}
					if (rbQian.isChecked()) {
						dString = "3";
					}
					if (rbHou.isChecked()) {
						dString = "5";
					}
				} else if (rbNian.isChecked()) {
					dString = "1";
				} else if (rbTe.isChecked()) {
					dString = "4";
				} else if(rbQin.isChecked()){
					dString = "6";
				} else if(rbdaixiu.isChecked()){
					dString = "7";
					// The substitute-day spinner is shown for type 7 even when no days were
					// loaded; a toast reports the empty case.
					spdaixiuri.setVisibility(View.VISIBLE);
					if(daixiuri==null)	{
						Toast.makeText(getApplicationContext(),getResources().getString(R.string.msg0191),Toast.LENGTH_SHORT).show();
					}
				}
				/**判断是否为代休类型如果不是则隐藏代休日的选择框**/
				if(!rbdaixiu.isChecked()){
					spdaixiuri.setVisibility(View.GONE);
				}
			}
		};
	}

	 /** 日期比较大小   */
    public void dateCompare(EditText startEdit, EditText endEdit) {
        // 创建一个日期格式化对象
        SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.msg0109));
        // The format pattern comes from a string resource; if it does not match dateString's
        // "yyyy-MM-dd" output, the ParseException is only printed.
        Date d1;
        Date d2;
        try {
          // 格式化开始日期 将字符串转换成yyyy-MM-dd格式的日期
          d1 = sdf.parse(dateString(startEdit));
          // 格式化结束日期 将字符串转换成yyyy-MM-dd格式的日期
          d2 = sdf.parse(dateString(endEdit));
        //  判断结束日期小于开始日期
          if (d1.compareTo(d2) > 0) {
            endEdit.setText(startEdit.getText());
            Toast.makeText(this, getResources().getString(R.string.msg0101), Toast.LENGTH_LONG).show();
          }
         } catch (ParseException e) {
           e.printStackTrace();
        }
    }

    // 选择开始日期点击事件
    private class OnclickDateSelecte implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int gyear = calendar.get(Calendar.YEAR);
            int gmonth = calendar.get(Calendar.MONTH);
            int gday = calendar.get(Calendar.DAY_OF_MONTH);

            if (etSdate.getText().toString() != ""
                    && etSdate.getText().toString() != null) {
                // The text is read by fixed positions 0-4, 5-7 and 8-10. These work for
                // "yyyy-MM-dd" and "yyyy年MM月dd日" alike, because each separator is one character.
                String date = etSdate.getText().toString();
                gyear = Integer.parseInt(date.substring(0, 4));
                gmonth = Integer.parseInt(date.substring(5, 7));
                gday = Integer.parseInt(date.substring(8, 10));
            }
            // The month parsed from the text is 1-based, while DatePickerDialog expects a 0-based
            // month, so gmonth - 1 is passed below.
            Dialog dialog = new DatePickerDialog(QinJia_IntentThreeActivity.this, new OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                {
                    // monthOfYear from the picker is 0-based, so adding 1 and padding with datef
                    // turns month index 2 into "03".
                    etSdate.setText(year + QinJia_IntentThreeActivity.this.getResources().getString(R.string.msg0131)
                            + datef(monthOfYear + 1) + QinJia_IntentThreeActivity.this.getResources().getString(R.string.msg0132)
                            + datef(dayOfMonth) + QinJia_IntentThreeActivity.this.getResources().getString(R.string.msg0133));
                    // For the single-day types 3, 5 and 7, the end date follows the start date
                    // before the two are compared.
                    if (rbQian.isChecked() || rbHou.isChecked()||rbdaixiu.isChecked()) {
                        etEdate.setText(etSdate.getText());
                    }
                    try {
                        dateCompare(etSdate, etEdate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, gyear, (gmonth - 1), gday);
            dialog.show();
        }
    }
    // 选择结束日期点击事件
    private class OnclickDateSelecte1 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int gyear = calendar.get(Calendar.YEAR);
            int gmonth = calendar.get(Calendar.MONTH);
            int gday = calendar.get(Calendar.DAY_OF_MONTH);

            if (etEdate.getText().toString() != ""
                    && etEdate.getText().toString() != null) {
                String date = etEdate.getText().toString();
                gyear = Integer.parseInt(date.substring(0, 4));
                gmonth = Integer.parseInt(date.substring(5, 7));
                gday = Integer.parseInt(date.substring(8, 10));
            }

            Dialog dialog = new DatePickerDialog(QinJia_IntentThreeActivity.this, new OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Parsing the zero-prefixed string returns the same number, so month and day
                    // keep the picker's values; datef adds the padding in the text.
                    int month=monthOfYear<10?Integer.parseInt("0"+monthOfYear):monthOfYear;
                    int day=dayOfMonth<10?Integer.parseInt("0"+dayOfMonth):dayOfMonth;
                    etEdate.setText(year + getResources().getString(R.string.msg0131)
                            + datef(month + 1) + getResources().getString(R.string.msg0132)
                            + datef(day) + getResources().getString(R.string.msg0133));
                    // Mirrors the start picker: for single-day types, the start date is set to the
                    // chosen end date.
                    if (rbQian.isChecked() || rbHou.isChecked()||rbdaixiu.isChecked()) {
                        etSdate.setText(etEdate.getText());
                    }
                    try {
                        dateCompare(etSdate, etEdate);// 比较日期大小
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }, gyear, (gmonth - 1), gday);
            dialog.show();
        }

    }
	/**
	 * Holds the applicant field, which onCreate fills with the user name outside test mode.
	 */
	EditText shenqingzhetTextView;
//	 获取日期字符串
	public String dateString(EditText editText) {
		// Month and day always come from two fixed characters, so the result is always
		// "yyyy-MM-dd" for text shaped like dateFormat's or the pickers' output.
		String date = editText.getText().toString();
		String gyear = date.substring(0, 4);
		String gmonth;
		if (date.substring(5, 7).length() < 2) {
			gmonth = "0" + date.substring(5, 7);
		} else {
			gmonth = date.substring(5, 7);
		}
		String gday;
		if (date.substring(8, 10).length() < 2) {
			gday = "0" + date.substring(8, 10);
		} else {
			gday = date.substring(8, 10);
		}
		String datestr = gyear + "-" + gmonth + "-" + gday;
		return datestr;
	}
	// 时间申请点击事件按钮
	public OnClickListener setOnClickButton() {
		// A new ProgressDialog is made per click, before applicationCheck shows it.
		return new OnClickListener() {
			public void onClick(View view) {
					progressDialog = new ProgressDialog(QinJia_IntentThreeActivity.this);
					// Type 7 with no substitute days loaded is stopped here with the same toast
					// that setBlubStates shows.
					if (daixiuri==null&&dString.equals("7")) {
						Toast.makeText(getApplicationContext(),getResources().getString(R.string.msg0191),Toast.LENGTH_SHORT).show();
					} else {
						applicationCheck();
					}	
			}};
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up button closes the screen with a slide-out animation. It then falls through to the
		// superclass call because there is no break.
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return super.onOptionsItemSelected(item);
	}
	
//	实现点击空白处输入法隐藏
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // Only ACTION_DOWN is checked for hiding the keyboard; normal dispatch still follows, so
        // the tap reaches its target.
        if (ev.getAction()==MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            ret = super.dispatchTouchEvent(ev);
        } else {

            // Other actions go to the window first and fall back to onTouchEvent when nothing
            // handles them.
            if (getWindow().superDispatchTouchEvent(ev)) {
                ret = true;
            } else {
                ret = onTouchEvent(ev);
            }
        }
        return ret;
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        boolean ret = false;
        // A null or non-EditText focus returns false, so dispatchTouchEvent never reaches
        // getWindowToken on a null view.
        if (v instanceof EditText) {
            int[] leftTop = { 0, 0 };
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on the field's edge counts as outside and
            // hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                ret = false;
            } else {
                ret = true;
            }
        }
        return ret;
    }
	
	}
