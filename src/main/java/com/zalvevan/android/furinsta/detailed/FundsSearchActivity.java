/*
 * Collects search filters for a results screen and passes them on as Intent extras. Three
 * segmented groups each write a code string ("0", "1" or "2") into a field through their
 * checked-change listeners, and a month picker writes nianyue and mirrors it into the text field.
 * Nothing is read back from the views except the category radio buttons, which are checked only
 * when the search button is tapped. That tap packs the category and the four fields into an Intent
 * for ResultActivity. onCreate also requests page ads and may show a tutorial dialog once the
 * first layout has finished.
 */
package com.zalvevan.android.furinsta.detailed;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalvevan.android.dialogzd.CustAlertView;
import com.zalvevan.android.furinsta.customizeview.SegmentedGroup;
import com.zalvevan.android.furinsta.expense.ResultActivity;
import com.zalvevan.android.furinsta.mainactivity.FundsListActivity;
import com.zalvevan.android.furinsta.tools.AdCommon;
import com.zalvevan.android.furinsta.tools.DatesChange;
import com.zalvevan.android.furinsta.tools.MonthOfYearDatePicker;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.UserTools;
import com.zalvevan.ikintai.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class FundsSearchActivity extends Activity {
	private SegmentedGroup sgfsfangfa;
	private RadioButton rbfsfangfakong;
	private RadioButton rbfsfangfaxj;
	private RadioButton rbfsfangfazr;
	private EditText etfsnianyue;
	private RadioButton rbfsnormal;
	private RadioButton rbfstraffic;
	private RadioButton rbfscommutation;
	private SegmentedGroup sgfsqufen;
	private SegmentedGroup sgfsquxia;
	private RadioButton rbfsquxiakong;
	private RadioButton rbfsquxiayes;
	private RadioButton rbfsquxiano;
	private SegmentedGroup sgfschengren;
	private RadioButton rbfschengrenkong;
	private RadioButton rbfschengrenyes;
	private RadioButton rbfschengrenno;
	private Button tvfsSearch;
	private MySQLiteOpenHelper myOpenHelper;
	/**
	 * suanfa, quxia and chengren each hold "0", "1" or "2", and nianyue holds the month text. They
	 * are written by the listeners below and read only in the search click, so they always carry
	 * the last selection.
	 */
	String suanfa;
	String nianyue;
	String quxia;
	String qufen;
	String chengren;
	CustAlertView custAlertView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏系统的标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//屏幕竖置
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_funds_search);
		
		sgfsqufen= (SegmentedGroup)findViewById(R.id.sg_funds_search_qufen);
		
		rbfsnormal = (RadioButton)findViewById(R.id.rb_funds_search_noraml);
		rbfstraffic = (RadioButton)findViewById(R.id.rb_funds_search_traffic);
		rbfscommutation = (RadioButton)findViewById(R.id.rb_funds_search_commutation);
		sgfsfangfa = (SegmentedGroup)findViewById(R.id.sg_funds_search_fangfa);
		rbfsfangfakong =(RadioButton) findViewById(R.id.rb_funds_search_fangfa_kong);
		rbfsfangfaxj =(RadioButton) findViewById(R.id.rb_funds_search_xianjin);
		rbfsfangfazr=(RadioButton) findViewById(R.id.rb_funds_search_zhenru);
		etfsnianyue =(EditText)findViewById(R.id.rb_funds_search_nianyue);
		sgfsquxia=(SegmentedGroup)findViewById(R.id.sg_funds_search_quxia);
		rbfsquxiakong=(RadioButton)findViewById(R.id.rb_funds_search_quxia_kong);
		rbfsquxiayes=(RadioButton)findViewById(R.id.rb_funds_search_quxia_yes);
		rbfsquxiano=(RadioButton)findViewById(R.id.rb_funds_search_quxia_no);
		sgfschengren=(SegmentedGroup)findViewById(R.id.sg_funds_search_chengren);
		rbfschengrenkong=(RadioButton)findViewById(R.id.rb_funds_search_chengren_kong);
		rbfschengrenyes=(RadioButton)findViewById(R.id.rb_funds_search_chengren_yes);
		rbfschengrenno=(RadioButton)findViewById(R.id.rb_funds_search_chengren_no);
		tvfsSearch=(Button)findViewById(R.id.tv_funds_search_activation);
		
		tvfsSearch.setOnClickListener(getFSSearchListener());
		sgfsfangfa.setOnCheckedChangeListener(getFSSuanfsListener());
		sgfsquxia.setOnCheckedChangeListener(getFSQuxiaListener());
		sgfschengren.setOnCheckedChangeListener(getFSChengrenListener());
		etfsnianyue.setOnClickListener(new NianyueSelecte());
		DatesChange pdate = new DatesChange();
		// Seeding nianyue here means a search made without opening the picker still sends a month,
		// and the field and the text box start out equal.
		nianyue = pdate.phoneYearMon();
		etfsnianyue.setText(nianyue);
		//opendb
		myOpenHelper = MySQLiteOpenHelper.getMySQLiteOpenHelper(this);
		//初始化多选radiobutton
		quxia="2";
		chengren="2";
		suanfa="2";
		//获得广告信息
		getAdFromService();	
		showtutorialStep();
	}
	/**
	 * The dialog is built only when FundsListActivity.skipflg is 0 and gettutorialisorno reports 0
	 * for "4"/"Step14" for this user. It is then deferred to the first global layout so that it
	 * opens over a laid-out window.
	 */
	public void showtutorialStep(){
		if(FundsListActivity.skipflg==0){
			String userid = UserTools.getUserID(this);
			int isnot = myOpenHelper.gettutorialisorno("4",userid,"Step14");
			if(isnot==0){
		ViewTreeObserver observer = getWindow().getDecorView().getViewTreeObserver();
	     observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	         @Override
	         public void onGlobalLayout() {
	             // The listener removes itself first, so later layout passes do not create more
	             // dialogs.
	             getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
	             custAlertView= new CustAlertView(FundsSearchActivity.this,4,"Step14");
	             custAlertView.testDialog2();

	                    }
	            });
			}
		}
	}
