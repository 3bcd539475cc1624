/*
 * Collects a multi-row traffic expense form and saves it to a server, or to a local table when no
 * network is available. Each row lives as a map in mData; MyAdapter binds those maps to list rows,
 * its listeners write edits back into them, and the add and delete buttons grow or shrink the
 * list. The save button pulls focus away so pending edits are stored, trafficSaveCheck validates
 * every row and sums the amounts, check shows a settlement dialog, and doSave runs on a worker
 * thread. The worker reports its outcome as a message code to handler6, which acts on it on the UI
 * thread. Spinner positions stored in the maps are offsets into wwwStrings and wwwStrings2, whose
 * position 0 is a blank entry, so position n maps to index n-1 of the info lists.
 */
package com.zalvevan.android.furinsta.expense;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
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
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvevan.android.core.pic.SavePhoto;
import com.zalvevan.android.core.util.table.MyDBHelper;
import com.zalvevan.android.core.util.table.PhoneTableCreate;
import com.zalvevan.android.dialogzd.CustAlertView;
import com.zalvevan.android.furinsta.bean.ShuXingInfo;
import com.zalvevan.android.furinsta.bean.TransPortInfo;
import com.zalvevan.android.furinsta.constant.PhotoConstant;
import com.zalvevan.android.furinsta.mainactivity.FundsListActivity;
import com.zalvevan.android.furinsta.tools.AdCommon;
import com.zalvevan.android.furinsta.tools.DatesChange;
import com.zalvevan.android.furinsta.tools.DialogUtil;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.KintaiApplication;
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
import org.json.JSONObject;

public class TrafficNewGridActivity extends Activity {
	/**
	 * Code 1001 is both the request code passed to startActivityForResult and the result code that
	 * onActivityResult checks before it accepts a chosen attachment.
	 */
	private static final int PAYMENTER = 1001;

	private MyAdapter adapter;
	private Button save;
	private ImageButton solidAdd;
	ListView trafficgridListView;
	TextView tvdate, tvtitle;
	RelativeLayout rlayout;
	private MySQLiteOpenHelper myOpenHelper;
	Calendar calendar;
	List<ShuXingInfo> shuXingInfos;
	List<TransPortInfo> transPortInfos;
	/**
	 * One map per grid row, keyed "date", "fang", "shuxing", "chufa", "mudi", "jiguan", "pianfu",
	 * "jine", "piankao", "appended" and "imageview"; list order is the row order shown on screen.
	 */
	public List<Map<String, Object>> mData;
	ArrayAdapter<String> shuxingAdapter;
	ArrayAdapter<String> transportAdapter;
	/**
	 * Filled by doSave from the server reply; handler6 pairs entry i with row i of mData when it
	 * uploads attachments.
	 */
	String[] keihiIDs;
	String[] wwwStrings;
	String[] wwwStrings2;
	private ProgressDialog progressDialog;
	/**
	 * Folder on external storage that handler6 checks for an attachment file before uploading it.
	 */
	private String filePath = Environment.getExternalStorageDirectory()
			.getPath() + File.separator + "iKintaiZalveVan";
	/**
	 * Collects the "appended" value of each deleted row, so that handler6 can call doDelete after
	 * a successful save when the list isn't empty.
	 */
	private LinkedList<String> deleteTime;
	/**
	 * Index of the settlement choice in the check dialog as a string, "0" or "1"; it starts at
	 * "0", which matches the dialog's default checked item.
	 */
	String method = "0";
	EditText billNo;
	/**
	 * Sum of all row amounts, rebuilt by trafficSaveCheck before every save and then read by
	 * doSave.
	 */
	long total = 0;
	String emailMsg = "";
	CustAlertView custAlertView;
	/* 流動交通費保存 */
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The spinner adapters must exist before any row is bound, so getshuxingadapter and
		// getjiaotong run before the first map is added. In test mode both info lists are empty,
		// so each spinner shows only its blank entry and the date label is left unset.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_traffic_new_grid);

		tvtitle = (TextView) findViewById(R.id.tv_traffic_grid_title);
		tvtitle.setText(getResources().getString(R.string.trafficgrdnew));
		tvdate = (TextView) findViewById(R.id.tv_traffic_grid_date);
		save = (Button) findViewById(R.id.traffic_grid_save);
		rlayout = (RelativeLayout) findViewById(R.id.content_view2);
		trafficgridListView = (ListView) findViewById(R.id.traficgrid_listView);
		progressDialog = new ProgressDialog(this);
		calendar = Calendar.getInstance();
		mData = new ArrayList<Map<String, Object>>();
		adapter = new MyAdapter(this);
		trafficgridListView.setAdapter(adapter);
		
