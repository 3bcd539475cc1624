/*
 * Shows an editable commuting-pass expense form, either for a new claim or for an existing
 * FundsList record passed in the intent. It saves the form to the server or, when there is no
 * network, to a local SQLite table. onCreate binds the views and listeners, and onStart fills them
 * from c once. The save button validates the input, then runs newCommSave or commApplyUpdate on a
 * worker thread. Those threads post result codes to savehandler or noNetHandler, which show a
 * toast or close the screen on the UI thread. The attachment id in appended is shared by the photo
 * picker result, the local row and the upload in savehandler.
 */
package com.zalvevan.android.furinsta.expense;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvevan.android.core.pic.SavePhoto;
import com.zalvevan.android.core.util.table.MyDBHelper;
import com.zalvevan.android.core.util.table.PhoneTableCreate;
import com.zalvevan.android.dialogzd.CustAlertView;
import com.zalvevan.android.furinsta.bean.FundsList;
import com.zalvevan.android.furinsta.constant.CacheConstant;
import com.zalvevan.android.furinsta.constant.PhotoConstant;
import com.zalvevan.android.furinsta.mainactivity.FundsListActivity;
import com.zalvevan.android.furinsta.tools.AdCommon;
import com.zalvevan.android.furinsta.tools.DESCoder;
import com.zalvevan.android.furinsta.tools.DatesChange;
import com.zalvevan.android.furinsta.tools.DialogUtil;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.JsonTools;
import com.zalvevan.android.furinsta.tools.KintaiApplication;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.android.furinsta.tools.UserTools;
import com.zalvevan.ikintai.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommutationDetailActivity extends Activity{

	/**
	 * Static, so one instance is shared by every instance of this activity. It is recreated in
	 * each onCreate, passed to SavePhoto.saveFile, and cancelled by savehandler before every
	 * result is reported.
	 */
	private static ProgressDialog progressDialog;
	TextView tvtitle;
	TextView tvdate;
	EditText commID;
	EditText commUser;
	RadioButton commcash;
	RadioButton commelec;
	EditText commtotal;
	EditText commdate;

	EditText startdate;
	EditText enddate;
	
	CheckBox cancelflg;
	TextView canceldate;
	
	EditText via;
	EditText departure;
	EditText destination;

	private MySQLiteOpenHelper myOpenHelper;
	
	Spinner commutingperiod ;

	EditText cnote;
	Button btncsave;
	ImageView btntianfu;
	TextView admitstate;
	TextView admitperson;
	TextView admitdate;
	
	CheckBox isPaid;
	EditText reason;
	EditText etpiaohao;
	
	RadioGroup radioGroup_JingSuanFangFa;
	
	/**
	 * Settlement method that is sent to the server and stored locally. Only methodLisener on the
	 * cash button changes it, so it stays "1" unless that button's checked state changes.
	 */
	String method = "1";//0: 現金, 1: 電気

	/**
	 * Record being edited, read from the "fundslist" extra. Null means a new claim, and the null
	 * checks on it choose insert or update, the title and how onStart fills the form.
	 */
	FundsList c;
	String state = "0";

	String comID;
	String c_note;
	String username;

	String noID;
	Calendar calendar;
	/**
	 * Cancel flag for an update. It stays "0" until save is pressed on an existing record with the
	 * cancel box checked, which sets it to "1". commApplyUpdate derives the cancel date from it,
	 * and updatecomm stores it as CANCEL_FLG.
	 */
	String quxia = "0";
	String tongqin = "0";
	/**
	 * Cancel date read back at save time. It is null while canceldate still shows the
	 * R.string.quxiari placeholder, and otherwise holds the label's trimmed text.
	 */
	String cDate = null;
	/**
	 * Attachment file id. It is loaded from c and replaced by PhotoChooseActivity's result. It is
	 * written to TENPU_FILE_ID in the local row and uploaded by savehandler when it differs from
	 * oldappended.
	 */
	String appended = "";
	/**
	 * Attachment id as first received. savehandler compares against it so that a file is uploaded
	 * only when the id has changed.
	 */
	String oldappended = "";
	/**
	 * Filled from the nested "r" JSON of a successful server save.
	 */
	String emailMsg = "";
	/**
	 * Set to "1" in onCreate and passed unchanged to SavePhoto.saveFile.
	 */
	String upOrnew = "";
	/**
	 * Server id of the claim. It comes from c when editing, or from the "keihiID" of the insert
	 * response for a new claim. savehandler skips the attachment upload while it is blank.
	 */
	String commutionID = "";
	String picPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "iKintaiZalveVan" + File.separator;
	//本地文件存储路径
	File picFile;
	CustAlertView custAlertView;
	String picName = "";
	/**
	 * Attachment position kept as a string. It is taken from the intent and reset to "0" for a new
	 * claim outside test mode. savehandler defaults it to "0" again before Integer.valueOf, which
	 * cannot parse a blank string.
	 */
	String position = "0";
	/**
	 * Guards onStart so the views are filled from c only once per activity instance.
	 */
	private boolean filled = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_commutation_detail);
		tvtitle = (TextView) findViewById(R.id.tv_commutdetail_title);
		tvdate = (TextView) findViewById(R.id.tv_commutdetail_date);
		commID = (EditText) findViewById(R.id.etsshenqingID);
		commUser = (EditText) findViewById(R.id.etsshenqingz);
		commcash = (RadioButton) findViewById(R.id.sxianjin);
		
		commelec = (RadioButton) findViewById(R.id.shuikuan);
		commtotal = (EditText) findViewById(R.id.etsheji);
		commdate = (EditText) findViewById(R.id.etsshenqingDate);
		
		startdate = (EditText) findViewById(R.id.etsstartchengcdate);
		enddate = (EditText) findViewById(R.id.etsendchengcdate);
		
		cancelflg = (CheckBox) findViewById(R.id.cbsquxia);
		canceldate = (TextView) findViewById(R.id.tvsquxiaDate);
		
		via = (EditText) findViewById(R.id.etsjingguo);
		
		departure = (EditText) findViewById(R.id.etsstartchengc);
		destination = (EditText) findViewById(R.id.etsendchengc);
		
		commutingperiod = (Spinner) findViewById(R.id.spstongqin);
		cnote = (EditText) findViewById(R.id.etcbeizhu);
		btncsave = (Button) findViewById(R.id.btncsave);

		btntianfu = (ImageView) findViewById(R.id.btnCommAppended);
		admitstate = (TextView) findViewById(R.id.tvcommzhuangtai1);
		admitperson = (TextView) findViewById(R.id.tvcommuser1);
		admitdate = (TextView) findViewById(R.id.tvcommchrenDate1);
		
		isPaid = (CheckBox) findViewById(R.id.cbcommandig);
		reason = (EditText) findViewById(R.id.etcommliyou);
		
		etpiaohao = (EditText) findViewById(R.id.etpiaohao);	
		
		calendar = Calendar.getInstance();

		// Header shows today's date, as reported by UserTools and reformatted by DatesChange.
		tvdate.setText(DatesChange.turndatestring(UserTools.getcurrentDate(CommutationDetailActivity.this),this));

		// Only startdate opens a date picker; enddate gets no listener here.
		startdate.setOnClickListener(new OnclickDateSelecte());
		cancelflg.setOnCheckedChangeListener(getonchecklistener());
		// Only the cash button is observed. Checking the electronic button unchecks cash in the
		// group, which fires this listener with false.
		commcash.setOnCheckedChangeListener(methodLisener);
		btncsave.setOnClickListener(commSaveListener);
		btntianfu.setOnClickListener(tianfuListener);

		myOpenHelper = MySQLiteOpenHelper.getMySQLiteOpenHelper(CommutationDetailActivity.this);

		Intent intent = this.getIntent();
		c = (FundsList) intent.getSerializableExtra("fundslist");
		position = intent.getStringExtra("position");
		// Captured before any photo result can replace appended, so savehandler can tell whether
		// the attachment changed.
		if (c != null) {
			oldappended = StringUtil.changeNullToBlank(c.getFundslistTenpuFileID());
		}

		progressDialog = new ProgressDialog(CommutationDetailActivity.this);

		// Requests a different ad page id for editing an existing claim than for a new one.
		if(c != null){
			getAdFromService("P00331");
		}else{
			getAdFromService("P00333");
		}
		upOrnew = "1";
		
	}
	
	/**
	 * Runs on every start, including returns from PhotoChooseActivity. The views are filled from c
	 * only on the first start, so unsaved edits are kept.
	 */
	@Override
	protected void onStart() {
		// The ID, date and user fields are display-only and lose focusability on every start.
		commID.setFocusable(false);
		commdate.setFocusable(false);
		commUser.setFocusable(false);

		if (c != null && !filled) {
			filled = true;
			tvtitle.setText(getResources().getString(R.string.connutatinupdate));
			
			commID.setText(StringUtil.changeNullToBlank(c.getFundslistID()));
			commutionID = StringUtil.changeNullToBlank(c.getFundslistID());
			commdate.setText(StringUtil.changeNullToBlank(c.getFundslistDate()));
			commtotal.setText(StringUtil.changeNullToBlank(c.getFundslistCost()));
			
			startdate.setText(StringUtil.changeNullToBlank(c.getFundslistStartDate()));
			enddate.setText(StringUtil.changeNullToBlank(c.getFundslistEndDate()));
			
			departure.setText(StringUtil.changeNullToBlank(c.getFundslistShuppatuchi()));
			destination.setText(StringUtil.changeNullToBlank(c.getFundslistMokuhYochi()));
			via.setText(StringUtil.changeNullToBlank(c.getFundslistKeiyu()));
			
			cnote.setText(StringUtil.changeNullToBlank(c.getFundslistBiko()));
			DESCoder des = new DESCoder(CacheConstant.KEYDEORE);

			String usernameString = UserTools.getUserName(this);
			commUser.setText(usernameString);
			
			etpiaohao.setText(StringUtil.changeNullToBlank(c.getFundslistDenpyouNo()));
			
			// Maps the stored period to a spinner index by substring, testing "1", "3" and "6" in
			// that order; for example "3" selects index 1. A blank value leaves the spinner at its
			// default.
			if(!StringUtil.isNullOrBlank(c.getFundslistTuukinkikan())){
				if(c.getFundslistTuukinkikan().contains("1")){
					commutingperiod.setSelection(0, true);
				}else if (c.getFundslistTuukinkikan().contains("3")) {
					commutingperiod.setSelection(1, true);
				} else if (c.getFundslistTuukinkikan().contains("6")) {
					commutingperiod.setSelection(2, true);
				}
			}
			
			appended = StringUtil.changeNullToBlank(c.getFundslistTenpuFileID());
			// A local file under iKintaiZalveVan is checked first. If it is missing, the image is
			// downloaded into btntianfu; if it exists, it is decoded from PhotoConstant.FILEPATH.
			if ( appended != "" )
            {
                File file = new File( Environment.getExternalStorageDirectory().getPath() + File.separator + "iKintaiZalveVan" + File.separator + appended );
                if ( !file.exists() ) //本地检测无，服务器读取
                {
                    try
                    {
                    	// Download failures are only printed, so the attachment button keeps its
                    	// default image.
                    	SavePhoto.downloadFile(this,btntianfu,"https://www.worksite.example/s/f?u="+appended,appended,0) ;
                    } catch ( Exception e )
                    {
                        e.printStackTrace();
                    }
                } else {//本地检测有，直接转成Bitmap
                    Bitmap bt = BitmapFactory.decodeFile( PhotoConstant.FILEPATH + File.separator +
                    		appended );
                    btntianfu.setImageBitmap( bt );
                }
            }
			// "0" is cash and anything else is electronic. Checking commcash fires methodLisener,
			// which sets method to "0".
			if(c.getFundslistMethod().equals("0")){
				commcash.setChecked(true);
			}else{
				commelec.setChecked(true);
			}
			
			// A cancelled record is locked through itemLimit, so it can no longer be edited or
			// saved.
			if(c.getFundslistCancel().equals("1")){
				cancelflg.setChecked(true);
				itemLimit();
			}else{
				cancelflg.setChecked(false);
			}
			canceldate.setText(StringUtil.changeNullToBlank(c.getFundslistCancelDate()));
			
			// Status 0 and 1 show their message and lock the form. Any other value blanks the
			// label and leaves the form editable.
			if(!StringUtil.isNullOrBlank(c.getFundslistStatus())){
				switch(Integer.valueOf(c.getFundslistStatus())){
					case 0:
						admitstate.setText(getResources().getString(R.string.msg0039));
						itemLimit();
						break;
					case 1:
						admitstate.setText(getResources().getString(R.string.msg0196));
						itemLimit();
						break;
					default:
						admitstate.setText("");
						break;
					
				}
			}
			if(!StringUtil.isNullOrBlank(c.getFundslistSyouninName())){
				admitperson.setText(c.getFundslistSyouninName());
			}
			if(!StringUtil.isNullOrBlank(c.getFundslistSyouninDate())){
				admitdate.setText(c.getFundslistSyouninDate());
			}
			
			// isPaid is only ever set to checked here, when the value is "1"; nothing clears it.
			if(!StringUtil.isNullOrBlank(c.getFundslistCashSettle())){
				if(c.getFundslistCashSettle().equals("1")){
					isPaid.setChecked(true);
				}
			}
			
			if(!StringUtil.isNullOrBlank(c.getFundslistKyakkaRiyuu())){
				// Square brackets are stripped from the rejection reason, so "[too high]" is shown
				// as "too high".
				reason.setText(c.getFundslistKyakkaRiyuu().replace("[", "").replace("]", ""));
			}
			
			
		} else if (c == null) {
			tvtitle.setText(getResources().getString(R.string.connutatinnew));
			// In normal mode a new claim gets today's date and the current user. In test mode with
			// a "search" extra, the form is filled with fixed sample values instead.
			if(!((KintaiApplication)getApplication()).getTestFlg()){
				commID.setText(StringUtil.changeNullToBlank(noID));
			
				String usernameString = UserTools.getUserName(this);
				commUser.setText(usernameString);
				
				// Month and day are zero-padded, so March 7 gives "03" and "07", joined as
				// year-MM-dd.
				String m = String.valueOf(calendar.get(Calendar.MONTH) + 1);
				String d = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
				if (m.length() == 1) {
					m = "0" + m;
				}
				if (d.length() == 1) {
					d = "0" + d;
				}
				commdate.setText(String.valueOf(calendar.get(Calendar.YEAR)) + "-" + m + "-" + d);
				// A new claim cannot be cancelled, so the cancel box is disabled.
				cancelflg.setEnabled(false);
			
				position = "0";
			} else if(getIntent().getStringExtra("search") != null){
				commID.setText("00001");
				commUser.setText(UserTools.getRealName(getApplicationContext()));
				commdate.setText("2015-02-05");
				commtotal.setText("test");
				startdate.setText("2015-02-05");
				enddate.setText("2015-02-05");
				departure.setText("test");
				destination.setText("test");
				via.setText("test");
				cnote.setText("test");
				canceldate.setText("2015-02-05");
			} 
			if(cancelflg.isChecked()){
				btncsave.setClickable(false);
			}
			
		}
		// Runs on every start, after the fields are filled.
		showtutorialStep();
		super.onStart();
	}
	
	public void showtutorialStep(){
		// The tutorial is shown only when skipflg is 0 and the database reports step Step13 as not
		// yet seen (0). The dialog is deferred to the first global layout so the window is laid
		// out. The listener removes itself so it fires once per registration.
		if(FundsListActivity.skipflg == 0){
			int isshow2 = myOpenHelper.gettutorialisorno("4", UserTools.getUserID(this), "Step13");
			if(isshow2 == 0){
				ViewTreeObserver vto2 = getWindow().getDecorView().getViewTreeObserver();
		        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		            @Override
		            public void onGlobalLayout() {
		                getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
		            	custAlertView = new CustAlertView(CommutationDetailActivity.this,4,"Step13");
		            	custAlertView.testDialog2();
		             }
		        });
		        
			}
			
		}
		
		
	}

	/**
	 * Makes the form read-only and hides the save button. Nothing in this class re-enables these
	 * views.
	 */
	private void itemLimit(){
		commtotal.setFocusable(false);
		startdate.setEnabled(false);
		enddate.setEnabled(false);
		departure.setFocusable(false);
		destination.setFocusable(false);
		via.setFocusable(false);
		cnote.setFocusable(false);
		commcash.setClickable(false);
		commelec.setClickable(false);
		commutingperiod.setClickable(false);
		cancelflg.setEnabled(false);
		btncsave.setVisibility(View.INVISIBLE);
	}
	/**
	 * Sends the page id to AdCommon, which loads the ad for this screen.
	 */
	private void getAdFromService(String pageid){
		 AdCommon ad = new AdCommon();
	        Map<String,String> urlParams = new HashMap<String,String>();
	        Map<String,String> param = new HashMap<String,String>();
	        param.put("pageid", pageid);
	        ad.setContext(this);
	        ad.setParam(param);
	        ad.setUrl("https://www.worksite.example/ajaxUser/XRRunScriptFixUser.jsp");
		 ad.getAdInfo();
	}
	
	/**
	 * Builds the cancel-box listener. It first resets the label to the placeholder and writes
	 * today's date only when the box is checked, so unchecking restores the placeholder that the
	 * save listener maps to a null cDate. The date comes from calendar, captured in onCreate.
	 */
	public CompoundButton.OnCheckedChangeListener getonchecklistener() {
		CompoundButton.OnCheckedChangeListener a;
		a = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				String m = String.valueOf(calendar.get(Calendar.MONTH) + 1);
				String d = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
				if (m.length() == 1) {
					m = "0" + m;
				}
				if (d.length() == 1) {
					d = "0" + d;
				}
				String today = String.valueOf(calendar.get(Calendar.YEAR)) + "-" + m + "-" + d;
				
				canceldate.setText(getResources().getString(R.string.quxiari));	
				if(isChecked){
					canceldate.setText(today);
				}
				
			}
        };
        return a;
	}

	/**
	 * Keeps method in step with the cash button: checked gives "0", unchecked gives "1".
	 */
	private CompoundButton.OnCheckedChangeListener methodLisener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				method = "0";
			} else {
				method = "1";
			}

		}
	};
	
	/**
	 * Validates the fields in a fixed order, and only the first failure's message is shown.
	 * Departure, destination, via and the start date must be present. The amount must be 1 to 12
	 * digits and within the monthly maximum multiplied by the period's months. If message is still
	 * empty after the checks, the claim is saved.
	 */
	private android.view.View.OnClickListener commSaveListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String message = "";
			int period = 1;
			// Spinner index 0, 1 and 2 map to 1, 3 and 6 months, used as a multiplier for the
			// maximum amount.
			if(commutingperiod.getSelectedItemPosition() == 0){
				period = 1;
			}else if(commutingperiod.getSelectedItemPosition() == 1){
				period = 3;
			}else if(commutingperiod.getSelectedItemPosition() == 2){
				period = 6;
			}
			String str = StringUtil.changeNullToBlank(commtotal.getText());
			if(StringUtil.isNullOrBlank(departure.getText())){
				message = getResources().getString(R.string.msg0228);
			}else if(StringUtil.isNullOrBlank(destination.getText())){
				message = getResources().getString(R.string.msg0229);
			}else if(StringUtil.isNullOrBlank(via.getText())){
				message = getResources().getString(R.string.msg0230);
			}else if(StringUtil.isNullOrBlank(startdate.getText())){
				message = getResources().getString(R.string.msg0160);
			}else if (TextUtils.isEmpty(str)) {
				message = getString(R.string.money_empty);
            } else if (!str.matches("^[0-9]*$")) { // 正则判断
				message = getString(R.string.money_notnumber);
            } else if (str.length() < 1 || str.length() > 12) {
				message = getString(R.string.money_length);
            } else {
				// The limit is the maximum times the period; for example, a maximum of 10000 with
				// index 1 (3 months) allows up to 30000. A maximum of 0 turns the check off.
				if(Double.valueOf(UserTools.getMaxJine(getApplicationContext()))*period < Double.valueOf(str)
						&& Double.valueOf(UserTools.getMaxJine(getApplicationContext())) != 0){
					message = getResources().getString(R.string.overmaxjine).replace("XXX", UserTools.getMaxJine(getApplicationContext()));
				}
            }
			if(message == ""){
				c_note = StringUtil.changeNullToBlank(cnote.getText()).trim();
				comID = StringUtil.changeNullToBlank(commID.getText()).trim();
				// The placeholder text means no cancel date was chosen, so cDate becomes null.
				if ( canceldate.getText().toString().trim().equals( getResources()
                        .getString( R.string.quxiari ) ) )
                {
                    cDate = null;
                } else {
                	cDate = canceldate.getText().toString().trim();
                }
				// A new claim is inserted; an existing one is updated. When the cancel box is
				// checked, quxia becomes "1" and the box is disabled so the cancel cannot be
				// undone before the thread reads it.
				if(c == null){
					//新规
					newCommSave();
				}else{
					//阅览更新
					if (cancelflg.isChecked()) {
						quxia = "1";
						cancelflg.setEnabled(false);
					}
					commApplyUpdate();
					
				}
			}else{
				Toast.makeText(CommutationDetailActivity.this, message, Toast.LENGTH_SHORT).show();
			}
			
		}
	};
	

	/**
	 * Opens PhotoChooseActivity with the current attachment id. The chosen id comes back in
	 * onActivityResult under result code 1004.
	 */
	private View.OnClickListener tianfuListener = new View.OnClickListener() {

		@Override 
		public void onClick(View v) {

			Intent intent = new Intent();
			intent.setClass(CommutationDetailActivity.this, PhotoChooseActivity.class);
			intent.putExtra("tianfuID", appended);
			intent.putExtra("resultcode", "1004");
			intent.putExtra("position", "0");
			startActivityForResult(intent, 1004);
		}
	};

	/**
	 * Starts the picker at the activity's creation date. The text is written unpadded as year-M-d,
	 * so May 3 gives "-5-3" after the year.
	 */
	private class OnclickDateSelecte implements android.view.View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			Dialog dialog = new DatePickerDialog(CommutationDetailActivity.this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
					startdate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
			dialog.show();

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Tests the result code rather than the request code, so PhotoChooseActivity must finish
		// with result 1004 for the choice to be taken.
		if (resultCode == 1004) {
			appended = data.getStringExtra("tianfuID");
			if ( c != null )
            {
                // The new id is kept in c too, so c stays in step with the screen.
                c.setFundslistTenpuFileID( appended );
            }
			
			Bitmap bt = BitmapFactory.decodeFile(PhotoConstant.FILEPATH + File.separator +
            		appended);

			// The image is replaced only when the file decodes; a missing file leaves the old
			// image.
			if ( btntianfu != null && bt != null )
            {
                btntianfu.setImageBitmap( bt );
            }
		} 

	}

	/**
	 * Receives save results from the worker threads on the UI thread. Code 0 means the save
	 * succeeded: the changed attachment is uploaded, then a dialog closes the screen when
	 * confirmed. Code 1 means the server refused the save, code 2 means the response held an error
	 * code, and code 12 means an exception or a failed local insert.
	 */
	Handler savehandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Activity activity = CommutationDetailActivity.this;
			switch (msg.what) {
			case 0:
				picFile = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "iKintaiZalveVan" + File.separator + appended);
				// Uploads only when there is an attachment, it differs from the original, the
				// claim has a server id, and the file exists locally.
				if (!StringUtil.isNullOrBlank(appended) && !appended.equals(oldappended) && !StringUtil.isNullOrBlank(commutionID) && picFile.exists()) {
					try {
						if(StringUtil.isNullOrBlank(position)){
							position = "0";
						}
						SavePhoto.saveFile(CommutationDetailActivity.this, commutionID, appended, progressDialog, 0,Integer.valueOf(position), upOrnew);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				progressDialog.cancel();
				// finish runs only when the user confirms the success dialog.
				DialogUtil.showMsgDailogListener(CommutationDetailActivity.this, getResources().getString(R.string.msg0066), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				break;
			case 1:
				progressDialog.cancel();
				Toast.makeText(activity, R.string.msg0120, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				progressDialog.cancel();
				Toast.makeText(activity, R.string.msg0190, Toast.LENGTH_SHORT).show();
				break;
			case 12:
				progressDialog.cancel();
				Toast.makeText(getApplicationContext(), R.string.msg0137, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Offline path: reports the local save and closes the screen. A failed local insert of a new
	 * record goes to savehandler code 12 instead.
	 */
	Handler noNetHandler = new Handler() {
		// Handles only code 1, which the offline save paths send.
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(getApplicationContext(), R.string.msg0068, Toast.LENGTH_SHORT).show();
				finish();
			}
		};
	};

	// 报销申请插入
	private void newCommSave() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String depar = StringUtil.changeNullToBlank(departure.getText()).trim();
				String destin = StringUtil.changeNullToBlank(destination.getText()).trim();
				String viastr = StringUtil.changeNullToBlank(via.getText()).trim();
				String period = "1"; 
				if(commutingperiod.getSelectedItemPosition() == 0){
					period = "1";
				}else if(commutingperiod.getSelectedItemPosition() == 1){
					period = "3";
				}else if(commutingperiod.getSelectedItemPosition() == 2){
					period = "6";
				}
				String statrda = StringUtil.changeNullToBlank(startdate.getText()).trim();
				String end = StringUtil.changeNullToBlank(enddate.getText()).trim();
				String total = StringUtil.changeNullToBlank(commtotal.getText()).trim();
				String cnot = StringUtil.changeNullToBlank(cnote.getText()).trim();
				String piaohao = StringUtil.changeNullToBlank(etpiaohao.getText()).trim();
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

				if (networkInfo != null && networkInfo.isAvailable()) {// 有网络
					String url = "https://www.worksite.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20150420153909231";
					Message msgsave = savehandler.obtainMessage();
					try {
						// Slashes in the dates become dashes for the server insert only; the
						// offline path stores the dates as typed.
						String json = HttpUtil.executeInsertByFouteen(url,
														StringUtil.changeNullToBlank(departure.getText()).trim(),
														StringUtil.changeNullToBlank(destination.getText()).trim(),
														StringUtil.changeNullToBlank(via.getText()).trim(),
														period,
														StringUtil.changeNullToBlank(startdate.getText()).trim().replace("/", "-"),
														StringUtil.changeNullToBlank(enddate.getText()).trim().replace("/", "-"),
														method,
														StringUtil.changeNullToBlank(commtotal.getText()).trim(),
														StringUtil.changeNullToBlank(cnote.getText()).trim(),
														piaohao,
														CommutationDetailActivity.this);
						// Any occurrence of JsonTools.ERROR_CODE in the response body is reported
						// as code 2 before the success flag is checked.
						if(json.indexOf(JsonTools.ERROR_CODE)>-1){
							msgsave.what = 2;
							savehandler.sendMessage(msgsave);
						}else{
							boolean isInserted = JsonTools.isExecuteInsertSuccessfully("returnVal", json);
							if (isInserted) {
								// The "r" value is itself a JSON string, so it is parsed a second
								// time to get emailMsg and keihiID.
								JSONObject jsonObject = new JSONObject(json);
								json = jsonObject.getString("r");
								JSONObject jsonObject1 = new JSONObject(json);
								emailMsg = jsonObject1.getString("emailMsg");
								commutionID = jsonObject1.getString("keihiID");
								msgsave.what = 0;
								savehandler.sendMessage(msgsave);
							} else {
								msgsave.what = 1;
								savehandler.sendMessage(msgsave);
							}
						}
						
					} catch (IOException e) {
						e.printStackTrace();
						msgsave.what = 12;
						savehandler.sendMessage(msgsave);
					}catch (Exception e) {
						msgsave.what = 12;
						savehandler.sendMessage(msgsave);
					}
				} else {// 无网络
						// 本地存储
					try {
						loadnewcommu(depar, destin, viastr, period, statrda, end, total, cnot, method,
								piaohao);
						noNetHandler.sendEmptyMessage(1);
					} catch (RuntimeException e) {
						savehandler.sendEmptyMessage(12);
					}
				}

			}
		}).start();
	}

	/**
	 * Creates the local table if needed and inserts the claim. A new row starts with CANCEL_FLG
	 * and SYOUNIN_STATE set to "0", the current user, and today's date as KEIHI_DATE. Any failure
	 * is rethrown as RuntimeException so that newCommSave reports code 12.
	 */
	private void loadnewcommu(String depar, String destin, String viastr, String period, String statrda, String end,
			String total, String cnot, String method,
			String piaohao) {

		try {
			MyDBHelper db = MyDBHelper.getMyDBHelper(getApplicationContext());
			String table = PhoneTableCreate.COMMUTATIONTABLE;
			String sql = PhoneTableCreate.CREATECOMMUTATIONTABLE;
			String userid = UserTools.getUserID(getApplicationContext());
			String date = UserTools.getcurrentDate(getApplicationContext());
			ContentValues cv = new ContentValues();
			cv.put("SHUPPATUCHI", depar);
			cv.put("MOKUHYOCHI", destin);
			cv.put("KEIYU", viastr);  
			cv.put("TK_TUUKINKIKAN", period);
			cv.put("TK_STARTDATE", statrda);
			cv.put("TK_ENDDATE", end);
			cv.put("SEISAN_HOUHU", method);
			cv.put("GOKEI_KINGAKU", total);
			cv.put("BIKO", cnot);
			cv.put("CANCEL_FLG", "0");
			cv.put("SYOUNIN_STATE", "0");
			cv.put("USER_ID", userid);
			cv.put("KEIHI_DATE", date);
			cv.put("DENPYOU_NO", piaohao);
			cv.put("TENPU_FILE_ID", appended);
			// The table is created before the insert, so the first offline save also has a table
			// to write to.
			db.createTable(sql);
			db.insert(table, cv);
			cv.clear();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Update counterpart of newCommSave. It sends the claim id, the cancel flag and a cancel date
	 * to the server, or falls back to updatecomm when there is no network.
	 */
	private void commApplyUpdate() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String depar = StringUtil.changeNullToBlank(departure.getText()).trim();
				String destin = StringUtil.changeNullToBlank(destination.getText()).trim();
				String viastr = StringUtil.changeNullToBlank(via.getText()).trim();
				String period = "1"; 
				if(commutingperiod.getSelectedItemPosition() == 0){
					period = "1";
				}else if(commutingperiod.getSelectedItemPosition() == 1){
					period = "3";
				}else if(commutingperiod.getSelectedItemPosition() == 2){
					period = "6";
				}
				String statrda = StringUtil.changeNullToBlank(startdate.getText()).trim();
				String end = StringUtil.changeNullToBlank(enddate.getText()).trim();
				String total = StringUtil.changeNullToBlank(commtotal.getText()).trim();
				String cnot = StringUtil.changeNullToBlank(cnote.getText()).trim();
				String piaohao = StringUtil.changeNullToBlank(etpiaohao.getText()).trim();
				String quxiari = "";
				// The cancel date is today's date only when quxia is "1", and empty otherwise.
				if ("0".equals(quxia)) {
					quxiari = "";
				}
				if ("1".equals(quxia)) {
					quxiari = UserTools.getcurrentDate(getApplicationContext());
				}
				ConnectivityManager connectivityManager = (ConnectivityManager) CommutationDetailActivity.this.getSystemService(CommutationDetailActivity.this.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

				if (networkInfo != null && networkInfo.isAvailable()) {
                    try
                    {
                        String url = "https://www.worksite.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20150423164806122";
                        String json = HttpUtil.executeInsertBy12( url,
                        		StringUtil.changeNullToBlank(commID.getText()).trim(),
                                method,
                        		StringUtil.changeNullToBlank(departure.getText()).trim(),
                        		StringUtil.changeNullToBlank(destination.getText()).trim(),
                        		StringUtil.changeNullToBlank(via.getText()).trim(),
                        		period,
                        		StringUtil.changeNullToBlank(startdate.getText()).trim(),
                        		StringUtil.changeNullToBlank(enddate.getText()).trim(),
                        		StringUtil.changeNullToBlank(commtotal.getText()).trim(),
                        		StringUtil.changeNullToBlank(cnote.getText()).trim(),
                        		quxia,quxiari,
                        		piaohao,
                                CommutationDetailActivity.this );
                        Message msgsave = savehandler.obtainMessage();

						if(json.indexOf(JsonTools.ERROR_CODE)>-1){
							msgsave.what = 2;
							savehandler.sendMessage(msgsave);
						}else{
	                        boolean isInserted = JsonTools.isExecuteInsertSuccessfully( "returnVal", json );
	                        if ( isInserted )
	                        {
		                        JSONObject jsonObject = new JSONObject( json );
		    					json = jsonObject.getString("r");
		    					JSONObject jsonObject1 = new JSONObject(json);
		    					emailMsg = jsonObject1.getString("emailMsg");
	                            msgsave.what = 0;
	                            savehandler.sendMessage(msgsave);
	                        } else {
	                            msgsave.what = 1;
	                            savehandler.sendMessage(msgsave);
	                        }
						}
                    } catch ( Exception e )
                    {
                        e.printStackTrace();
                        savehandler.sendEmptyMessage( 12 );
                    }

				} else {
					// updatecomm catches its own exceptions, so this path always reaches
					// noNetHandler.
					updatecomm(depar, destin, viastr, period, statrda, end, total, cnot, method,
							quxia, piaohao);
					noNetHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
	
	/**
	 * Overwrites the editable columns, the cancel flag and the attachment id of the local row. It
	 * does not touch the approval state or KEIHI_DATE.
	 */
	private void updatecomm( String depar, String destin, String viastr, String period, String statrda, String end,
            String total, String cnot, String method, String quxia, String piaohao ) {

		try {
			MyDBHelper db = MyDBHelper.getMyDBHelper(getApplicationContext());
			String table = PhoneTableCreate.COMMUTATIONTABLE;
			ContentValues cv = new ContentValues();
			cv.put("SHUPPATUCHI", depar);
			cv.put("MOKUHYOCHI", destin);
			cv.put("KEIYU", viastr);
			cv.put("TK_TUUKINKIKAN", period);
			cv.put("TK_STARTDATE", statrda);
			cv.put("TK_ENDDATE", end);
			cv.put("SEISAN_HOUHU", method);
			cv.put("GOKEI_KINGAKU", total);
			cv.put("BIKO", cnot);
			cv.put("DENPYOU_NO", piaohao);
			cv.put("CANCEL_FLG", quxia);
			cv.put("TENPU_FILE_ID", appended);
			// Matches the row by c's id, so c must be non-null here.
			db.update(table, cv, "ID=?", new String[] { c.getFundslistID() });
			cv.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * On ACTION_DOWN, hides the soft keyboard when the touch lands outside the focused EditText,
	 * then dispatches normally. Other actions go straight to the window and then to onTouchEvent.
	 */
	@Override
	public boolean dispatchTouchEvent( MotionEvent ev )
	{
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			View v = getCurrentFocus();
			// Hide the soft keyboard when touching outside the focused EditText
			if (isShouldHideInput(v, ev))
			{
	            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	            if (imm != null)
				{
	                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	            }
	        }
	        return super.dispatchTouchEvent( ev );
	    }
	    return getWindow().superDispatchTouchEvent( ev ) || onTouchEvent( ev );
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its bounds
	 * in window coordinates. The inequalities are strict, so a touch on the edge counts as
	 * outside. For example, a field at left 100, top 200, 300 wide and 50 high keeps the keyboard
	 * only for x between 100 and 400 and y between 200 and 250. A null or non-EditText focus
	 * returns false.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event)
	{
		if (v != null && (v instanceof EditText))
		{
			int[] leftTop = { 0, 0 };
	        v.getLocationInWindow(leftTop);
			int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
	                + v.getWidth();
			if (event.getX() > left && event.getX() < right
	        && event.getY() > top && event.getY() < bottom)
	        {
	            // Touch is inside the EditText
	            return false;
			} else {
	            return true;
	        }
	    }
		return false;
	}
	
	
}