/**
 * 获得广告信息
 */
private void getAdFromService(){
	// The pageid, context and URL are handed to AdCommon, and getAdInfo does the request.
	AdCommon aCom = new AdCommon();
	Map<String,String> params = new HashMap<String,String>();
	params.put("pageid","P00302");
	aCom.setContext(this);
	aCom.setParam(params);
	aCom.setUrl("https://www.attendance.example/ajaxUser/XRRunScriptFixUser.jsp");
	aCom.getAdInfo();
}
	private View.OnClickListener getFSBackListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
	}
	/**
	 * Category codes come from the radio buttons at click time: traffic gives "1", commutation
	 * gives "2", and normal or no selection gives "3". The other extras are copied from the
	 * fields.
	 */
	private View.OnClickListener getFSSearchListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if(rbfsnormal.isChecked()){	
					intent.putExtra("page", "3");
				}else if(rbfstraffic.isChecked()){	
					intent.putExtra("page", "1");
				}else if(rbfscommutation.isChecked()){	
					intent.putExtra("page", "2");
				}else{
					intent.putExtra("page", "3");
				}
				intent.putExtra("suanfa", suanfa);
				intent.putExtra("quxia", quxia);
				intent.putExtra("nianyue", nianyue);
				// chengren is sent under the key "admit", not under its own name.
				intent.putExtra("admit", chengren);
				intent.setClass(FundsSearchActivity.this,ResultActivity.class);
				startActivity(intent);
			}
		};
	}
	
	/**
	 * The yes button gives "1", the no button gives "0", and any other id, including the kong
	 * button, gives "2".
	 */
	private RadioGroup.OnCheckedChangeListener getFSQuxiaListener() {
//		quxia: 2:全部 有1无0 自己组织参数
		return new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==rbfsquxiayes.getId()){
					quxia="1";
				}else if(checkedId==rbfsquxiano.getId()){
					quxia="0";
				}else{
					quxia="2";
				}
			}
		};
	}
	/**
	 * The mapping here is the reverse of quxia: yes gives "0" and no gives "1".
	 */
	private RadioGroup.OnCheckedChangeListener getFSChengrenListener() {
//		chengren: 2:全部 有0无1 自己组织参数
		return new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==rbfschengrenyes.getId()){
					chengren="0";
				}else if(checkedId==rbfschengrenno.getId()){
					chengren="1";
				}else{
					chengren="2";
				}
			}
		};
	}
	
	/**
	 * The xianjin button gives "0", the zhenru button gives "1", and anything else gives "2".
	 */
	private RadioGroup.OnCheckedChangeListener getFSSuanfsListener() {
//		suanfa: 2:全部 现金0 转账1 自己组织参数
		return new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==rbfsfangfaxj.getId()){
					suanfa="0";
				}else if(checkedId==rbfsfangfazr.getId()){
					suanfa="1";
				}else{
					suanfa="2";
				}
			}
		};
	}
	
	/**
	 * Its fields are initialised once, when onCreate creates the listener. nyear and nmonth then
	 * keep the last picked values, so reopening the picker starts there, while ndate stays at its
	 * initial value.
	 */
	public class NianyueSelecte implements View.OnClickListener{
		Calendar calendar = Calendar.getInstance();
		int nyear = calendar.get(Calendar.YEAR);
		int nmonth= calendar.get(Calendar.MONTH);
		int ndate=calendar.get(Calendar.DATE);
		MonthOfYearDatePicker monyearpicker;
			DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {  
		        @Override  
		        public void onDateSet(DatePicker view, int year,  
		                                  int monthOfYear, int dayOfMonth) {  
		        	nyear = year;  
		        	nmonth = monthOfYear;  
		        	// monthOfYear is zero-based, so it is shifted by one and padded to two digits.
		        	// For example, monthOfYear 8 gives 9, which is below 10 and becomes "09"
		        	// (year-09), while monthOfYear 10 gives "11".
		        	nianyue=new StringBuilder().append(nyear).append("-").append((nmonth + 1) < 10 ? "0" + (nmonth + 1) : (nmonth + 1)).toString();
		        	etfsnianyue.setText(nianyue);
		        }  
		    }; 
		@Override
		public void onClick(View v) {
			// Each tap builds a new picker from the last chosen year and month, with
			// dateSetListener as its callback.
			monyearpicker = new MonthOfYearDatePicker(FundsSearchActivity.this, dateSetListener, nyear ,nmonth , ndate );  

		}
		
	}
	

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.funds_search, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