		// ListView滚动事件，隐藏键盘
		trafficgridListView.setOnScrollListener(OtherTools.scrolChangeFocuse(rlayout));
		
		myOpenHelper = MySQLiteOpenHelper.getMySQLiteOpenHelper(this);
		if(!((KintaiApplication) this.getApplication()).getTestFlg()){
			shuXingInfos = myOpenHelper.getShuXingList();// 属性情報数据
			transPortInfos = myOpenHelper.getTransPortList();// 交通情報数据
			tvdate.setText(DatesChange.turndatestring(
					UserTools.getcurrentDate(getApplicationContext()), this));
		} else {
			shuXingInfos = new ArrayList<ShuXingInfo>();
			transPortInfos = new ArrayList<TransPortInfo>();
		}
		getshuxingadapter();
		getjiaotong();
		initCtrl();
		// The form always starts with one blank row.
		mData.add(addMap());
		
		// 从Service取得广告内容
		getAdFromService();
		
		showtutorialStep();		
	}
	/**
	 * 教程弹框第12步 显示交通费新规登录界面
	 */
	public void showtutorialStep() {
		// The tutorial dialog appears only when the global skip flag is 0 and the helper returns 0
		// for this user and step. It is created on the first global layout, when the window's
		// views have been measured, and the listener removes itself at once so the dialog opens
		// only once.
		if(FundsListActivity.skipflg==0){
			if (0==myOpenHelper.gettutorialisorno("4", UserTools.getUserID(this), "Step12")) {
				ViewTreeObserver vto = getWindow().getDecorView().getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
				    	getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
				    	custAlertView = new CustAlertView(TrafficNewGridActivity.this,4,"Step12");				    	
				    	custAlertView.testDialog2();		        
				    }					   
				});
			}
		}
	}
	
	/**
	 * Hands a page identifier and an endpoint to AdCommon, which fetches and shows the ad content
	 * for this screen.
	 */
	private void getAdFromService(){
		AdCommon ad = new AdCommon();
		Map<String,String> param = new HashMap<String,String>();
		param.put("pageid", "P00321");//各個也的ID 此Actiity採用的是P00321
		ad.setContext(this);
		ad.setParam(param);
		ad.setUrl("https://www.expense-server.example/ajaxUser/XRRunScriptFixUser.jsp");
		ad.getAdInfo();
	}

	/* 请求返回 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The branch is chosen by the result code, not the request code. The chooser returns the
		// attachment id and the row position as strings; the id is stored in that row's "appended"
		// key, and the thumbnail is decoded onto the ImageView that the attach click saved under
		// "imageview".
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == PAYMENTER) {
			String tinfuID = data.getStringExtra("tianfuID");
			String position = data.getStringExtra("position");// 獲取關聯的位置數據
			mData.get(Integer.valueOf(position)).put("appended", tinfuID);
			ImageView iv = (ImageView) mData.get(Integer.valueOf(position)).get(
					"imageview");
			Bitmap bt = BitmapFactory.decodeFile(PhotoConstant.FILEPATH
					+ File.separator + tinfuID);// 拍摄完成后，显示缩略图
			if (iv != null && bt != null) {
				iv.setImageBitmap(bt);
			}
		}
	}

	/* 构造属性适配器 */
	private void getshuxingadapter() {
		// The leading " ," puts a blank entry at position 0, and split drops the trailing empty
		// piece. For two names A and B the string " ,A,B," splits to [" ", "A", "B"], so spinner
		// position 2 refers to shuXingInfos.get(1). With an empty list only the blank entry
		// remains.
		String shusString = " ,";
		for (int i = 0; i < shuXingInfos.size(); i++) {
			shusString += shuXingInfos.get(i).getShuxingName() + ",";
		}
		wwwStrings = shusString.split(",");
		shuxingAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, wwwStrings);
		shuxingAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	/* 构造交通机关适配器 */
	private void getjiaotong() {
		// Uses the same blank-first layout as getshuxingadapter, so position n of wwwStrings2
		// stands for transPortInfos.get(n-1).
		String tansportString = " ,";
		for (int i = 0; i < transPortInfos.size(); i++) {
			tansportString += transPortInfos.get(i).getTransportName() + ",";
		}
		wwwStrings2 = tansportString.split(",");
		transportAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, wwwStrings2);
		transportAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	/* 申请列表 */
	public class MyAdapter extends BaseAdapter {

		/**
		 * Binds each mData map to a recycled row view. Every listener captures its final row
		 * position, so each one checks mData.size() > position before it writes, because rows may
		 * have been removed since the view was bound.
		 */
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// One list row per map in mData.
			return mData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.trafficgidlist, null);
			}

			TextView number = (TextView) convertView.findViewById(R.id.tvnorGrdNumber);// 行号
			final EditText etgrdDate = (EditText) convertView.findViewById(R.id.trafficgiddate_edite);// 日期
			final EditText fangwenEditText = (EditText) convertView.findViewById(R.id.trafficquyi_edite);// 取引先
			final Spinner shuxiSpinner = (Spinner) convertView.findViewById(R.id.tracshuxing_spinner);// 属性
			final EditText chufaEditText = (EditText) convertView.findViewById(R.id.tracchufa_edite);// 出發地
			final EditText mudiEditText = (EditText) convertView.findViewById(R.id.tracmudi_edite);// 目的地
			final Spinner jiaotongSpinner = (Spinner) convertView.findViewById(R.id.tracjiguan_spinner);// 交通机关
			final Spinner pianfuSpinner = (Spinner) convertView.findViewById(R.id.tracpianfu_spinner);// 区间使用
			final EditText paymEditText = (EditText) convertView.findViewById(R.id.ettracGrdPaymet);// 金额
			final EditText piankaoEditText = (EditText) convertView.findViewById(R.id.piankao_edite);// 备考
			final ImageView btngrdAppended = (ImageView) convertView.findViewById(R.id.btnTracGrdAppended);// 添付按钮
			final Button deleteBtn = (Button) convertView.findViewById(R.id.btnTracGrdDelete);// 删除按钮
			final Button addBtn = (Button) convertView.findViewById(R.id.btnTracGrdAdd);// 增加按钮
			// Each text field is filled from its map value with + "", which turns a stored value
			// into its string form before setText.
			number.setText(position + 1 + "");// 显示增加行数字
			etgrdDate.setText(mData.get(position).get("date") + "");// 注意！这里假如设置成空的话会出现数组越界
			fangwenEditText.setText(mData.get(position).get("fang") + "");
			chufaEditText.setText(mData.get(position).get("chufa") + "");
			mudiEditText.setText(mData.get(position).get("mudi") + "");
			paymEditText.setText(mData.get(position).get("jine") + "");
			piankaoEditText.setText(mData.get(position).get("piankao") + "");
			
			if (StringUtil
					.changeNullToBlank(mData.get(position).get("appended") + "") != "") {
				// The tag read below is set further down in this method. At this point it holds
				// the position from the view's previous binding, or null for a freshly inflated
				// view, so the stored thumbnail is drawn only when a recycled view is shown again
				// for the same row.
				File file = new File(PhotoConstant.FILEPATH+File.separator+mData.get(position).get("appended"));
				if (file.exists()) {
					Bitmap bt = BitmapFactory.decodeFile(PhotoConstant.FILEPATH
							+ File.separator+ mData.get(position).get("appended"));
						parent.getChildCount();
						convertView.getTag();
						if (StringUtil.isNullOrBlank((mData.get(position).get("appended")).toString())) {
							btngrdAppended.setImageResource(R.drawable.image_add);
						};
						if (btngrdAppended.getTag() != null
								&& Integer.parseInt(btngrdAppended.getTag().toString()) == position) {
							if (bt != null) {
								btngrdAppended.setImageBitmap(bt);
							}
						}
				};
			} else {
				btngrdAppended.setImageResource(R.drawable.image_add);
			}
			// Stored spinner values are Integer positions. Parsing their string form restores the
			// selection, 0 being the blank entry that addMap sets.
			final int pianfuID = Integer.parseInt(mData.get(position).get("pianfu") + "");
			pianfuSpinner.setSelection(pianfuID, true);
			// Opens a date picker that starts on the activity's calendar date. The chosen date is
			// written as yyyy-MM-dd with zero-padded month and day, where the month is 0-based
			// from the picker; for example year 2024, month 2, day 5 gives "2024-03-05". It is
			// then copied into the row's "date" key.
			etgrdDate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Dialog dialog = new DatePickerDialog(TrafficNewGridActivity.this,
							new DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker arg0,
										int arg1, int arg2,
										int arg3) {
									String month = String.valueOf((arg2 + 1));
									String day = String.valueOf(arg3);
									if (month.length() == 1) {
										month = "0" + month;
									}
									if (day.length() == 1) {
										day = "0" + day;
									}
									etgrdDate.setText(arg1 + "-" + month
											+ "-" + day);
									if (mData.size() > position) {
										mData.get(position).put(
												"date",
												etgrdDate
														.getText()
														.toString()
														.trim());
									}
								}
							}, calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH),
							calendar.get(Calendar.DATE));
					dialog.show();

				}
			});
			// 取引先焦点点击事件
			fangwenEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
				// The focus listener fires both when the field gains and when it loses focus, and
				// each time it copies the current text into the map. Clearing focus before a save,
				// add or delete stores the last typed value.
				@Override
				public void onFocusChange(View arg0, boolean arg1) {
					if (mData.size() > position) {
						mData.get(position).put("fang",
								fangwenEditText.getText().toString());
					}
				}
			});
			shuxiSpinner.setAdapter(shuxingAdapter);
			int shuxingID = Integer.parseInt(mData.get(position).get(
					"shuxing")
					+ "");
			shuxiSpinner.setSelection(shuxingID);// 绑定属性选中事件
			shuxiSpinner
					.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// The selected position is stored as an Integer. The view's toString
							// contains "ID" check returns before that write.
							if (mData.size() > position) {
								if (arg1 != null) {
									if (arg1.toString().contains("ID")) {
										return;
									};
									mData.get(position).put("shuxing", arg2);
								}

							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});
			// 出发地焦点点击事件
			chufaEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View arg0, boolean arg1) {
					if (mData.size() > position) {
						mData.get(position).put("chufa",
								chufaEditText.getText().toString());
					}
				}
			});
			// 到達地焦点点击事件
			mudiEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View arg0, boolean arg1) {
					if (mData.size() > position) {
						mData.get(position).put("mudi",
								mudiEditText.getText().toString());
					}
				}
			});
			jiaotongSpinner.setSelection(0, false);
			jiaotongSpinner.setAdapter(transportAdapter);
			int jiguanID = Integer.parseInt(mData.get(position).get(
					"jiguan")
					+ "");
			jiaotongSpinner.setSelection(jiguanID, true);// 绑定交通机关选中事件
			jiaotongSpinner
					.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							if (mData.size() > position) {
								if (arg1 != null) {
									if (arg1.toString().contains("ID")) {
										return;
									};
									mData.get(position).put("jiguan", arg2);
								}
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
			pianfuSpinner
					.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							if (mData.size() > position) {
								if (arg1 != null) {
									if (arg1.toString().contains("ID")) {
										return;
									};
									mData.get(position).put("pianfu", arg2);
								}

							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
			// The phone keypad type offers digits for the amount. trafficSaveCheck still rejects
			// anything that isn't all digits.
			paymEditText.setInputType(InputType.TYPE_CLASS_PHONE);// 限制用什么状态输入金额
			paymEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View arg0, boolean arg1) {
					if (mData.size() > position) {
						mData.get(position).put("jine",
								paymEditText.getText().toString());
					}
				}
			});
			piankaoEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View arg0, boolean arg1) {
					if (mData.size() > position) {
						mData.get(position).put("piankao",
								piankaoEditText.getText().toString());
					}
				}
			});
			btngrdAppended.setTag(position);
			btngrdAppended.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Saving the button in the row map lets onActivityResult find it when the
					// chooser returns. The current attachment id, or "", goes to the chooser so it
					// can show or replace it.
					mData.get(position).put("imageview", btngrdAppended);
					Intent intent = new Intent();
					intent.setClass(TrafficNewGridActivity.this,
							PhotoChooseActivity.class);
					if (mData.get(position).get("appended") != null
							&& !StringUtil.isNullOrBlank((mData.get(position).get("appended")).toString())) {
						intent.putExtra("tianfuID", mData.get(position)
								.get("appended").toString());
					} else {
						intent.putExtra("tianfuID", "");
					}
					intent.putExtra("position", String.valueOf(position));// 對位置數據關聯
					intent.putExtra("resultcode", "1001");
					startActivityForResult(intent, PAYMENTER);
				}
			});
			deleteBtn.setTag(position);
			// Delete is hidden when only one row remains, so the list never becomes empty through
			// this button.
			if (position == 0 && mData.size() == 1) {
				deleteBtn.setVisibility(View.GONE);
			} else {
				deleteBtn.setVisibility(View.VISIBLE);
			}
			deleteBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Toast.makeText(
							TrafficNewGridActivity.this,
							position
									+ 1
									+ ""
									+ getResources().getString(
											R.string.delete_grid),
							Toast.LENGTH_SHORT).show();
					deleteData(position);
				}
			});

			addBtn.setTag(position);
			// Only the last row shows its add button. With three rows, only position 2 gets a
			// visible add button.
			if (position < mData.size() - 1) {
				addBtn.setVisibility(View.GONE);// 设置按钮不可见
			} else {
				addBtn.setVisibility(View.VISIBLE);
			}
			addBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					addData();
				}
			});
			return convertView;
		}

	}

	/*
	 * 删除列数据
	 */
	public void deleteData(int index) {
		// Clearing focus first makes the focused field's focus listener store its text before the
		// row is removed. The row's attachment id, which may be "", is recorded in deleteTime
		// before removal.
		if (getCurrentFocus() != null) {
			getCurrentFocus().clearFocus();
		}
		deleteTime.add(mData.get(index).get("appended").toString());// 记录删除的添付
		mData.remove(index);
		adapter.notifyDataSetChanged();
	}

	/*
	 * 增加列数据
	 */
	public void addData() {
		// Clearing focus first stores any pending text into its map before the list is redrawn
		// with the new row.
		if (getCurrentFocus() != null) {
			getCurrentFocus().clearFocus();
		}
		mData.add(addMap());
		adapter.notifyDataSetChanged();
		Toast.makeText(this, R.string.add_grid, Toast.LENGTH_SHORT).show();
	}

	private Map<String, Object> addMap() {
		// Every key starts with a value, mostly "" or 0, so later reads that call toString or
		// append "" find an entry for every field except "imageview", which stays null until the
		// attach button is clicked. The date defaults to the phone's current day.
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

	/* 保存前检查gridview内容是否为空 */
	public void trafficSaveCheck() {
		// Walks the rows in order and stops at the first problem, so the toast names only that
		// row, counting from 1. A spinner value of "0" means the blank entry was left selected.
		// The empty-amount branch has no break of its own and ends the loop at the trailing break;
		// only a valid amount reaches continue.
		String measurement = "";
		total = 0;
		for (int i = 0; i < mData.size(); i++) {
			String jine = mData.get(i).get("jine").toString();
			String fang = mData.get(i).get("fang").toString();
			String shuxing = mData.get(i).get("shuxing").toString();
			String chufa = mData.get(i).get("chufa").toString();
			String mudi = mData.get(i).get("mudi").toString();
			String jiguan = mData.get(i).get("jiguan").toString();
			String pianfu = mData.get(i).get("pianfu").toString();
			mData.get(i).get("piankao").toString();
			if (TextUtils.isEmpty(fang)) {
				measurement = i + 1
						+ "" + getResources().getString(R.string.fangisempty);
				break;
			} else if ("0".equals(shuxing)) {
				measurement = i + 1
						+ "" + getResources().getString(R.string.shuxingempty);
				break;
			} else if (TextUtils.isEmpty(chufa)) {
				measurement =i + 1
						+ "" + getResources().getString(R.string.chufaisempty);
				break;
			} else if (TextUtils.isEmpty(mudi)) {
				measurement =i + 1
						+ "" + getResources().getString(R.string.mudiisempty);
				break;
			} else if ("0".equals(jiguan)) {
				measurement = i + 1
						+ "" + getResources().getString(R.string.jiguanisempty);
				break;
			} else if ("0".equals(pianfu)) {
				measurement = i + 1
						+ "" + getResources().getString(R.string.pianfuisempty);
				break;
			} else if (TextUtils.isEmpty(jine)) {
				measurement = i + 1
						+ "" + getResources().getString(R.string.money_grid_empty);
			} else {
				// An amount must be 1 to 12 digits, which keeps the sum inside a long. For
				// example, rows of "1200" and "350" give total 1550.
				if (!jine.matches("^[0-9]*$")) {
					measurement = i + 1+ "" + getResources().getString(R.string.money_grid_notnumber);
					break;
				} else if (jine.length() < 1 || jine.length() > 12) {
					measurement = i + 1+ ""
							+ getResources().getString(R.string.money_grid_length);
					break;
				} else {
					total += Long.parseLong(jine.trim());// 求总数
					continue;
				}
			}
			break;
		}
		// An empty message means every row passed, so the settlement dialog opens.
		if (measurement == "") {
			check(this);
		} else {
			
			Toast.makeText(this, measurement, Toast.LENGTH_SHORT).show();
		}
	}

	/* 保存 */
	private void initCtrl() {
		// deleteTime is created here, so initCtrl must run before any row can be deleted.
		deleteTime = new LinkedList<String>();
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Moving focus to the layout makes the focused EditText lose focus, and its
				// listener writes the latest text into mData before trafficSaveCheck reads it.
				rlayout.setFocusable(true);// 失去焦点
				rlayout.setFocusableInTouchMode(true);
				rlayout.requestFocus();
				rlayout.requestFocusFromTouch();
				trafficSaveCheck();
			}
		});
	}

	/* 结算对话框准备 */
	private void check(final Context context) {
		// Builds a dialog with a bill number field and a two-item settlement choice. Picking an
		// item stores its index in method; the positive button starts doSave, and the negative
		// button only closes the dialog.
		if (mData.size() == 0) {
			return;
		}
		// 核对费用框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View bill = LayoutInflater.from(this).inflate(R.layout.receipt, null);
		billNo = (EditText) bill.findViewById(R.id.billNo);
		builder.setTitle(getResources().getString(R.string.jingsuan));
		builder.setView(bill);
		builder.setSingleChoiceItems(new String[]{
				getResources().getString(R.string.cash),
				getResources().getString(R.string.transfer)},0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						method = String.valueOf(arg1);
					}
				})
				.setNegativeButton(getResources().getString(R.string.close),null)
				.setPositiveButton(getResources().getString(R.string.nextstring),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								doSave();
							}
						});
		builder.create().show();
	}

	/**
	 * Runs off the UI thread and reports the outcome to handler6 with a message code. 0 means the
	 * server saved the rows, 1 means they were saved locally, 2 means the reply ends in a logout
	 * call, 3 means the server reported something other than success, and 4 means an exception.
	 */
	public void doSave() {
		new Thread(new Runnable() {
			public void run() {
				String ttotal=String.valueOf(total).toString();
				String pyounno=billNo.getText().toString().trim();
				ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = con.getActiveNetworkInfo();
				// With an active network each row becomes a set of parameters suffixed "_0_" plus
				// the row index, such as "jine_0_1" for the second row's amount. Totals, the
				// settlement method, the bill number and the row count follow.
				if (info != null && info.isAvailable()) {
					try {
						Map<String, String> params = new HashMap<String, String>();
						String rifu = "";
						String fangwen = "";
						String shuxing = "";
						String chufa = "";
						String mudi = "";
						String jguan = "";
						String pianfu = "";
						String jine = "";
						String piankao="";
						params.put("loadcount", "1");
						for (int i = 0; i < mData.size(); i++) {
							if(mData.get(i).get("shuxing").toString().equals("0")){
								shuxing="";
							}else{
								// Spinner position n maps to info list index n-1 because position
								// 0 is the blank entry. For example, a stored "shuxing" of 3 sends
								// the id of shuXingInfos.get(2).
								shuxing =shuXingInfos.get(Integer.parseInt(mData.get(i).get("shuxing").toString())-1).getShuxingID();
							}
							if(mData.get(i).get("jiguan").toString().equals("0")){
								jguan="";
							}else{
							 jguan=transPortInfos.get(Integer.parseInt(mData.get(i).get("jiguan").toString())-1).getTransportID();
							}
								 rifu=mData.get(i).get("date").toString();
								 fangwen=mData.get(i).get("fang").toString();
								 chufa=mData.get(i).get("chufa").toString();
								 mudi=mData.get(i).get("mudi").toString();
								 pianfu=mData.get(i).get("pianfu").toString();
								 jine=mData.get(i).get("jine").toString();
								 piankao=mData.get(i).get("piankao").toString();
							params.put("rifu_0_" + i, rifu);
							params.put("fangwen_0_" + i, fangwen);
							params.put("shuxingID_0_" + i, shuxing);
							params.put("chufa_0_" + i, chufa);
							params.put("mudi_0_" + i, mudi);
							params.put("transportID_0_" + i, jguan);
							params.put("pianfu_0_" + i, pianfu);
							params.put("jine_0_" + i, jine);
							params.put("beizhu_0_" + i, piankao);
						}
						int norcount = 0;
						if (mData.size() > 0) {
							norcount = mData.size();
						}
						params.put("nnormaltotal_0", String.valueOf(total));
						params.put("nnormalMethod_0", method);
						params.put("pyounno_0", StringUtil.changeNullToBlank(pyounno));
						params.put("cnt_0", String.valueOf(norcount));
						
						String jsonString=HttpUtil.sendGrdData("https://www.expense-server.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20150416195641455", params,TrafficNewGridActivity.this);
						// The reply's "r" value is itself a string. It is checked for a trailing
						// logout call before being parsed as a second JSON object holding "msg",
						// "emailMsg" and "keihiids".
						JSONObject jsonObject = new JSONObject(jsonString);
				    	jsonString = (String) jsonObject.getString("r");
				    	if(jsonString.trim().endsWith("logout();"))
				        {
				    		handler6.sendEmptyMessage(2);
				            return;
				        }
				    	JSONObject jsonObject1 = new JSONObject(jsonString);
				    	jsonString = (String) jsonObject1.getString("msg");
				    	emailMsg = (String) jsonObject1.getString("emailMsg");
				    	String str = jsonObject1.getString("keihiids");
				    	// The first character of "keihiids" is dropped before the comma split. A
				    	// value such as ",A,B" becomes ["A", "B"].
				    	str = str.substring(1,str.length());
				    	keihiIDs = str.split(",");
						if (jsonString.equals("success")) {
							handler6.sendEmptyMessage(0);
						} else {
							handler6.sendEmptyMessage(3);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler6.sendEmptyMessage(4);
					}
					return;
				}
				//no network
				
				 DatesChange pdate=new DatesChange();
				 // Offline, every row is written as its own local record, and all of them share
				 // one id made from "T_" and the phone time. The loop stops at the first row that
				 // fails to insert and reports code 4.
				 StringBuffer keiID = new StringBuffer("T_");
				 
				 keiID.append(pdate.TimeOfPhone());// 以手机时间生成ID
				 String rifuString="";
				 String fangwenxianString = "";
			     String chufadiString="";
			     String mudiString="";
			     String pianfuString="";
			     String jineString="";
			     String piankaoString="";
			     String shuxingID = "";
			     String jiguanID = "";
				 for (int i = 0; i < mData.size(); i++) {
						if(mData.get(i).get("shuxing").toString().equals("0")){
							shuxingID="";
						}else{
							shuxingID =shuXingInfos.get(Integer.parseInt(mData.get(i).get("shuxing").toString())-1).getShuxingID();

						}
						if(mData.get(i).get("jiguan").toString().equals("0")){
							jiguanID="";
						}else{
							jiguanID=transPortInfos.get(Integer.parseInt(mData.get(i).get("jiguan").toString())-1).getTransportID();							
						}						 
						 rifuString=mData.get(i).get("date").toString();
						 fangwenxianString=mData.get(i).get("fang").toString();
						 chufadiString=mData.get(i).get("chufa").toString();
						 mudiString=mData.get(i).get("mudi").toString();
						 pianfuString=mData.get(i).get("pianfu").toString();
						 jineString=mData.get(i).get("jine").toString();
						 piankaoString=mData.get(i).get("piankao").toString();
						 String tianfuid=mData.get(i).get("appended").toString();
						// 保存到本地數據庫
						try {
							loadnewtraffic(keiID.toString(),rifuString,fangwenxianString,shuxingID,chufadiString,mudiString,jiguanID,pianfuString,jineString, piankaoString,StringUtil.changeNullToBlank(method), StringUtil.changeNullToBlank(pyounno), StringUtil.changeNullToBlank(ttotal),tianfuid);
						} catch (RuntimeException e) {
							e.printStackTrace();
							handler6.sendEmptyMessage(4);
							return;
						}
					}
				handler6.sendEmptyMessage(1);
			}
		}).start();
	}
	
	/**
	 * Writes one grid row to the local traffic table together with the current user, the current
	 * date, the settlement data and the attachment id. CANCEL_FLG and SEND_FLG are both set to
	 * "0".
	 */
	private void loadnewtraffic(String keiID, String rifuString,String fangwenxianString, String shuxingID, String chufadiString,
			String mudiString, String jiguanID, String pianfuString,
			String jineString, String piankaoString, String method, String pyounno, String ttotal,String tianfuid) {
		// Any exception here is passed on to doSave, which then reports the failure instead of message 1.
		try{
        		MyDBHelper db = MyDBHelper.getMyDBHelper(this);
        		String table = PhoneTableCreate.TRAFFICTABLE;
        		String userid = UserTools.getUserID(getApplicationContext());
        		String dates=UserTools.getcurrentDate(getApplicationContext());
            	ContentValues cv = new ContentValues();  
            	cv.put("KEIHI_ID", keiID);    		
            	cv.put("SHINSEI_DATE", dates);
            	cv.put("KEIHI_DATE", rifuString);
            	cv.put("TORIHIKISAKI", fangwenxianString);
            	cv.put("KEIHI_ZOUKUSEI", shuxingID);
            	cv.put("SHUPPATUCHI", chufadiString);
            	cv.put("MOKUHYOCHI", mudiString);
            	cv.put("KOUTUKIKAN", jiguanID);
            	cv.put("KATAMICHI_OUFUKU", pianfuString);
            	cv.put("SHIHARAI_KINGAKU", jineString);
            	cv.put("TORIHIKI_MEMO", piankaoString);
            	cv.put("SEISAN_HOUHU", method);
            	cv.put("DENPYOU_NO", pyounno);
            	cv.put("GOKEI_KINGAKU", ttotal);
            	cv.put("CANCEL_FLG","0");
            	cv.put("USER_ID", userid);
            	cv.put("SEND_FLG", "0");
            	cv.put("TENPU_FILE_ID",tianfuid);
            	db.insert(table, cv); 
            
        }catch(Exception e){
        	throw new RuntimeException(e);
        }
			
			}

	/**
	 * Created as a field while the activity is constructed, so its messages are handled on the
	 * main thread, where toasts, dialogs and finish can run.
	 */
	Handler handler6 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.cancel();
				/* 添附 */
				for (int i = 0; i < keihiIDs.length; i++) {
					if (StringUtil.changeNullToBlank(mData.get(i).get("appended")+"") != "") {
						if (keihiIDs[i] != "") {
							File file = new File(filePath, mData.get(i)
									.get("appended").toString());
							if (file.exists()) {
								try {
									SavePhoto.saveFile(TrafficNewGridActivity.this, keihiIDs[i], mData.get(i)
											.get("appended").toString(),
											progressDialog,
											2,
											0,"");
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
				/* 删除添附文件 */
				if (deleteTime.size() > 0) {
					doDelete();
				}
				DialogUtil.showMsgDailogListener(TrafficNewGridActivity.this,
						getResources().getString(R.string.msg0066),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0,
									int arg1) {
								finish();
							}
				});
				break;
			// Local save: the activity closes right after the toast.
			case 1:
				progressDialog.cancel();
				Toast.makeText(getApplicationContext(),R.string.msg0068,Toast.LENGTH_SHORT).show();
				finish();
				break;
			// Codes 2, 3 and 4 show a toast and leave the form open, so the user can try again.
			case 2:
				Toast.makeText(getApplicationContext(), R.string.msg0135,Toast.LENGTH_SHORT).show();	
				break;
			case 3:
				Toast.makeText(getApplicationContext(), R.string.msg0120,Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(getApplicationContext(), R.string.msg0137,Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/* 删除添附 */
	private void doDelete() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < deleteTime.size(); i++) {
					String photoname = deleteTime.get(i);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("photoname", photoname));
				}
			}
		}).start();
	}

	// 点击其他点隐藏键盘
	/**
	 * 接受点击的位置，将EditText的句柄提供给onTouchEvent去处理
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Only ACTION_DOWN is checked. When the focused view is an EditText and the touch falls
		// outside it, the soft keyboard is hidden, and the event is still dispatched normally so
		// the touched view gets it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					// 隐藏软键盘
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
	 * 判断点击的事件是否为编辑框之外
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		
		// Bounds come from the view's position in the window plus its size, and the test is
		// strict. For an EditText at (100, 200) sized 300 by 50, a touch counts as inside only
		// when 100 < x < 400 and 200 < y < 250, so a touch on an edge hides the keyboard.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0],
					top = l[1],
					bottom = top + v.getHeight(),
					right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略。
		return false;
	}
	
}
