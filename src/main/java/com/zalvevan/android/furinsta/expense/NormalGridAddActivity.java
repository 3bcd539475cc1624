/*
 * Edits the detail rows of one general expense application and saves them to the server, or to the
 * device table when offline. Each row is a map in mData that MyAdapter binds to a list item, and
 * the item's listeners write edits straight back into that map. Loading runs on a worker thread
 * and reports to loadHandler with a code. Saving runs in a fixed order: normalSaveCheck validates
 * the rows and fills total, check asks for the settlement method and bill number, and doSave sends
 * or stores the rows on a worker thread and reports to saveHandler. oldAppended, deleteIDs and
 * keihiIDs are index-aligned with mData so saveHandler can match attachments to saved rows.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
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
import com.zalvevan.android.dialogzd.CustAlertView;
import com.zalvevan.android.furinsta.bean.FundsList;
import com.zalvevan.android.furinsta.bean.NormalGridBean;
import com.zalvevan.android.furinsta.bean.Subject;
import com.zalvevan.android.furinsta.constant.AdPageID;
import com.zalvevan.android.furinsta.constant.PhotoConstant;
import com.zalvevan.android.furinsta.mainactivity.FundsListActivity;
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
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 一般経費の明細グリッド。引数なしで開くと新規申請（NORMALNEWAPPLY）、"fundslist" 付きで開くとその申請の
 * 明細を読み込み（NORMALGRDCHUSHI）、更新（UPDATENORMALGRD）して、精算方法・合計・伝票番号を呼び出し元へ
 * 返す。ネットワークがないときは端末の YIBANJINGFEI 表に保存し、NetReceiver が後で送信する。
 */
@SuppressLint("HandlerLeak")
public class NormalGridAddActivity extends Activity {
	/**
	 * Used both as the request code and as the result code that PhotoChooseActivity answers with
	 * (it is passed there as "resultcode"), so onActivityResult reacts only to "決定" and ignores
	 * RESULT_CANCELED from back.
	 */
	private static final int PAYMENTER = 1003;

