/*
 * Edits the traffic-expense rows of one expense record, which arrives as a serialized FundsList in
 * the launching intent. On start, a background thread loads the rows into trList, from the server
 * when the network is connected and otherwise from a local SQLite table. It then messages handler,
 * which turns them into per-row maps in mData through getData. MyAdapter draws each map as an
 * editable row, and focus and selection listeners write edits back into the same maps. Save
 * validates the rows, totals the amounts into sum and asks for payment method and bill number.
 * doSave then posts the rows or stores them locally, and handler6 turns its outcome into toasts,
 * attachment uploads and an OK result.
 */
package com.zalvevan.android.furinsta.expense;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvevan.android.core.pic.SavePhoto;
import com.zalvevan.android.core.util.service.NetUtils;
import com.zalvevan.android.core.util.table.MyDBHelper;
import com.zalvevan.android.core.util.table.PhoneTableCreate;
import com.zalvevan.android.furinsta.bean.FundsList;
import com.zalvevan.android.furinsta.bean.ShuXingInfo;
import com.zalvevan.android.furinsta.bean.TrafficGridBean;
import com.zalvevan.android.furinsta.bean.TransPortInfo;
import com.zalvevan.android.furinsta.constant.PhotoConstant;
import com.zalvevan.android.furinsta.tools.AdCommon;
import com.zalvevan.android.furinsta.tools.DatesChange;
import com.zalvevan.android.furinsta.tools.DialogUtil;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.JsonTools;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.OtherTools;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.android.furinsta.tools.UserTools;
import com.zalvevan.ikintai.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handlers below are anonymous inner subclasses that hold a reference to the activity; the
 * annotation silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class TrafficSearchGridActivity extends Activity {

	/**
	 * Attribute choices read from the local helper in initCtrl; entry j of this list is shown at
	 * spinner position j+1, because position 0 is the blank entry.
	 */
	List<ShuXingInfo> shuXingInfos;
	/**
	 * Transport choices, indexed the same way as shuXingInfos: entry j sits at spinner position
	 * j+1.
	 */
	List<TransPortInfo> transPortInfos;
	MySQLiteOpenHelper 	myOpenHelper;
	ListView listView;
	/**
	 * Adapter shared by every row's attribute spinner, built once by getshuxingadapter from
	 * wwwStrings.
	 */
	ArrayAdapter<String> sAdapter;
	/**
	 * Adapter shared by every row's transport spinner, built once by getjiaotong from wwwStrings2.
	 */
	ArrayAdapter<String> sAdapter2;
	TextView tvdate;
	String url;
	private Button save;
	private MyAdapter adapter;
	/**
	 * mData holds one map per visible row, keyed "id", "date", "fang", "shuxing", "chufa", "mudi",
	 * "jiguan", "pianfu", "jine", "piankao", "appended", plus "imageview" once set. oldData is the
	 * snapshot from a server load, kept index-aligned with mData so attachment changes can be
	 * detected after saving.
	 */
	public List<Map<String, Object>> mData, oldData;
	Calendar calendar;
	String[] wwwStrings;
	String[] wwwStrings2;
	RelativeLayout rlayout;
	/**
	 * Index into the cash/transfer choice list; parsed as an int to preselect that choice, so it
	 * must stay "0" or "1".
	 */
	String method = "0";// 支付方法
	/**
	 * Recomputed from scratch by trafficSaveCheck and read by doSave and both result bundles.
	 */
	long sum = 0;//总金额
	/**
	 * Only assigned when the payment dialog is built in trafficSaveCheck, so doSave and handler6
	 * depend on that dialog having been shown first.
	 */
	EditText billno;//单据番号
	String rifuString = "";
	String fangwenxianString = "";
	
	
	String shuxingString = "";
	String chufadiString = "";
	String mudiString = "";
	String huanchengString = "";
	String jiaotongString = "";
	String pianfuString = "";
	String jineString = "";
	String piankaoString = "";
	/**
	 * Record ID taken from fundsList; it is the key for both the server load and the local query,
	 * and is sent as "normalid".
	 */
	String keihiIDsString = "";
	String denpyyouno = "";
	
	String emailMsg = "";
	String cancel = "";
	String canceldate = "";
	private ProgressDialog progressDialog;
	/**
	 * Filled by the loader thread and read by getData on the UI thread only after handler receives
	 * its message.
	 */
	private List<TrafficGridBean> trList;
	/**
	 * Attachment names of deleted rows, in deletion order; a row with no attachment adds an empty
	 * string.
	 */
	private LinkedList<String> deleteTime;
	/**
	 * Records whether the network was connected at load time; the offline branch of doSave writes
	 * locally only when this is false.
	 */
	private boolean isbeginNet = true;
	
	FundsList fundsList;
	/**
	 * Filled from the server's save response; entry i is paired with row i of mData when handler6
	 * uploads changed attachments.
	 */
	String [] keihiIDs;
	private String filePath=Environment.getExternalStorageDirectory().getAbsolutePath()
			+File.separator+"iKintaiZalveVan";
	/**
	 * Stored IDs of deleted rows. Only non-blank IDs are added, so rows created on this screen are
	 * never queued for deletion.
	 */
	List<String> deleteTrafficID;


	/**
	 * Receives loader results: 0 means the server load succeeded, 13 means the local load
	 * finished, and 11 or 12 report a load error.
	 */
	Handler handler = new Handler() {
		// 处理读取明细的线程发送的消息
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://从服务器读取成功
				// getData is called twice so mData and oldData hold separate maps; edits to a row
				// in mData leave the matching oldData row untouched for later comparison.
				mData = getData();
				oldData = getData();
				// Setting the adapter again redraws the list; the adapter reads the mData field on
				// each call, so it sees the new list.
				listView.setAdapter(adapter);
				progressDialog.cancel();
				break;
			case 11:
			case 12:
				Toast.makeText(getApplicationContext(), R.string.msg0137,
						Toast.LENGTH_SHORT).show();
				break;
			// oldData stays empty on this path, so handler6 treats every row with a non-blank
			// attachment as changed.
			case 13://从本地表读取完毕
				mData = getData();
				listView.setAdapter(adapter);
				progressDialog.cancel();
				Toast.makeText(getApplicationContext(), R.string.msg0134,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Receives doSave results: 0 for server success, 1 when offline now but online at load, 13 for
	 * a local save, and 2, 3 or 12 for failures.
	 */
	Handler handler6 = new Handler() {
		// 在handleMessage方法中，对其他线程发送的消息进行处理
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0://请求成功
				progressDialog.cancel();
				String oldappend="";
				//遍历数据判断是否有修改并上传服务器
				for(int i=0;i<keihiIDs.length;i++){
					// Reset for each row so that a row beyond oldData's size compares against null
					// and therefore always counts as changed.
					oldappend=null;
					if(oldData!=null&&oldData.size()>i)
					oldappend=oldData.get(i).get("appended")+"";
					if(!StringUtil.isNullOrBlank(mData.get(i).get("appended")+"")&&
							!(mData.get(i).get("appended")+"").equals(oldappend)){
						if(keihiIDs[i]!=""){
							// Attachments are looked up under the iKintaiZalveVan folder on
							// external storage.
							File targetfile=new File(filePath,mData.get(i).get("appended").toString());
							if(targetfile.exists())
								try {
									SavePhoto.saveFile(TrafficSearchGridActivity.this, keihiIDs[i],
											mData.get(i).get("appended").toString(), progressDialog, 2,0,"");
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
						}
					}
				}
				// Deleted rows' attachment names are handled only after a successful server save.
				if(deleteTime.size()>0){
					doDelete();
				}

				// The result is set and the screen closed only when the user confirms the success
				// dialog.
				DialogUtil.showMsgDailogListener(TrafficSearchGridActivity.this,
						getResources().getString(R.string.msg0066), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent inte = new Intent();
						Bundle bu = new Bundle();
						// The result carries the payment method index, the total from the last
						// validation and the trimmed bill number.
						bu.putString("changedMethod", method);
						bu.putLong("changedTotal", sum);
						bu.putString("changedpyounno", billno.getText().toString().trim());
						inte.putExtras(bu);
						setResult(RESULT_OK, inte);
						finish();
					}
				});
				break;
			case 1://网络没有连接
				 // Online at load but offline now: the edits are not stored anywhere, and the
				 // screen closes.
				 progressDialog.cancel();
				Toast.makeText(getApplicationContext(), R.string.msg0121,
						Toast.LENGTH_SHORT).show();
				finish();
				break;
				//保存到本地表
			case 13:

				// Local save finished; the same result bundle as server success is returned,
				// without a confirmation dialog.
				progressDialog.cancel();

				Toast.makeText(getApplicationContext(), R.string.msg0068,
						Toast.LENGTH_SHORT).show();

				Intent inte = new Intent();
				Bundle bu = new Bundle();
				bu.putString("changedMethod", method);
				bu.putLong("changedTotal", sum);
				bu.putString("changedpyounno", billno.getText().toString().trim());
				inte.putExtras(bu);
				setResult(RESULT_OK, inte);

				finish();
				break;
			case 2:
			case 3:
			case 12:
				// Failure leaves the screen open with its edits intact, so the user can press save
				// again.
				progressDialog.cancel();
				Toast.makeText(getApplicationContext(), R.string.msg0137,
						Toast.LENGTH_SHORT).show();    					    					  
				break;
			default:
				break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title removal must come before setContentView, which is why it runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_traffic_new_grid);
		rlayout=(RelativeLayout)findViewById(R.id.content_view2);
		// All widget, data and listener setup happens in initCtrl.
		initCtrl();

	}

	/**
	 * Hands a page id parameter, this context and an endpoint to AdCommon; fetching and showing
	 * the result happens inside getAdInfo.
	 */
	private void getAdFromService(){
		AdCommon ad = new AdCommon();
		Map data = new HashMap();
		Map<String, String> param = new HashMap();
		param.put("pageid", "P00314");
		ad.setContext(this);
		ad.setParam(param);
		ad.setUrl("https://www.expense-host.example/ajaxUser/XRRunScriptFixUser.jsp");
		ad.getAdInfo();
	}

	
	// 初始化控件
	private void initCtrl() {
		progressDialog = new ProgressDialog(this);
		deleteTrafficID=new ArrayList<String>();
		calendar= Calendar.getInstance();
		save = (Button) findViewById(R.id.traffic_grid_save);
		listView = (ListView) findViewById(R.id.traficgrid_listView);
		tvdate = (TextView) findViewById(R.id.tv_traffic_grid_date);
		tvdate.setText(DatesChange.turndatestring(UserTools.getcurrentDate(getApplicationContext()),this));
		deleteTime=new LinkedList<String>();
		mData=new ArrayList<Map<String, Object>>();
		oldData=new ArrayList<Map<String, Object>>();
		
		Intent intent = getIntent();
		// The "fundslist" extra is required; without extras this call fails and the activity
		// cannot start.
		fundsList=(FundsList) intent.getExtras().getSerializable("fundslist");
		keihiIDsString=fundsList.getFundslistID();
		denpyyouno=fundsList.getFundslistDenpyouNo();
		cancel=fundsList.getFundslistCancel();
		canceldate=fundsList.getFundslistCancelDate();
		// State "1" hides the save button, so rows can be viewed and edited but not submitted from
		// this screen.
		if(!StringUtil.isNullOrBlank(intent.getStringExtra("state"))&&intent.getStringExtra("state").equals("1")){
			save.setVisibility(View.GONE);
		}
		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
		// The scroll listener built by OtherTools is given the root layout.
		listView.setOnScrollListener(OtherTools.scrolChangeFocuse(rlayout));

		myOpenHelper = MySQLiteOpenHelper.getMySQLiteOpenHelper(this);
		shuXingInfos = myOpenHelper.getShuXingList();//处理父布的属性
		transPortInfos = myOpenHelper.getTransPortList();//处理交通工具
		getshuxingadapter();
		getjiaotong();
		getAdFromService();
		// Starts the background load; its result arrives through handler.
		gettrafficExponseDeil();
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {    
				// Moving focus to the root layout makes the focused EditText lose focus. Its focus
				// listener then writes the typed text into mData before trafficSaveCheck reads it.
				rlayout.setFocusable(true); 
				rlayout.setFocusableInTouchMode(true); 
				rlayout.requestFocus(); 
				rlayout.requestFocusFromTouch();

				trafficSaveCheck();

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==1002){
			String tinfuID=data.getStringExtra("tianfuID");
			String position = data.getStringExtra("position");
			// The position travels as a string extra and is parsed back into the row index.
			mData.get(Integer.valueOf(position)).put("appended", tinfuID);
			mData.get(Integer.valueOf(position)).put("appended", tinfuID);
			ImageView iv=(ImageView) mData.get(Integer.valueOf(position)).get("imageview");
			// A missing or unreadable file decodes to null, which leaves the current image
			// unchanged.
			Bitmap bt = BitmapFactory.decodeFile(PhotoConstant.FILEPATH + File.separator + tinfuID);
			if(iv!=null&&bt!=null)
				iv.setImageBitmap(bt);
		}
	}

	/**
	 * Prepends a blank entry so spinner position 0 means "none". For example, names A and B build
	 * " ,A,B,", and split drops the trailing empty piece, giving [" ", "A", "B"]. A name
	 * containing a comma would split into extra entries and shift the positions.
	 */
	private void getshuxingadapter() {
		String shusString = " ,";
		for (int i = 0; i < shuXingInfos.size(); i++) {
			shusString = shusString
					+ shuXingInfos.get(i).getShuxingName() + ",";
		}
		wwwStrings = shusString.split(",");
		sAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, wwwStrings);
		sAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	/**
	 * Built the same way as the attribute list: position 0 is blank and position j+1 is
	 * transPortInfos entry j.
	 */
	private void getjiaotong() {
		// 获得交通工具spinner
		String tansportString = " ,";
		for (int i = 0; i < transPortInfos.size(); i++) {
			tansportString = tansportString
					+ transPortInfos.get(i).getTransportName() + ",";
		}
		wwwStrings2 = tansportString.split(",");
		sAdapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, wwwStrings2);
		sAdapter2
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	/**
	 * Binds each map in mData to one row view; the count follows the current mData size.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 生成每一行
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Row views are reused. Every listener below is reattached on each call with the
			// current position, so a recycled view writes into the right map.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.trafficgidlist, null);
			}
			TextView number = (TextView) convertView.findViewById(R.id.tvnorGrdNumber);
			EditText etgrdDate = (EditText) convertView.findViewById(R.id.trafficgiddate_edite);
			EditText fangwenEditText = (EditText) convertView
					.findViewById(R.id.trafficquyi_edite);
			final Spinner shuxiSpinner =(Spinner) convertView.findViewById(R.id.tracshuxing_spinner);
			EditText chufaEditText = (EditText) convertView
					.findViewById(R.id.tracchufa_edite);
			EditText mudiEditText = (EditText) convertView
					.findViewById(R.id.tracmudi_edite);
			final Spinner jiaotongSpinner =(Spinner) convertView.findViewById(R.id.tracjiguan_spinner);
			Spinner pianfuSpinner =(Spinner) convertView.findViewById(R.id.tracpianfu_spinner);
			EditText paymEditText = (EditText) convertView.findViewById(R.id.ettracGrdPaymet);
			EditText piankaoEditText = (EditText) convertView.findViewById(R.id.piankao_edite);
			final ImageView btngrdAppended = (ImageView) convertView.findViewById(R.id.btnTracGrdAppended);

			Button deleteBtn = (Button) convertView.findViewById(R.id.btnTracGrdDelete);
			Button addBtn = (Button) convertView.findViewById(R.id.btnTracGrdAdd);
			// The tag records which row this ImageView currently shows; it is checked before a
			// decoded bitmap is applied.
			btngrdAppended.setTag(position);

			shuxiSpinner.setAdapter(sAdapter);
			// Spinner values are stored as positions (Integer), so they are read back with
			// toString and parseInt.
			int shuxingID=Integer.parseInt(mData.get(position).get("shuxing").toString());
			shuxiSpinner.setSelection(shuxingID, true);
			jiaotongSpinner.setAdapter(sAdapter2);

			int jiguanID=Integer.parseInt(mData.get(position).get("jiguan").toString());
			jiaotongSpinner.setSelection(jiguanID, true);

			// 行号
			number.setText(position+1+"");
			// 日付
			etgrdDate.setText(StringUtil.changeNullToBlank(mData.get(position).get("date")+""));
			// 访问先
			fangwenEditText.setText(StringUtil.changeNullToBlank(mData.get(position).get("fang")+""));

			// 设置出发地点
			chufaEditText.setText(StringUtil.changeNullToBlank(mData.get(position).get("chufa")+""));
			// 设置目的地
			mudiEditText.setText(StringUtil.changeNullToBlank(mData.get(position).get("mudi")+""));

			paymEditText.setText(StringUtil.changeNullToBlank(mData.get(position).get("jine")+""));

			piankaoEditText.setText(StringUtil.changeNullToBlank(mData.get(position).get("piankao")+""));
			//			文件会有三种状态，1是没贴附过的，2是贴附过，但生成时没有
			//3是贴附过而且在本地有的文件
			if(StringUtil.changeNullToBlank(mData.get(position).get("appended")+"")!=""){
				File assetfile=new File(Environment.getExternalStorageDirectory().getPath()+File.separator+
						"iKintaiZalveVan"+File.separator+mData.get(position).get("appended"));
				if(!assetfile.exists()){
					try {
						SavePhoto.downloadFile(TrafficSearchGridActivity.this, btngrdAppended
								, "https://www.expense-host.example/s/f?u="+StringUtil.changeNullToBlank(mData.get(position).get("appended")+"")
								, StringUtil.changeNullToBlank(mData.get(position).get("appended")+""), position);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else{
					Bitmap bt = BitmapFactory.decodeFile(PhotoConstant.FILEPATH + File.separator + mData.get(position).get("appended"));
					// The bitmap is applied only if the view's tag still matches this position and
					// decoding succeeded.
					if(btngrdAppended.getTag()!=null&&Integer.parseInt(btngrdAppended.getTag().toString())==position&&bt!=null) {
						btngrdAppended.setImageBitmap(bt);
					}
				}
			}else{
				// Rows without an attachment show the add-image placeholder.
				btngrdAppended.setImageResource(R.drawable.image_add);
			}


			//片道/往复
			int pianfuID=Integer.parseInt(mData.get(position).get("pianfu").toString());
			pianfuSpinner.setSelection(pianfuID, true);
			
			etgrdDate.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0) {
					// The picker always opens on the date captured when the screen was set up, not
					// on the row's current date.
					DatePickerDialog dialog = new DatePickerDialog(TrafficSearchGridActivity.this,
							new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker arg0, int year,
								int monthOfYear, int dayOfMonth) {

							// monthOfYear starts at 0, hence the +1. Both parts are zero-padded,
							// so year 2015, month 3 and day 5 becomes "2015-04-05".
							String month = String.valueOf(monthOfYear + 1);
							String date = String.valueOf(dayOfMonth);
							if (month.length() == 1) {
								month = "0" + month;
							}
							if (date.length() == 1) {
								date = "0" + date;
							}
							etgrdDate.setText(year + "-" + month
									+ "-" + date);
							if (mData.size() > 0) {
								mData.get(position).put(
										"date",
										etgrdDate
										.getText()
										.toString()
										.trim());
							}

						}
					}, calendar.get(Calendar.YEAR), calendar
					.get(Calendar.MONTH), calendar
					.get(Calendar.DAY_OF_MONTH));
					dialog.show();
				}
			});

			// Focus listeners run on both gaining and losing focus, and each run copies the
			// current text into the row map. The text fields further down follow this same
			// pattern.
			fangwenEditText
			.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View arg0, boolean arg1) {
					if (mData.size() > position) {
						mData.get(position)
						.put("fang", fangwenEditText
								.getText().toString());
					}
				}
			});
			// 属性变化时保存所选位置

			shuxiSpinner
			.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0,
						View arg1, int arg2, long arg3) {
					// A null selected view is ignored, and so is a selected view whose text form
					// contains "ID"; in all other cases the chosen position is stored.
					if (mData.size() > 0 && arg1 != null) {
						if (!arg1.toString().contains("ID"))
							mData.get(position).put("shuxing", arg2);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});

			chufaEditText
			.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View arg0, boolean arg1) {
					if (mData.size() > position) {
						mData.get(position)
						.put("chufa", chufaEditText
								.getText().toString());
					}
				}
			});
			mudiEditText
			.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View arg0, boolean arg1) {
					if (mData.size() > position) {
						mData.get(position)
						.put("mudi", mudiEditText
								.getText().toString());
					}
				}
			});
			jiaotongSpinner
			.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0,
						View arg1, int arg2, long arg3) {
					if (mData.size() > 0 && arg1 != null) {
						if (!arg1.toString().contains("ID"))
							mData.get(position).put("jiguan", arg2);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});
			pianfuSpinner
			.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0,
						View arg1, int arg2, long arg3) {
					if (mData.size() > 0 && arg1 != null) {
						if (!arg1.toString().contains("ID"))
							mData.get(position).put("pianfu", arg2);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});

			// 对入力金额的控件特性数字进行设定
			paymEditText.setInputType(InputType.TYPE_CLASS_PHONE);
			// 设置金额
			paymEditText
			.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View arg0, boolean arg1) {
					if (mData.size() > position) {

						mData.get(position)
						.put("jine", paymEditText
								.getText().toString());
					}
				}
			});

			piankaoEditText
			.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View arg0, boolean arg1) {
					if (mData.size() > position) {
						mData.get(position)
						.put("piankao", piankaoEditText
								.getText().toString());
					}
				}
			});
			// The ImageView is kept in the row map so onActivityResult can update it. The current
			// attachment name (or "") and the position as a string are passed to the picker.
			btngrdAppended.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					mData.get(position).put("imageview", btngrdAppended);
					Intent intent=new Intent();
					intent.setClass(TrafficSearchGridActivity.this, PhotoChooseActivity.class);
					// String.valueOf turns a null attachment into the text "null" before the blank
					// check.
					if(!StringUtil.isNullOrBlank(String.valueOf(mData.get(position).get("appended"))))
						intent.putExtra("tianfuID", mData.get(position).get("appended").toString());
					else
						intent.putExtra("tianfuID", "");
					intent.putExtra("position", String.valueOf(position));
					intent.putExtra("resultcode", "1002");
					startActivityForResult(intent, 1002);
				}
			});

			deleteBtn.setTag(position);
			//父布根据实际需要动态调整布的数量
			if(position==0&&mData.size()==1){
				deleteBtn.setVisibility(View.GONE);
			}else{
				deleteBtn.setVisibility(View.VISIBLE);
			}
			deleteBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Toast.makeText(TrafficSearchGridActivity.this, (position + 1) + getString(R.string.delete_grid), Toast.LENGTH_SHORT).show();
					// Turns a null ID into "", and the text "null" also becomes "", so only rows
					// that carry a stored ID are queued in deleteTrafficID.
					String s=mData.get(position).get("id")==null?"":mData.get(position).get("id").toString();
					s=s=="" ? "":s.equals("null")?"":s;  
					if(s !="")
						deleteTrafficID.add(s);
					deleteData(position);
				}
			});

			// 将每个 addBtn 的 tag 设置为 position
			addBtn.setTag(position);

			// Only the last row shows the add button, so new rows are always appended at the end.
			if(position<mData.size()-1){
				addBtn.setVisibility(View.GONE);
			}else{
				addBtn.setVisibility(View.VISIBLE);
			}
			// addBtn 的点击事件
			addBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					addData();

				}
			});
			return convertView;
		}
	}


	/**
	 * Clearing focus first lets any pending focus listener write its text into the row while
	 * indices are still unchanged. Removing the same index from oldData keeps it aligned with
	 * mData for the attachment comparison in handler6.
	 */
	public void deleteData(int index) {
		if (getCurrentFocus() != null) {
			getCurrentFocus().clearFocus();
		}
		deleteTime.add(mData.get(index).get("appended")==null ? "":mData.get(index).get("appended").toString());
		if (index < oldData.size()) {
			oldData.remove(index);
		}
		mData.remove(index);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Clears focus so any pending edit is committed, appends a default row, and redraws; the add
	 * button then moves to the new last row.
	 */
	public void addData() {
		if (getCurrentFocus() != null) {
			getCurrentFocus().clearFocus();
		}
		mData.add(addMap());
		adapter.notifyDataSetChanged();
		Toast.makeText(this, R.string.add_grid, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 读取交通费明细：有网络时从服务器读取，否则从本地表读取
	 * */
	public void gettrafficExponseDeil(){
		Thread TrafficGridThread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (NetUtils.isNetworkConnected(getApplicationContext())) {
					isbeginNet=true;
				
					String getTrffDEILurl = "https://www.expense-host.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20150422144243902";
					try {
						String responseString = HttpUtil.getConnectByOne(getTrffDEILurl, 
								keihiIDsString,TrafficSearchGridActivity.this);
						
						// A response containing the error code sends 11, which handler reports
						// as a load error.
						if (responseString.contains(JsonTools.ERROR_CODE)) {
							handler.sendEmptyMessage(11);
						} else {

							// 将返回的json格式数据进行解析
							JSONObject jsonObject = new JSONObject(responseString);
							responseString = jsonObject.getString("r");
							if(JsonTools.conventTrafficGridBean(responseString).size()!=0)
							{
								trList = new ArrayList<TrafficGridBean>();
								trList=JsonTools.conventTrafficGridBean(responseString);
								handler.sendEmptyMessage(0);
							}
							else{
								handler.sendEmptyMessage(12);
							}
						}
					} catch (JSONException e) {
						handler.sendEmptyMessage(12);
						e.printStackTrace();
					} catch (Exception e) {
						handler.sendEmptyMessage(12);
					}
				} else {
					isbeginNet=false;

					try {
						MyDBHelper myOpenHelper3 = MyDBHelper
								.getMyDBHelper(getApplicationContext());						

						Cursor cur = myOpenHelper3
								.queryselect(
										PhoneTableCreate.TRAFFICTABLE,
										null,
										"KEIHI_ID=?", new String[] { keihiIDsString },
										null, null, null, null);
						String keiID="";
						//报销ID
						String rifudatetring = "";
						//领取日
						String visitorString = "";
						//拜访地
						String notestring = "";
						//备注
						String shuxingtring = "";
						//租借的属性
						String chufatring = "";
						//出发地
						String mudi = "";
						//目的地
						String jiaotong = "";
						//交通机关
						String pianfu = "";
						//片道/往复
						String paymnet = "";
						//支付金额
						String piankao = "";
						String picnames = "";
						// With zero local rows trList is not assigned here, so getData produces an
						// empty list and the screen starts with no rows.
						if(cur.getCount()!=0){
							trList=new ArrayList<TrafficGridBean>();

							while(cur.moveToNext()){
								keiID=cur.getString(cur.getColumnIndex("ID"));
								rifudatetring = cur.getString(cur.getColumnIndex("KEIHI_DATE"));
								visitorString = cur.getString(cur.getColumnIndex("TORIHIKISAKI"));
								notestring = cur.getString(cur.getColumnIndex("TORIHIKI_MEMO"));
								shuxingtring = cur.getString(cur.getColumnIndex("KEIHI_ZOUKUSEI"));
								chufatring = cur.getString(cur.getColumnIndex("SHUPPATUCHI"));
								mudi = cur.getString(cur.getColumnIndex("MOKUHYOCHI"));
								jiaotong = cur.getString(cur.getColumnIndex("KOUTUKIKAN"));
								pianfu = cur.getString(cur.getColumnIndex("KATAMICHI_OUFUKU"));
								paymnet = cur.getString(cur.getColumnIndex("SHIHARAI_KINGAKU"));
								picnames = cur.getString(cur.getColumnIndex("TENPU_FILE_ID"));


								TrafficGridBean trafficDetail=new TrafficGridBean();

								trafficDetail.setTrafficID(keiID);
								trafficDetail.setTrafficgriddate(rifudatetring);
								trafficDetail.setTrafficgridvisitor(visitorString);
								trafficDetail.setTrafficgridnote(notestring);
								trafficDetail.setTrafficgridattribute(shuxingtring);
								trafficDetail.setTrafficgriddeparture(chufatring);
								trafficDetail.setTrafficgriddestination(mudi);
								trafficDetail.setTrafficgridtranspotation(jiaotong);
								trafficDetail.setTrafficgridreturn(pianfu);
								trafficDetail.setTrafficgridtotal(paymnet);
								trafficDetail.setTrafficgridpicname(picnames);
								trList.add(trafficDetail);
							}
						}
						// The cursor is closed before handler is notified.
						cur.close();
						handler.sendEmptyMessage(13);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(12);
					}
				}
			}
		});
		TrafficGridThread.start();

	}

	/**
	 * 根据trList生成每一行的数据
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		
		if(trList!=null)
			for(int i=0;i<trList.size();i++){
				Map<String, Object> map=new HashMap<String, Object>();

				String trafficIDString=trList.get(i).getTrafficID();
				String rifudateString=trList.get(i).getTrafficgriddate();
				String visitString=trList.get(i).getTrafficgridvisitor();
				String atributeString=trList.get(i).getTrafficgridattribute();
				String departureString=trList.get(i).getTrafficgriddeparture();
				String detininsString=trList.get(i).getTrafficgriddestination();
				String transportString=trList.get(i).getTrafficgridtranspotation();
				String gobackString=trList.get(i).getTrafficgridreturn();
				String totalString=trList.get(i).getTrafficgridtotal();
				String beizhuString=trList.get(i).getTrafficgridnote();
				String picnameString=trList.get(i).getTrafficgridpicname();
				int atribute=0;
				// Both the text "null" and a blank value mean no attribute, which is spinner
				// position 0.
				if(atributeString.trim().toString().equals("null")||atributeString.trim().toString().equals("")){
					atribute=0;
				}else{
					for(int j=0;j<shuXingInfos.size();j++){
		            	//数据库中的属性ID和页面获得的属性ID对比
						if(atributeString.trim().toString().equals(shuXingInfos.get(j).getShuxingID())){
							atribute=j+1;
						}
					}
				}
				int transport=0;
				if(transportString.trim().toString().equals("null")||transportString.trim().toString().equals("")){
					transport=0;
				}else{
					for(int j=0;j<transPortInfos.size();j++){
						//数据库中的交通机关ID和页面获得的交通机关ID对比
						if(transportString.trim().toString().equals(transPortInfos.get(j).getTransportID())){
							transport=j+1;
						}
					}}
				// The stored one-way/round-trip value is used directly as the spinner index. The
				// text "null" and a blank value are skipped, leaving 0.
				int goback=0;
				if(!gobackString.trim().toString().equals("null")&&!gobackString.trim().toString().equals("")){
					goback=Integer.parseInt(gobackString);}
				map.put("id",trafficIDString);
				map.put("date", rifudateString);
				map.put("fang", visitString);
				map.put("shuxing", atribute);
				map.put("chufa", departureString);
				map.put("mudi", detininsString);
				map.put("jiguan", transport);
				map.put("pianfu", goback);
				map.put("jine", totalString);
				map.put("piankao", beizhuString);
				map.put("appended", picnameString);
				list.add(map);
			}
return list;
	}


	/**
	 * Builds a fresh row. The empty "id" marks a row not yet stored, the date is today, and the 0
	 * positions fail validation until the user picks a value.
	 */
	private Map<String, Object> addMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		DatesChange datephone = new DatesChange();
		map.put("id", "");
		map.put("date", datephone.phoneToday());
		map.put("fang", "");
		map.put("shuxing", 0);
		map.put("chufa", "");

		map.put("mudi", "");
		map.put("jiguan", 0);
		map.put("pianfu", 0);
		map.put("jine", "");
		map.put("piankao", "");
		map.put("appended", "");
		map.put("imageview", null);
		return map;
	}

	@SuppressWarnings("deprecation")
	public void trafficSaveCheck() {
		String message = "";
		// Reset first so repeated presses do not add the amounts twice.
		sum = 0;
		for (int i = 0; i < mData.size(); i++) {
			// 获取每一行的数据
			String jine = mData.get(i).get("jine").toString();//金额
			String fang = mData.get(i).get("fang").toString();//访问对象
			String shuxing = mData.get(i).get("shuxing").toString();//属性
			String chufa = mData.get(i).get("chufa").toString();
			String mudi = mData.get(i).get("mudi").toString();
			String jiguan = mData.get(i).get("jiguan").toString();
			String pianfu = mData.get(i).get("pianfu").toString();
			String piankao = mData.get(i).get("piankao").toString();
			if (TextUtils.isEmpty(fang)) {
				message =  (i + 1) + getResources().getString(R.string.fangisempty);
				break;
			}
			if ("0".equals(shuxing)) {
				message =  (i + 1) + getResources().getString(R.string.shuxingempty);
				break;
			}
			if (TextUtils.isEmpty(chufa)) {
				message =  (i + 1) + getResources().getString(R.string.chufaisempty);
				break;
			}
			if (TextUtils.isEmpty(mudi)) {
				message =  (i + 1) + getResources().getString(R.string.mudiisempty);
				break;
			}
			if ("0".equals(jiguan)) {
				message =  (i + 1) + getResources().getString(R.string.jiguanisempty);
				break;
			}
			if ("0".equals(pianfu)) {
				message =  (i + 1) + getResources().getString(R.string.pianfuisempty);
				break;
			}

			if (TextUtils.isEmpty(jine)) {
				message =  (i + 1) + getResources().getString(R.string.money_grid_empty);
				break;
			}
			// 判断格子中的金额内容是否为数字
			if (!jine.matches("^[0-9]*$")) {
				message =  (i + 1) + getResources().getString(R.string.money_grid_notnumber);
				break;
			}

			// A limit of 12 digits keeps each amount below 10^12, so parseLong cannot overflow for
			// a single row.
			if(jine.length()<1||jine.length()>12){
				message = (i + 1) + getResources().getString(R.string.money_grid_length);
				break; 
			}
			else {
				sum += Long.parseLong(jine.trim());
			}


		}
		if (message == "") {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater factory = LayoutInflater.from(this);
			final View bill = factory.inflate(R.layout.receipt, null);
			// 单据番号
			billno = (EditText) bill.findViewById(R.id.billNo);
			billno.setText(StringUtil.changeNullToBlank(denpyyouno));
			builder.setTitle(getResources().getString(R.string.jingsuan)).setView(bill)
			.setSingleChoiceItems(
					new String[] { getResources().getString(R.string.cash), getResources().getString(R.string.transfer) },
					Integer.parseInt(method),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
							method = String.valueOf(which);
						}
					}).setNegativeButton(getResources().getString(R.string.close), null).setPositiveButton(getResources().getString(R.string.nextstring),
							new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					doSave();

				}
			});
			builder.create().show();
		} else {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}



	/**
	 * 执行经费请求
	 */
	public void doSave() {
		 
		Thread loginThread = new Thread(new Runnable() {
			@Override
			public void run() {

				String shuxingID,transportID;
				String pyounno="";
				String url = "https://www.expense-host.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20150422175239123";
				String responseString;


				// The total is captured from the last validation, not recomputed from the rows.
				String ttotalString=(String.valueOf(sum).toString());
				pyounno = billno.getText().toString().trim();//得到页面返回的单据番号

				// 连接管理类

				ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				// getActiveNetworkInfo returns null when there is no active network, hence the
				// null check.
				NetworkInfo info = conn.getActiveNetworkInfo();
				// 网络可用
				if (info != null && info.isAvailable()) {
								//参数设定
								Map<String,String> map = new HashMap<String, String>();
								String grdid=null;
								try {
									for(int i=0;i<mData.size();i++){
										if(mData.get(i).get("shuxing").toString().equals("0")){
											shuxingID="";

										}else{
											// Spinner positions are mapped back to stored IDs by
											// subtracting 1. For example, position 2 becomes
											// shuXingInfos entry 1's ID, and position 0 sends "".
											shuxingID=shuXingInfos.get(Integer.parseInt(mData.get(i).get("shuxing").toString())-1).getShuxingID();
										}

										if(mData.get(i).get("jiguan").toString().equals("0")){
											transportID="";

										}else{
											transportID=transPortInfos.get(Integer.parseInt(mData.get(i).get("jiguan").toString())-1).getTransportID();
										}
										grdid=(mData.get(i).get("id").toString());
										rifuString=(mData.get(i).get("date").toString());
										fangwenxianString=(mData.get(i).get("fang").toString());
										chufadiString=(mData.get(i).get("chufa").toString());
										mudiString=(mData.get(i).get("mudi").toString());
										pianfuString=mData.get(i).get("pianfu").toString();
										jineString=(mData.get(i).get("jine").toString());
										piankaoString=(mData.get(i).get("piankao").toString());
										// Each row's fields use keys suffixed with its index, so
										// row 0 sends "grdid_0", "rifu_0" and so on, and "cnt"
										// tells how many indices there are.
										map.put("grdid_"+i, grdid);
										map.put("rifu_"+i, rifuString);
										map.put("fangwen_"+i,fangwenxianString);
										map.put("shuxingID_"+i,shuxingID);
										map.put("chufa_"+i, chufadiString);
										map.put("mudi_"+i, mudiString);
										map.put("transportID_"+i,transportID);
										map.put("pianfu_"+i, pianfuString);
										map.put("jine_"+i,jineString);
										map.put("beizhu_"+i, piankaoString);

									}

									String norcount="0";
									if(mData.size()>0){   
										norcount=String.valueOf(mData.size());
									}
									// 已删除行的ID，以逗号分隔并加引号
									StringBuffer delgrdids= new StringBuffer();;
									if(deleteTrafficID!=null&&deleteTrafficID.size()>0){
									delgrdids= new StringBuffer();;
										for (int i=0;i<deleteTrafficID.size();i++){
									        if (i==deleteTrafficID.size()-1){
									            delgrdids.append("'").append(deleteTrafficID.get(i)).append("'");
									        }else{
									        	delgrdids.append("'").append(deleteTrafficID.get(i)).append("'").append(",");
									        }
										}
									}

									map.put("normalid", keihiIDsString);                
									map.put("nnormaltotal", String.valueOf(sum));
									map.put("nnormalMethod", method);
									map.put("pyounno", pyounno);
									map.put("cnt", norcount);
									map.put("del_n", StringUtil.changeNullToBlank(delgrdids));

									// 发送HTTP请求并获取返回数据
									responseString = HttpUtil
											.sendGrdData(url
													.toString(), map,TrafficSearchGridActivity.this);

									// 将返回的json格式数据进行解析
									JSONObject jsonObject = new JSONObject(responseString);
									responseString = jsonObject.getString("r");
									// A result ending in logout() sends 2, and a non-success msg
									// sends 3. handler6 reports both as a failed save.
									if (responseString.trim().endsWith("logout();")) {

										handler6.sendEmptyMessage(2);
									} else {
										JSONObject jsonObject2 = new JSONObject(
												responseString);

										responseString = jsonObject2.getString("msg");
										emailMsg = jsonObject2.getString("emailMsg");
										// This local name hides the field, so the field keeps the
										// original record ID. The first character is dropped and
										// the rest is split; ",10,11" gives ["10", "11"], which
										// handler6 pairs with the rows by index.
										String keihiIDsString=jsonObject2.getString("keihiids");
										keihiIDsString=keihiIDsString.substring(1, keihiIDsString.length());
										keihiIDs=keihiIDsString.split(",");
										if (responseString.equals("success"))
										{

											handler6.sendEmptyMessage(0);
										} else {

											handler6.sendEmptyMessage(3);

										}
									}

								} catch (Exception e) {

									e.printStackTrace();
									handler6.sendEmptyMessage(12);
								}
				}
				else{

					//如果启动时也没有网络连接，执行离线时保存功能
					if(!isbeginNet){
						//先做删除
						if(deleteTrafficID!=null&&deleteTrafficID.size()>0){
							for(int i=0;i<deleteTrafficID.size();i++){
								// Deletions are applied before the upserts.
								delgrdTrffic(deleteTrafficID.get(i));
							}
						}

						for(int i=0;i<mData.size();i++){
							if(mData.get(i).get("shuxing").toString().equals("0")){
								shuxingID="";

							}else{
								shuxingID=shuXingInfos.get(Integer.parseInt(mData.get(i).get("shuxing").toString())-1).getShuxingID();
							}

							if(mData.get(i).get("jiguan").toString().equals("0")){
								transportID="";

							}else{
								transportID=transPortInfos.get(Integer.parseInt(mData.get(i).get("jiguan").toString())-1).getTransportID();
							}

							rifuString=(mData.get(i).get("date").toString());
							fangwenxianString=(mData.get(i).get("fang").toString());
							chufadiString=(mData.get(i).get("chufa").toString());
							mudiString=(mData.get(i).get("mudi").toString());
							pianfuString=mData.get(i).get("pianfu").toString();
							jineString=(mData.get(i).get("jine").toString());
							piankaoString=(mData.get(i).get("piankao").toString());

							String grdid=(mData.get(i).get("id").toString());
							// The attachment name is stored in the TENPU_FILE_ID column.
							String paymnetString=mData.get(i).get("appended").toString();
							try {
								updategrdtrffic(grdid,keihiIDsString.toString(),rifuString, fangwenxianString,
										shuxingID, chufadiString, mudiString, transportID, 
										pianfuString, jineString,piankaoString,
										StringUtil.changeNullToBlank(method),
										StringUtil.changeNullToBlank(pyounno),
										StringUtil.changeNullToBlank(ttotalString),paymnetString);
							} catch (RuntimeException e) {
								handler6.sendEmptyMessage(12);
								return;
							}

						}

						handler6.sendEmptyMessage(13);

					}else{
						handler6.sendEmptyMessage(1);
					}

				}



			}
		});
		loginThread.start();
	}


	/**
	 * Deletes one local row by ID; errors are printed and the helper is closed in the finally
	 * block.
	 */
	private void delgrdTrffic(String keiID) {
		MyDBHelper myDBHelper= null ;
		try {
			myDBHelper = MyDBHelper
					.getMyDBHelper(getApplicationContext());

			myDBHelper.delete(PhoneTableCreate.TRAFFICTABLE, "ID=?", new String[]{keiID});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDBHelper.close();
		}

	}

	/**
	 * Upserts one local row keyed by ID: the row is updated if it exists and inserted otherwise.
	 * Header values (method, bill number, total, cancel flag and date) are written into every row,
	 * along with the current user and today's date.
	 */
	@SuppressWarnings("deprecation")
	private void updategrdtrffic(String norid, String keiID, String rifuString, String fangwenxianString, String shuxingString,
			String chufadiString, String mudiString, String jiaotongString, 
			String pianfuString, String jineString, String piankaoString
			,String method,String pyounno,String ttotalString,String tianfuid) {
		
		MyDBHelper myDBHelper = null;
		try {
			myDBHelper = MyDBHelper
					.getMyDBHelper(getApplicationContext());

			String dates = UserTools.getcurrentDate(getApplicationContext());
			String userid = UserTools.getUserID(getApplicationContext());


			String table = PhoneTableCreate.TRAFFICTABLE;
			String[] whereArgs = new String[] { norid };

			ContentValues cv = new ContentValues();
			cv.put("KEIHI_ID", keiID);
			cv.put("USER_ID", userid);
			cv.put("SHINSEI_DATE", dates);
			cv.put("KEIHI_DATE", rifuString);
			cv.put("TORIHIKISAKI",fangwenxianString);
			cv.put("KEIHI_ZOUKUSEI", shuxingString);
			cv.put("SHUPPATUCHI", chufadiString);
			cv.put("MOKUHYOCHI", mudiString);
			cv.put("KOUTUKIKAN", jiaotongString);
			cv.put("KATAMICHI_OUFUKU", pianfuString);
			cv.put("SHIHARAI_KINGAKU", jineString);
			cv.put("TORIHIKI_MEMO", piankaoString);
			cv.put("SEISAN_HOUHU", method);
			cv.put("DENPYOU_NO", pyounno);
			cv.put("GOKEI_KINGAKU", ttotalString);
			cv.put("CANCEL_FLG", cancel);
			cv.put("CANCEL_DATE", canceldate);
			cv.put("TENPU_FILE_ID", tianfuid);
			Cursor cur = myDBHelper.queryselect(table, null, "ID=?",
					whereArgs, null, null, null, null);

			if (cur.moveToFirst()) {
				myDBHelper.update(table, cv, "ID=?", whereArgs);
			} else {
				myDBHelper.insert(table, cv);

			}
			cv.clear();

			cur.close();
		} catch (Exception e) {
			// Failures are rethrown unchecked so doSave can stop and report message 12.
			throw new RuntimeException(e);
		} finally {
			myDBHelper.close();
		}

	}

	/**
	 * 为每个已删除的图片生成请求参数
	 */
	private void doDelete(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				
				for(int i=0;i<deleteTime.size();i++){
					String photoname=deleteTime.get(i);
					final List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("photoname",photoname));

				}
			}
		}).start();
	}

	//用于判断点击空白处关闭键盘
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
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Compares the touch point with the focused EditText's bounds in window coordinates. For
	 * example, a field at left 100 and top 200 with size 300×80 keeps the keyboard only for x
	 * between 100 and 400 and y between 200 and 280, exclusive, so the edges count as outside.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {

		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
		return false;
	}

}
