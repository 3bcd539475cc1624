/*
 * Lists the user's daily reports one page at a time under an approval-state tab. reload() resets
 * the paging and the list, isNetWork() checks the connection, getRibaoList() fetches one page on a
 * worker thread, and rsrHandler applies the outcome on the main thread. A fetched page is appended
 * only if the list it was started for is still the current one, and the footer button asks for the
 * next page. The add icon opens the entry screen for a new report and a row opens that day's
 * reports; either screen coming back with an update triggers reload(). The static skipflg records
 * whether the tutorial menu was dismissed, and the entry screen reads it.
 */
package com.zalvevan.android.furinsta.mainactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvevan.android.core.util.service.NetUtils;
import com.zalvevan.android.dialogzd.CustAlertView;
import com.zalvevan.android.furinsta.bean.RibaoInfo;
import com.zalvevan.android.furinsta.constant.AdPageID;
import com.zalvevan.android.furinsta.constant.FurinstaConstant;
import com.zalvevan.android.furinsta.constant.IntentCodeConstant;
import com.zalvevan.android.furinsta.customizeview.SegmentedGroup;
import com.zalvevan.android.furinsta.ribao.IkintaiInitialListData;
import com.zalvevan.android.furinsta.ribao.RibaoDetailedChangeActivity;
import com.zalvevan.android.furinsta.ribao.RibaoFiles;
import com.zalvevan.android.furinsta.ribao.RibaoResultDetailedDisplayActivity;
import com.zalvevan.android.furinsta.tools.AdCommon;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.JsonTools;
import com.zalvevan.android.furinsta.tools.LogOutDlog;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.android.furinsta.tools.UserTools;
import com.zalvevan.ikintai.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
 * 日報 - 一覧（タブ画面）
 */
public class RibaoSearchResultActivity extends Activity {