	/** チュートリアルの吹き出しの位置 */
	public ListView listView;
	public View topSaveBtn;
	/**
	 * One map per row with keys id (blank until saved), date, subject (spinner index, Integer),
	 * jine, reason, appended (file name) and imageview. Saving reads only these maps, never the
	 * views.
	 */
	public List<Map<String, Object>> mData;
	private MyAdapter adapter;
	private MySQLiteOpenHelper myOpenHelper;
	RelativeLayout rlayout;
	TextView tvtitle, tvdate;
	List<Subject> subjects;
	ArrayAdapter<String> subjectAdapter;
	FundsList fundsList;
	/**
	 * Stays blank for a new application and is then used only by the offline path's query-free
	 * code; in edit mode it selects the rows to load and names the application on save.
	 */
	String keihiID = "";
	/** 読み込んだ明細 */
	List<NormalGridBean> norList;
	/** 読み込んだときの添付（更新時、変わった添付だけを送る） */
	List<String> oldAppended = new ArrayList<String>();
	/** 削除した保存済み明細のID */
	List<String> deleteIDs = new ArrayList<String>();
	/**
	 * Detail IDs returned by the server after a save, one per row in mData order; saveHandler uses
	 * them to attach uploaded photos.
	 */
	String[] keihiIDs;
	/**
	 * Index of the checked settlement item in check(): "0" is cash, "1" is transfer.
	 */
	String method = "0";
	/**
	 * Recomputed from scratch by normalSaveCheck before every save and then sent, stored and
	 * returned as the application total.
	 */
	long total = 0;
	/**
	 * Created only in check(), so doSave and returnResult depend on that dialog having been shown
	 * first.
	 */
	EditText billNo;
	/**
	 * False only when the rows came from the device table; doSave allows an offline save of an
	 * existing application only in that case.
	 */
	boolean isbeginNet = true;
	Calendar calendar;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_normal_grid_add);

		tvtitle = (TextView) findViewById(R.id.tv_normal_grid_title);
		tvdate = (TextView) findViewById(R.id.tv_normal_grid_date);
		topSaveBtn = findViewById(R.id.normal_grid_save);
		rlayout = (RelativeLayout) findViewById(R.id.normal_content_view);
		listView = (ListView) findViewById(R.id.normalgrid_listView);
		progressDialog = new ProgressDialog(this);
		calendar = Calendar.getInstance();
		mData = new ArrayList<Map<String, Object>>();
		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(OtherTools.scrolChangeFocuse(rlayout));
		tvdate.setText(DatesChange.turndatestring(UserTools.getcurrentDate(getApplicationContext()), this));

		myOpenHelper = MySQLiteOpenHelper.getMySQLiteOpenHelper(this);
		subjects = myOpenHelper.getSubjects();// 経費科目
		getsubjectadapter();
		topSaveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 入力中の項目からフォーカスを外し、その内容を mData へ書き込ませる
				rlayout.setFocusable(true);
				rlayout.setFocusableInTouchMode(true);
				rlayout.requestFocus();
				rlayout.requestFocusFromTouch();
				normalSaveCheck();
			}
		});

		// No "fundslist" extra means a new application; otherwise the screen loads and updates the
		// given one.
		fundsList = (FundsList) getIntent().getSerializableExtra("fundslist");
		if (fundsList == null) {
			// 新規：今日の日付の空行1行から
			tvtitle.setText(R.string.normalgrdnew);
			mData.add(addMap());
			getAdFromService(AdPageID.NORMALNEWPAGEID);
			showtutorialStep();
		} else {
			keihiID = fundsList.getFundslistID();
			// Any value other than "0" becomes "1", so method is always a valid index into the two
			// dialog items.
			method = "0".equals(fundsList.getFundslistMethod()) ? "0" : "1";
			tvtitle.setText(R.string.normalgrdupdate);
			// 取下げ済みか承認状態のある申請は閲覧のみ
			if ("1".equals(getIntent().getStringExtra("state"))) {
				topSaveBtn.setVisibility(View.GONE);
			}
			getAdFromService(AdPageID.NORMALUPDATEPAGEID);
			// loadHandler cancels this dialog for every result code, including failure.
			progressDialog.show();
			// In edit mode mData starts empty and stays empty if loading fails.
			getNormalGrid();
		}
	}

	/**
	 * チュートリアル Step6～Step11（スキップされていないとき）。最後に CustAlertView がこの画面を閉じる。
	 */
	public void showtutorialStep() {
		// The tutorial runs only while FundsListActivity.skipflg is 0.
		if (FundsListActivity.skipflg == 0) {
			ViewTreeObserver vto = getWindow().getDecorView().getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					// Removed at the first layout pass so the tutorial step is started only once,
					// after the views have positions.
					getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
					new CustAlertView(NormalGridAddActivity.this, 4, "Step6").stepActionData();
				}
			});
		}
	}

	private void getAdFromService(String pageid) {
		AdCommon ad = new AdCommon();
		Map<String, String> param = new HashMap<String, String>();
		param.put("pageid", pageid);
		ad.setContext(this);
		ad.setParam(param);
		ad.setUrl("https://www.expense-server.example/ajaxUser/XRRunScriptFixUser.jsp");
		ad.getAdInfo();
	}

	/* 科目スピナーの項目：0番は空欄、i番は subjects.get(i - 1) */
	private void getsubjectadapter() {
		// One extra slot for the blank entry; for subjects A and B the items are [" ", A, B], and
		// position 2 means B.
		String[] names = new String[subjects.size() + 1];
		names[0] = " ";
		for (int i = 0; i < subjects.size(); i++) {
			names[i + 1] = subjects.get(i).getSubNM();
		}
		subjectAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		subjectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	/* 科目IDからスピナーの位置（見つからないときは0） */
	private int subjectIndex(String subId) {
		// Returns the 1-based spinner position for a subject ID, trimming it and treating null as
		// blank; the ID of subjects.get(1) gives 2, and an unknown ID gives 0, the blank entry.
		for (int j = 0; j < subjects.size(); j++) {
			if (subjects.get(j).getSubId().equals(StringUtil.changeNullToBlank(subId).trim())) {
				return j + 1;
			}
		}
		return 0;
	}

	/**
	 * Inverse of subjectIndex: position 0 gives "" and position n gives the ID of subjects.get(n -
	 * 1).
	 */
	private String subjectID(int i) {
		int index = Integer.parseInt(mData.get(i).get("subject").toString());
		return index == 0 ? "" : subjects.get(index - 1).getSubId();
	}

	/* 写真選択画面からの戻り */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == PAYMENTER) {
			String tinfuID = data.getStringExtra("tianfuID");
			// The row index this screen sent to PhotoChooseActivity comes back as a string extra.
			int position = Integer.valueOf(data.getStringExtra("position"));
			mData.get(position).put("appended", tinfuID);
			// The ImageView was stored in the row when its attachment was tapped; it may be null
			// if the row was never tapped.
			ImageView iv = (ImageView) mData.get(position).get("imageview");
			Bitmap bt = BitmapFactory.decodeFile(PhotoConstant.FILEPATH + File.separator + tinfuID);
			if (iv != null && bt != null) {
				iv.setImageBitmap(bt);
			}
		}
	}

	/**
	 * Binds each row map to a list item. Listeners are set again on every bind and capture that
	 * row's map, so edits reach mData even though item views are reused.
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.normalgridlist, null);
			}
			// Captured once per bind so every listener below writes into this row's map rather
			// than looking it up by position later.
			final Map<String, Object> row = mData.get(position);
			TextView number = (TextView) convertView.findViewById(R.id.tvnorGrdNumber);// 行番号
			final EditText etgrdDate = (EditText) convertView.findViewById(R.id.etnorGrdDate);// 日付
			Spinner subjectSpinner = (Spinner) convertView.findViewById(R.id.spnorGrdSubject);// 科目
			final EditText paymEditText = (EditText) convertView.findViewById(R.id.etnorGrdPayment);// 金額
			final EditText reasonEditText = (EditText) convertView.findViewById(R.id.etnorGrdReason);// 用途・理由
			final ImageView btngrdAppended = (ImageView) convertView.findViewById(R.id.btnnorGrdAppended);// 添付
			Button deleteBtn = (Button) convertView.findViewById(R.id.btnnorGrdDelete);
			Button addBtn = (Button) convertView.findViewById(R.id.btnnorGrdAdd);
			btngrdAppended.setTag(position);

			number.setText(position + 1 + "");
			etgrdDate.setText(row.get("date") + "");
			paymEditText.setText(row.get("jine") + "");
			reasonEditText.setText(row.get("reason") + "");
			subjectSpinner.setAdapter(subjectAdapter);
			// The stored value is the spinner position, so it can be parsed directly.
			subjectSpinner.setSelection(Integer.parseInt(row.get("subject") + ""), true);

			// 添付：端末にあれば表示し、なければサーバーから読み込む
			String appended = row.get("appended") + "";
			// A row's file is looked up in PhotoConstant.FILEPATH first and downloaded only when
			// it is absent.
			if (!StringUtil.isNullOrBlank(appended)) {
				if (new File(PhotoConstant.FILEPATH, appended).exists()) {
					Bitmap bt = BitmapFactory.decodeFile(PhotoConstant.FILEPATH + File.separator + appended);
					if (bt != null) {
						btngrdAppended.setImageBitmap(bt);
					}
				} else {
					try {
						SavePhoto.downloadFile(NormalGridAddActivity.this, btngrdAppended,
								"https://www.expense-server.example/s/f?u=" + appended, appended, position);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// Reset explicitly because a reused view may still show another row's photo.
				btngrdAppended.setImageResource(R.drawable.image_add);
			}

			etgrdDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The picker opens at the date the screen was created, not at the row's
					// current date.
					new DatePickerDialog(NormalGridAddActivity.this, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							// The picker's month is zero-based, so 0 becomes 1; the text and the
							// map get the same value.
							etgrdDate.setText(year + "-" + StringUtil.addling(monthOfYear + 1) + "-" + StringUtil.addling(dayOfMonth));
							row.put("date", etgrdDate.getText().toString().trim());
						}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
							calendar.get(Calendar.DATE)).show();
				}
			});
			subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Stores the position only when the spinner reports a selected view.
					if (arg1 != null) {
						row.put("subject", arg2);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			// Amount and reason reach the map only when focus changes, which is why the save, add
			// and delete handlers move or clear focus before reading mData.
			paymEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					row.put("jine", paymEditText.getText().toString());
				}
			});
			reasonEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					row.put("reason", reasonEditText.getText().toString());
				}
			});
			btngrdAppended.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Remembered so onActivityResult can put the new thumbnail on this item.
					row.put("imageview", btngrdAppended);
					Intent intent = new Intent();
					intent.setClass(NormalGridAddActivity.this, PhotoChooseActivity.class);
					intent.putExtra("tianfuID", StringUtil.changeNullToBlank(row.get("appended") + ""));
					intent.putExtra("position", String.valueOf(position));
					intent.putExtra("resultcode", String.valueOf(PAYMENTER));
					startActivityForResult(intent, PAYMENTER);
				}
			});
			// 最後の1行は削除できない。追加ボタンは最終行だけ
			deleteBtn.setVisibility(mData.size() == 1 ? View.GONE : View.VISIBLE);
			deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(NormalGridAddActivity.this, (position + 1) + getString(R.string.delete_grid),
							Toast.LENGTH_SHORT).show();
					// Only rows already saved have an ID; those IDs are sent as del_n on an online
					// update or deleted from the device table offline.
					if (!StringUtil.isNullOrBlank(row.get("id") + "")) {
						deleteIDs.add(row.get("id") + "");
					}
					if (getCurrentFocus() != null) {
						getCurrentFocus().clearFocus();
					}
					// Removes the same index from oldAppended to keep it aligned: with three
					// loaded rows, deleting row 1 leaves the old row 2 compared against its own
					// original attachment at index 1.
					int index = mData.indexOf(row);
					if (index >= 0 && index < oldAppended.size()) {
						oldAppended.remove(index);
					}
					mData.remove(row);
					// Rebinding renumbers the rows and recomputes which delete and add buttons are
					// visible.
					adapter.notifyDataSetChanged();
				}
			});
			// Only the last row shows the add button.
			addBtn.setVisibility(position < mData.size() - 1 ? View.GONE : View.VISIBLE);
			addBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getCurrentFocus() != null) {
						getCurrentFocus().clearFocus();
					}
					// New rows go after the loaded ones, so they have no oldAppended entry and
					// saveHandler treats their old attachment as "".
					mData.add(addMap());
					adapter.notifyDataSetChanged();
					Toast.makeText(NormalGridAddActivity.this, R.string.add_grid, Toast.LENGTH_SHORT).show();
				}
			});
			return convertView;
		}
	}

	/** 新しい行：IDなし、今日の日付、科目未選択 */
	private Map<String, Object> addMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", "");
		// Each new row starts with the phone's current date.
		map.put("date", new DatesChange().phoneToday());
		map.put("subject", 0);
		map.put("jine", "");
		map.put("reason", "");
		map.put("appended", "");
		// Filled in when the row's attachment is tapped.
		map.put("imageview", null);
		return map;
	}

	/**
	 * 明細の読み込み：ネットワークがあればサーバーから、なければ端末の表から
	 */
	private void getNormalGrid() {
		// norList is written on this worker thread and read by loadHandler on the main thread
		// after the message arrives.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (NetUtils.isNetworkConnected(getApplicationContext())) {
					isbeginNet = true;
					try {
						String responseString = HttpUtil.getConnectByOne(
								"https://www.expense-server.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20150422190748189",
								keihiID, NormalGridAddActivity.this);
						// The row list is in the response's "r" string; an empty list is reported
						// as failure (12).
						norList = JsonTools.convent2NorFundGrd(new JSONObject(responseString).getString("r"));
						loadHandler.sendEmptyMessage(norList.size() != 0 ? 0 : 12);
					} catch (Exception e) {
						e.printStackTrace();
						loadHandler.sendEmptyMessage(12);
					}
				} else {
					// Marks the rows as loaded from the device so an offline save may write them
					// back.
					isbeginNet = false;
					try {
						MyDBHelper db = MyDBHelper.getMyDBHelper(getApplicationContext());
						Cursor cur = db.queryselect(PhoneTableCreate.NORMALTABLE, null, "KEIHI_ID=?",
								new String[] { keihiID }, null, null, null, null);
						norList = new ArrayList<NormalGridBean>();
						while (cur.moveToNext()) {
							NormalGridBean bean = new NormalGridBean();
							bean.setNorGrdId(cur.getString(cur.getColumnIndex("ID")));
							bean.setNorGrdDate(cur.getString(cur.getColumnIndex("KEIHI_DATE")));
							bean.setNorGrdSubject(cur.getString(cur.getColumnIndex("PROJECT_ID")));
							bean.setNorGrdPayment(cur.getString(cur.getColumnIndex("SHIHARAI_KINGAKU")));
							bean.setNorGrdReason(cur.getString(cur.getColumnIndex("RIYU_YOUTO")));
							bean.setNorGrdImage(cur.getString(cur.getColumnIndex("TENPU_FILE_ID")));
							norList.add(bean);
						}
						cur.close();
						// Reported as 13 even when no rows match, which leaves the list empty.
						loadHandler.sendEmptyMessage(13);
					} catch (Exception e) {
						e.printStackTrace();
						loadHandler.sendEmptyMessage(12);
					}
				}
			}
		}).start();
	}

	/** 0 サーバーから読み込んだ、12 失敗、13 端末から読み込んだ */
	Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every result ends the loading dialog before anything else.
			progressDialog.cancel();
			if (msg.what == 12) {
				Toast.makeText(getApplicationContext(), R.string.msg0137, Toast.LENGTH_SHORT).show();
				return;
			}
			for (NormalGridBean bean : norList) {
				Map<String, Object> map = addMap();
				map.put("id", StringUtil.changeNullToBlank(bean.getNorGrdId()));
				map.put("date", StringUtil.changeNullToBlank(bean.getNorGrdDate()));
				// Converts the stored subject ID to a spinner position; an unknown ID becomes the
				// blank entry and blocks saving until a subject is chosen.
				map.put("subject", subjectIndex(bean.getNorGrdSubject()));
				map.put("jine", StringUtil.changeNullToBlank(bean.getNorGrdPayment()));
				map.put("reason", StringUtil.changeNullToBlank(bean.getNorGrdReason()));
				map.put("appended", StringUtil.changeNullToBlank(bean.getNorGrdImage()));
				mData.add(map);
				// Records each loaded attachment at the row's index so a save uploads only changed
				// ones.
				oldAppended.add(map.get("appended").toString());
			}
			adapter.notifyDataSetChanged();
			if (msg.what == 13) {
				Toast.makeText(getApplicationContext(), R.string.msg0134, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/* 保存前の入力チェック：科目と金額は必須 */
	public void normalSaveCheck() {
		// Checks rows in order and stops at the first bad one, so only one message is shown. A
		// valid row adds to total and continues; any failure falls through to break. For a second
		// row with amount "12a" the message is "2" plus money_grid_notnumber, and check() is not
		// called.
		String message = "";
		total = 0;
		for (int i = 0; i < mData.size(); i++) {
			String jine = mData.get(i).get("jine").toString().trim();
			if ("0".equals(mData.get(i).get("subject").toString())) {
				message = (i + 1) + getResources().getString(R.string.subjectisempty);
			} else if (TextUtils.isEmpty(jine)) {
				message = (i + 1) + getResources().getString(R.string.money_grid_empty);
			} else if (!jine.matches("^[0-9]*$")) {
				message = (i + 1) + getResources().getString(R.string.money_grid_notnumber);
			} else if (jine.length() > 12) {
				message = (i + 1) + getResources().getString(R.string.money_grid_length);
			} else {
				total += Long.parseLong(jine);
				continue;
			}
			break;
		}
		// The dialog opens only when every row has passed.
		if (message.length() == 0) {
			check();
		} else {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}

	/* 精算方法と伝票番号の入力 */
	private void check() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View bill = LayoutInflater.from(this).inflate(R.layout.receipt, null);
		billNo = (EditText) bill.findViewById(R.id.billNo);
		// In edit mode the bill number field starts with the stored one.
		if (fundsList != null) {
			billNo.setText(StringUtil.changeNullToBlank(fundsList.getFundslistDenpyouNo()));
		}
		builder.setTitle(getResources().getString(R.string.jingsuan)).setView(bill)
				.setSingleChoiceItems(new String[] { getResources().getString(R.string.cash),
						getResources().getString(R.string.transfer) }, Integer.parseInt(method),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// method changes as soon as an item is tapped, even if the dialog
								// is then closed.
								method = String.valueOf(which);
							}
						})
				.setNegativeButton(getResources().getString(R.string.close), null)
				.setPositiveButton(getResources().getString(R.string.nextstring),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								doSave();
							}
						});
		builder.create().show();
	}

	/* 明細の各行を name + suffix の形でパラメータにする */
	private void putRow(Map<String, String> params, String suffix, int i) {
		// The suffix identifies the row: in a new application row 3 becomes "datesStr_0_3", in an
		// update it becomes "datesStr_3".
		params.put("datesStr" + suffix, mData.get(i).get("date").toString());
		params.put("subjectsStr" + suffix, subjectID(i));
		params.put("paysStr" + suffix, mData.get(i).get("jine").toString().trim());
		params.put("reasonsStr" + suffix, mData.get(i).get("reason").toString());
	}

	public void doSave() {
		progressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				String pyounno = billNo.getText().toString().trim();
				if (NetUtils.isNetworkConnected(getApplicationContext())) {
					try {
						Map<String, String> params = new HashMap<String, String>();
						String url;
						if (fundsList == null) {
							// 新規：1件の申請として送る
							for (int i = 0; i < mData.size(); i++) {
								putRow(params, "_0_" + i, i);
							}
							// A new application is sent as a batch of one, which is why its keys
							// carry the "_0" index.
							params.put("loadcount", "1");
							params.put("nnormaltotal_0", String.valueOf(total));
							params.put("nnormalMethod_0", method);
							params.put("nnormalnote_0", pyounno);
							params.put("cnt_0", String.valueOf(mData.size()));
							url = "https://www.expense-server.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20150416164220536";
						} else {
							// 更新：保存済みの行は grdid、削除した行は del_n
							for (int i = 0; i < mData.size(); i++) {
								// Rows added during editing send a blank grdid, which separates
								// new rows from saved ones.
								params.put("grdid_" + i, mData.get(i).get("id").toString());
								putRow(params, "_" + i, i);
							}
							StringBuffer delgrdids = new StringBuffer();
							for (String id : deleteIDs) {
								// Quotes and comma-joins the deleted IDs: 5 and 9 give "'5','9'";
								// with no deletions the value is "".
								delgrdids.append(delgrdids.length() == 0 ? "" : ",").append("'").append(id).append("'");
							}
							params.put("normalid", keihiID);
							params.put("nnormaltotal", String.valueOf(total));
							params.put("nnormalMethod", method);
							params.put("nnormalnote", pyounno);
							params.put("cnt", String.valueOf(mData.size()));
							params.put("del_n", delgrdids.toString());
							url = "https://www.expense-server.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20150423111856598";
						}
						String jsonString = HttpUtil.sendGrdData(url, params, NormalGridAddActivity.this);
						jsonString = new JSONObject(jsonString).getString("r");
						// A reply ending in "logout();" means the session is gone; it is reported
						// as 2 and nothing more is read.
						if (jsonString.trim().endsWith("logout();")) {
							saveHandler.sendEmptyMessage(2);
							return;
						}
						JSONObject jsonObject = new JSONObject(jsonString);
						// 先頭の "," を除き、行ごとの明細IDにする（添付の関連付けに使う）
						keihiIDs = jsonObject.getString("keihiids").substring(1).split(",");
						saveHandler.sendEmptyMessage("success".equals(jsonObject.getString("msg")) ? 0 : 3);
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure, including a missing key in the reply, is reported as 4.
						saveHandler.sendEmptyMessage(4);
					}
				} else if (fundsList == null || !isbeginNet) {
					// オフライン：端末の表に保存する（新規は端末時刻で仮のIDを付ける）
					String keiID = fundsList == null ? "N_" + new DatesChange().TimeOfPhone() : keihiID;
					MyDBHelper db = MyDBHelper.getMyDBHelper(getApplicationContext());
					// Deleted rows are removed before the remaining rows are written.
					for (String id : deleteIDs) {
						db.delete(PhoneTableCreate.NORMALTABLE, "ID=?", new String[] { id });
					}
					for (int i = 0; i < mData.size(); i++) {
						saveLocal(db, keiID, i, pyounno);
					}
					saveHandler.sendEmptyMessage(1);
				} else {
					// 読み込みはサーバーからだったので、端末には保存できない
					saveHandler.sendEmptyMessage(5);
				}
			}
		}).start();
	}

	/* 端末の YIBANJINGFEI 表へ1行保存（IDがあれば更新） */
	private void saveLocal(MyDBHelper db, String keiID, int i, String pyounno) {
		// Writes one row with the application-wide values (method, bill number, total) repeated on
		// it, and SEND_FLG "0". A row with an ID is updated in place; a row without one is
		// inserted.
		ContentValues cv = new ContentValues();
		cv.put("KEIHI_ID", keiID);
		cv.put("USER_ID", UserTools.getUserID(getApplicationContext()));
		cv.put("SHINSEI_DATE", UserTools.getcurrentDate(getApplicationContext()));
		cv.put("KEIHI_DATE", mData.get(i).get("date").toString());
		cv.put("PROJECT_ID", subjectID(i));
		cv.put("SHIHARAI_KINGAKU", mData.get(i).get("jine").toString().trim());
		cv.put("RIYU_YOUTO", mData.get(i).get("reason").toString());
		cv.put("TENPU_FILE_ID", mData.get(i).get("appended").toString());
		cv.put("SEISAN_HOUHU", method);
		cv.put("BIKO", pyounno);
		cv.put("GOKEI_KINGAKU", String.valueOf(total));
		// A new application is never cancelled; an existing one keeps its stored cancel flag.
		cv.put("CANCEL_FLG", fundsList == null ? "0" : StringUtil.changeNullToBlank(fundsList.getFundslistCancel()));
		cv.put("SEND_FLG", "0");
		String id = mData.get(i).get("id").toString();
		if (StringUtil.isNullOrBlank(id)) {
			db.insert(PhoneTableCreate.NORMALTABLE, cv);
		} else {
			db.update(PhoneTableCreate.NORMALTABLE, cv, "ID=?", new String[] { id });
		}
	}

	/* 更新時、呼び出し元（NormalDetailActivity）へ精算方法・合計・伝票番号を返す */
	private void returnResult() {
		// Only edit mode sets a result; a new application finishes with the default result.
		if (fundsList != null) {
			Intent intent = new Intent();
			intent.putExtra("method", method);
			intent.putExtra("norTotal", total);
			intent.putExtra("normaldeno", billNo.getText().toString().trim());
			setResult(RESULT_OK, intent);
		}
	}

	/** 0 送信済、1 端末に保存、2 ログアウト、3 サーバーが拒否、4 例外、5 ネットワークなし */
	Handler saveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.cancel();
			switch (msg.what) {
			case 0:
				// 変わった添付だけをアップロードし、その明細に関連付ける
				for (int i = 0; i < keihiIDs.length; i++) {
					String appended = mData.get(i).get("appended").toString();
					String old = i < oldAppended.size() ? oldAppended.get(i) : "";
					if (!StringUtil.isNullOrBlank(appended) && !appended.equals(old)
							&& !StringUtil.isNullOrBlank(keihiIDs[i])) {
						try {
							SavePhoto.saveFile(NormalGridAddActivity.this, keihiIDs[i], appended, progressDialog, 3, 0, "");
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
				DialogUtil.showMsgDailogListener(NormalGridAddActivity.this, getResources().getString(R.string.msg0066),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The result is set and the screen closed only after the user
								// dismisses the success message.
								returnResult();
								finish();
							}
						});
				break;
			case 1:
				// After an offline save the result is returned at once.
				Toast.makeText(getApplicationContext(), R.string.msg0068, Toast.LENGTH_SHORT).show();
				returnResult();
				finish();
				break;
			case 2:
				// On logout, a server refusal or an error the screen stays open with the user's
				// rows, so the save can be tried again.
				Toast.makeText(getApplicationContext(), R.string.msg0135, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), R.string.msg0120, Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(getApplicationContext(), R.string.msg0137, Toast.LENGTH_SHORT).show();
				break;
			case 5:
				// Closes without saving anything.
				Toast.makeText(getApplicationContext(), R.string.msg0121, Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
		}
	};
}