	/**
	 * Static so the entry screen can read it: 0 after the tutorial menu is shown, 1 after it is
	 * dismissed; RibaoDetailedChangeActivity runs its step tutorial only while it is 0.
	 */
	public static int skipflg = 0;
	public ImageView ivribaojia;
	public SegmentedGroup sgleibie;
	private RadioButton rbribaoMishounin;
	private RadioButton rbribaoShounin;
	private ListView lvribaoResult;
	private RibaoSRAdapter rsrAdapter;
	/**
	 * reload() replaces this list rather than clearing it; a fetch in flight keeps a reference to
	 * the old list and drops its page when the two no longer match.
	 */
	private List<RibaoInfo> list = new ArrayList<RibaoInfo>();
	/**
	 * Offset of the next page to ask for; it advances by oneTime after each page is shown.
	 */
	private int startRow;
	private int oneTime;
	/**
	 * Written by the worker thread just before it sends message 10, and read by the handler.
	 */
	private String serviceErrMsg;
	Button footer;
	AlertDialog.Builder build;
	AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_ribao_search_result);

		ivribaojia = (ImageView) findViewById(R.id.iv_ribao_search_result_add);
		sgleibie = (SegmentedGroup) findViewById(R.id.sg_ribao_search_result_leibie);
		rbribaoMishounin = (RadioButton) findViewById(R.id.rb_ribao_search_result_mishounin);
		rbribaoShounin = (RadioButton) findViewById(R.id.rb_ribao_search_result_shounin);
		lvribaoResult = (ListView) findViewById(R.id.lv_ribao_search_result_list);

		// The footer is built in code and is attached to the list only while more rows may follow.
		footer = new Button(getApplicationContext());
		footer.setText(getResources().getString(R.string.listviewadd));
		footer.setTextColor(getResources().getColorStateList(R.color.royalblue));
		footer.setBackgroundResource(R.color.gainsboro);
		footer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 次のページを取得
				footer.setEnabled(false);
				isNetWork();
			}
		});

		ivribaojia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intoRibaoxg();
			}
		});
		sgleibie.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Changing the category throws away the rows already shown and starts again from
				// the first page.
				reload();
			}
		});
		getAdFromService();
		reload();
	}

	@Override
	protected void onStart() {
		// Runs on every start, including a return from another screen, so the tutorial menu can
		// appear again whenever CustAlertView supplies a builder.
		super.onStart();
		// チュートリアル表示
		showtutorialmainmenu();
	}

	/** Drops the loaded rows and fetches the first page again. */
	private void reload() {
		list = new ArrayList<RibaoInfo>();
		startRow = FurinstaConstant.startrow;
		oneTime = FurinstaConstant.oneTime;
		// Removing the footer before the fetch means a short or empty first page leaves no footer
		// behind; the handler adds it back when a page comes back full.
		lvribaoResult.removeFooterView(footer);
		isNetWork();
	}

	// チュートリアル start
	/* チュートリアルメイン、選択メニュー表示　*/
	public void showtutorialmainmenu() {
		// When tutorialMenuShow returns null, no menu is shown and skipflg keeps its value.
		build = new CustAlertView().tutorialMenuShow(this, 3, 0);
		if (null != build) {
			RibaoSearchResultActivity.skipflg = 0;
			alertDialog = build.show();
		}
	}

	/* チュートリアルステップ表示　*/
	public void showTutorialmenu(Context context, int tag) {
		// Closes the main menu first; this needs showtutorialmainmenu() to have created
		// alertDialog.
		alertDialog.dismiss();
		String name = "";
		// Tag 0 maps to the first step and tag 1 to the second; any other tag shows nothing.
		if (tag == 0) {
			name = "Step1";
		} else if (tag == 1) {
			name = "Step2";
		}
		if (name != "") {
			CustAlertView cav = new CustAlertView(context, 3, name);
			cav.testDialog2();
		}
	}

	/* チュートリアルメイン、選択メニュー　非表示 */
	public void dimisstutorialmenu() {
		if (null != alertDialog) {
			// Setting the flag before dismissing tells the entry screen not to start its step
			// tutorial.
			RibaoSearchResultActivity.skipflg = 1;
			alertDialog.dismiss();
		}
	}
	// チュートリアル end

	/** 新規日報入力画面へ遷移する: a report holding only today's date. */
	public void intoRibaoxg() {
		// A report with only its date set has no work number, so the entry screen requests its
		// new-report ad page and sends a blank number.
		RibaoInfo ri = new RibaoInfo();
		ri.setQinwuDate(UserTools.getcurrentDate(this));
		Intent intent = new Intent(this, RibaoDetailedChangeActivity.class);
		intent.putExtra(IntentCodeConstant.RESPONSE_ONE, ri);
		startActivityForResult(intent, IntentCodeConstant.REQUESTCODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 入力画面・明細画面から戻り、更新があれば一覧を取り直す
		if (IntentCodeConstant.REQUESTCODE == requestCode && RESULT_OK == resultCode
				&& data.getBooleanExtra(IntentCodeConstant.RESPONSE_TWO, false)) {
			// Only an OK result that flags an update reloads; Back from those screens leaves the
			// list and its paging as they were.
			reload();
		}
	}

	/**
	 * Configures an AdCommon with this screen's page ID and starts its ad request.
	 */
	private void getAdFromService() {
		AdCommon adCommon = new AdCommon();
		String servertUrl = "https://www.service.example/ajaxUser/XRRunScriptFixUser.jsp";
		Map<String, String> param = new HashMap<String, String>();
		param.put("pageid", AdPageID.RIBAORESULTPAGEID);
		adCommon.setContext(RibaoSearchResultActivity.this);
		adCommon.setParam(param);
		adCommon.setUrl(servertUrl);
		adCommon.getAdInfo();
	}

	private void isNetWork() {
		if (NetUtils.isNetworkConnected(getApplicationContext())) {
			getRibaoList();
		} else {
			// Without a connection the handler only shows a message; code 13 also re-enables the
			// footer, so the user can tap it again later.
			rsrHandler.sendEmptyMessage(13);
		}
	}

	/** One page of my reports, newest first; the category sends the approval state ("" for all). */
	private void getRibaoList() {
		// Read on the main thread before the worker starts: the first tab sends "0", the second
		// "1", and neither checked sends an empty filter.
		final String chenrenFlag = rbribaoMishounin.isChecked() ? "0" : rbribaoShounin.isChecked() ? "1" : "";
		// Captures the current list so the result can be checked against any later reload().
		final List<RibaoInfo> target = list;
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = "https://www.service.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20160316100507750";
				try {
					Map<String, String> param = new HashMap<String, String>();
					param.put("chenrenFlag", chenrenFlag);
					param.put("startRow", String.valueOf(startRow));
					param.put("oneTime", String.valueOf(oneTime));
					String jsonStr = HttpUtil.sendGrdData(url, param, RibaoSearchResultActivity.this);
					// An empty reply counts as a generic failure.
					if (StringUtil.isNullOrBlank(jsonStr)) {
						rsrHandler.sendEmptyMessage(12);
						return;
					}
					JSONObject jsonObject = new JSONObject(jsonStr);
					// The reply wraps its payload in "r"; without it, an "e" text is shown as the
					// server's message and any other reply is a generic failure.
					if (!jsonObject.has("r")) {
						if (jsonObject.has("e")) {
							serviceErrMsg = jsonObject.getString("e");
							rsrHandler.sendEmptyMessage(10);
						} else {
							rsrHandler.sendEmptyMessage(12);
						}
						return;
					}
					jsonStr = jsonObject.getString("r");
					JSONObject jo = new JSONObject(jsonStr);
					// An "errmsg" key inside the payload is a business error and is shown as it
					// stands.
					if (jo.has("errmsg")) {
						serviceErrMsg = jo.getString("errmsg");
						rsrHandler.sendEmptyMessage(10);
						return;
					}
					// An empty object means there are no rows at this offset; code 14 removes the
					// footer and keeps the rows already shown.
					if (jo.length() == 0) {
						rsrHandler.sendEmptyMessage(14);
						return;
					}
					final List<RibaoInfo> page = new ArrayList<RibaoInfo>();
					// Each object from JsonTools.rowsByKey is one report; getString throws if any
					// of the listed columns is missing, which sends the whole page to the catch as
					// failure 12.
					for (JSONObject jo1 : JsonTools.rowsByKey(jsonStr)) {
						RibaoInfo rbinfo = new RibaoInfo();
						rbinfo.setSagyouNo(jo1.getString("SAGYOU_NO"));
						rbinfo.setQinwuDate(jo1.getString("KINMU_DATE"));
						rbinfo.setKaishaId(jo1.getString("KAISHA_ID"));
						rbinfo.setTaskid(jo1.getString("TASK_ID"));
						rbinfo.setStartTime(jo1.getString("START_TIME"));
						rbinfo.setEndTime(jo1.getString("END_TIME"));
						rbinfo.setAllowDecimal(jo1.getString("ALLOW_DECIMAL"));
						rbinfo.setTaskDetail(jo1.getString("TASK_DETAIL"));
						rbinfo.setKoujoTime(jo1.getString("KOUJO_TIME"));
						rbinfo.setGembaid(jo1.getString("GEMBA_ID"));
						rbinfo.setWorkDcimal(jo1.getString("WORK_DECIMAL"));
						rbinfo.setSyouninState(jo1.getString("SYOUNIN_STATE"));
						rbinfo.setFile1(jo1.getString("FILE1"));
						rbinfo.setFile2(jo1.getString("FILE2"));
						rbinfo.setFile3(jo1.getString("FILE3"));
						rbinfo.setFile4(jo1.getString("FILE4"));
						rbinfo.setFile5(jo1.getString("FILE5"));
						rbinfo.setFile6(jo1.getString("FILE6"));
						rbinfo.setFile7(jo1.getString("FILE7"));
						rbinfo.setFile8(jo1.getString("FILE8"));
						rbinfo.setFile9(jo1.getString("FILE9"));
						page.add(rbinfo);
					}
					// The list is changed only on the main thread, where reload() also swaps it,
					// so the append happens inside a posted runnable.
					rsrHandler.post(new Runnable() {

						@Override
						public void run() {
							// Rows of a list dropped by reload() are not shown.
							if (target == list) {
								list.addAll(page);
								// handleMessage is called directly instead of sending a message,
								// so the page is appended and shown in the same main-thread step.
								rsrHandler.handleMessage(rsrHandler.obtainMessage(0));
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					rsrHandler.sendEmptyMessage(12);
				}
			}
		}).start();
	}

	/** 0 rows loaded, 10 server message, 12 generic failure, 13 no network, 14 no more rows. */
	Handler rsrHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every outcome re-enables the footer, failures included, so the user can retry the
			// same page.
			footer.setEnabled(true);
			switch (msg.what) {
			case 0:
				// startRow advances only on success; a failure leaves it as it was, so a retry
				// asks for the same rows.
				startRow = startRow + oneTime;
				// A new adapter is set for each page and shows the whole accumulated list.
				rsrAdapter = new RibaoSRAdapter(RibaoSearchResultActivity.this, list);
				lvribaoResult.setAdapter(rsrAdapter);
				// The footer shows while the last page came back full.
				if (lvribaoResult.getFooterViewsCount() == 0 && (list.size() % oneTime) == 0) {
					// If oneTime were 20: 20 rows is a full page and keeps the footer, while 35
					// rows leaves 15 over and removes it. A last page of exactly 20 keeps the
					// footer, and its next tap gets the empty reply handled by code 14.
					lvribaoResult.addFooterView(footer);
				} else if (list.size() % oneTime != 0) {
					lvribaoResult.removeFooterView(footer);
				}
				break;
			case 10:
				Toast.makeText(getApplicationContext(), serviceErrMsg, Toast.LENGTH_SHORT).show();
				break;
			case 12:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg0137),
						Toast.LENGTH_SHORT).show();
				break;
			case 13:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg0134),
						Toast.LENGTH_SHORT).show();
				break;
			case 14:
				// When no more rows come back, the footer is removed; if the very first page is
				// empty, an adapter over the empty list replaces the old one so its rows
				// disappear.
				lvribaoResult.removeFooterView(footer);
				if (list.size() == 0) {
					rsrAdapter = new RibaoSRAdapter(RibaoSearchResultActivity.this, list);
					lvribaoResult.setAdapter(rsrAdapter);
				}
				break;
			}
		}
	};

	/** Rows of the report list: the day, task, time, company, site, content and file count. */
	public class RibaoSRAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context context;
		private List<RibaoInfo> rlist;

		/**
		 * The adapter keeps a reference to the activity's list, not a copy.
		 */
		public RibaoSRAdapter(Context context, List<RibaoInfo> rlist) {
			this.mInflater = LayoutInflater.from(context);
			this.context = context;
			this.rlist = rlist;
		}

		@Override
		public int getCount() {
			return rlist.size();
		}

		@Override
		public Object getItem(int position) {
			return rlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			RSRViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.ribao_search_result_listitem, null);
				holder = new RSRViewHolder();
				holder.tvday = (TextView) convertView.findViewById(R.id.tv_ribao_sslistitem_date);
				holder.tvmonth = (TextView) convertView.findViewById(R.id.tv_ribao_sslistitem_month);
				holder.tvzuoyequfen = (TextView) convertView.findViewById(R.id.tv_ribao_sslistitem_zuoyequfen);
				holder.tvzuoyeshijian = (TextView) convertView.findViewById(R.id.tv_ribao_sslistitem_zuoyeshijian);
				holder.tvhuishe = (TextView) convertView.findViewById(R.id.tv_ribao_sslistitem_huishe);
				holder.tvxianchang = (TextView) convertView.findViewById(R.id.tv_ribao_sslistitem_xianchang);
				holder.tvneirong = (TextView) convertView.findViewById(R.id.tv_ribao_sslistitem_neirong);
				holder.tvfilenum = (TextView) convertView.findViewById(R.id.tv_ribao_sslistitem_filenum);
				convertView.setTag(holder);
			} else {
				holder = (RSRViewHolder) convertView.getTag();
			}
			RibaoInfo ri = rlist.get(position);
			// Dates are expected as year-month-day; a value that does not split into three parts
			// leaves the day and month views as the recycled row had them.
			String[] ss = StringUtil.changeNullToBlank(ri.getQinwuDate()).split("-");
			if (ss.length == 3) {
				holder.tvday.setText(ss[2]);
				holder.tvmonth.setText(ss[1] + "月");
			}
			// Task, company and site IDs are shown by name through IkintaiInitialListData, with a
			// blank when the lookup returns null.
			holder.tvzuoyequfen.setText(StringUtil.changeNullToBlank(IkintaiInitialListData.getzuoyeByid(context, ri.getTaskid())));
			holder.tvzuoyeshijian.setText(ri.getStartTime() + "-" + ri.getEndTime());
			holder.tvhuishe.setText(StringUtil.changeNullToBlank(IkintaiInitialListData.getqyhuisheByid(context, ri.getKaishaId())));
			holder.tvxianchang.setText(StringUtil.changeNullToBlank(IkintaiInitialListData.getxianchangByid(context, ri.getGembaid())));
			holder.tvneirong.setText(StringUtil.changeNullToBlank(ri.getTaskDetail()));
			// The file count is the number of attachment paths RibaoFiles gives for this report.
			holder.tvfilenum.setText(String.valueOf(RibaoFiles.getdownFilesPathList(ri).size()));
			// 明細画面へ遷移する: all reports of that day
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The detail screen gets only the date, not the report; its result comes back
					// to this activity's onActivityResult with the same request code.
					Intent intent = new Intent(context, RibaoResultDetailedDisplayActivity.class);
					intent.putExtra(IntentCodeConstant.RESPONSE_ONE, rlist.get(position).getQinwuDate());
					startActivityForResult(intent, IntentCodeConstant.REQUESTCODE);
				}
			});
			return convertView;
		}

		public class RSRViewHolder {
			public TextView tvday;
			public TextView tvmonth;
			public TextView tvzuoyequfen;
			public TextView tvzuoyeshijian;
			public TextView tvhuishe;
			public TextView tvxianchang;
			public TextView tvneirong;
			public TextView tvfilenum;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the logout dialog instead of leaving the screen, and returning true stops the
		// default action.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogOutDlog.logoutdlog(RibaoSearchResultActivity.this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
