/*
 * Shows a paged list of records fetched from a server, filtered by a segmented kind selector, and
 * opens the normal, ride, commuter and extended search screens from its buttons. onStart and the
 * segment listener reset the shared list and paging, then isNetWork starts getSoonFundsList. Its
 * worker thread parses the reply and posts a message code to flHandler. On the main thread,
 * flHandler appends rows, advances paging and manages a "load more" footer that fetches the next
 * page. A generation counter links each reply to the request that produced it. Tutorial dialogs
 * from CustAlertView appear on each start, and intotutorialHm can drive the same navigation.
 */
package com.zalvevan.android.furinsta.mainactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.zalvevan.android.core.util.service.NetUtils;
import com.zalvevan.android.dialogzd.CustAlertView;
import com.zalvevan.android.furinsta.adapter.FundsListAdapter;
import com.zalvevan.android.furinsta.bean.FundsList;
import com.zalvevan.android.furinsta.customizeview.SegmentedGroup;
import com.zalvevan.android.furinsta.detailed.FundsSearchActivity;
import com.zalvevan.android.furinsta.expense.CommutationDetailActivity;
import com.zalvevan.android.furinsta.expense.NormalGridAddActivity;
import com.zalvevan.android.furinsta.expense.TrafficNewGridActivity;
import com.zalvevan.android.furinsta.tools.AdCommon;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.LogOutDlog;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.ikintai.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class FundsListActivity extends Activity {

	/**
	 * Static list backing the adapter; it is replaced with a new empty list whenever paging
	 * restarts, and each page flHandler accepts is appended to it.
	 */
	public static List<FundsList> list;
	/**
	 * Static tutorial state: showtutorialmainmenu sets it to 0 when the menu is shown, and
	 * dimisstutorialmenu sets it to 1 when it dismisses the menu.
	 */
	public static int skipflg = 0;
	private ListView flListView;
	private FundsListAdapter flAdapter;
	public LinearLayout llfundsNormal;
	public LinearLayout llfundsTraffic;
	public LinearLayout llfundsCommutation;
	public ImageView ivfundsSearch;
	private SegmentedGroup sgFundsQufen;
	private RadioButton rbfundsAll;
	private RadioButton rbfundsNormal;
	private RadioButton rbfundsTraffic;
	private RadioButton rbfundsCommutation;
	/**
	 * Row offset sent to the server. It advances by oneTime only after a page is accepted, so a
	 * failed request leaves it unchanged and the next tap asks for the same page again.
	 */
	private int startRow;
	/**
	 * Page size, always reset to 10; flHandler also uses it to decide whether a further page may
	 * exist.
	 */
	private int oneTime;
	/**
	 * Written by the worker thread just before it posts code 10, and read by flHandler when it
	 * shows that toast.
	 */
	private String serviceErrMsg;
	private ProgressDialog progressDialog;
	/**
	 * Incremented for every fetch; flHandler compares it with a reply's arg1 to drop replies from
	 * superseded requests.
	 */
	private int requestGen;
	/**
	 * Rebuilt in every onStart and added to or removed from flListView by flHandler.
	 */
	Button footer;
	AlertDialog.Builder build;
	AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 宣言せずに画面を縦に固定
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_funds_list);

		llfundsNormal = (LinearLayout) findViewById(R.id.ll_funds_list_normal);
		llfundsTraffic = (LinearLayout) findViewById(R.id.ll_funds_list_traffic);
		llfundsCommutation = (LinearLayout) findViewById(R.id.ll_funds_list_commutation);
		ivfundsSearch = (ImageView) findViewById(R.id.iv_funds_list_search);
		sgFundsQufen = (SegmentedGroup) findViewById(R.id.sg_funds_list_qufen);
		rbfundsAll = (RadioButton) findViewById(R.id.rb_funds_list_all);
		rbfundsNormal = (RadioButton) findViewById(R.id.rb_funds_list_normal);
		rbfundsTraffic = (RadioButton) findViewById(R.id.rb_funds_list_traffic);
		rbfundsCommutation = (RadioButton) findViewById(R.id.rb_funds_list_commutation);
		flListView = (ListView) findViewById(R.id.lv_funds_list_result);

		llfundsNormal.setOnClickListener(getFundsNormalListener());
		llfundsTraffic.setOnClickListener(getFundsTrafficListener());
		llfundsCommutation.setOnClickListener(getFundsCommutationListener());
		ivfundsSearch.setOnClickListener(getFundsSearchListener());
		sgFundsQufen.setOnCheckedChangeListener(getFundsQufenListener());
		getAdFromService();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Resetting here means every return to this screen, for instance back from a form it
		// opened, reloads the list from row 0.
		list = new ArrayList<FundsList>();
		oneTime = 10;
		startRow = 0;
		// The fetch starts before the footer is built, but replies reach flHandler as queued
		// main-thread messages, which run only after onStart returns, so footer is set by then.
		isNetWork();

		// A new Button replaces the old one, so the old one must be removed by reference first;
		// otherwise the count check in flHandler would see the stale footer and never add the new
		// one.
		if (footer != null) {
			flListView.removeFooterView(footer);
		}
		footer = new Button(getApplicationContext());
		footer.setText(getResources().getString(R.string.listviewadd));
		footer.setTextColor(getResources().getColorStateList(R.color.royalblue));
		footer.setBackgroundResource(R.color.gainsboro);
		footer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fetches the next page using the current startRow and whichever kind is checked.
				isNetWork();
			}
		});
		// TODO:チュートリアル表示
		showtutorialmainmenu();
	}

	// TODO:チュートリアル start
	/* チュートリアルメイン、選択メニュー表示　*/
	public void showtutorialmainmenu(){
		// If tutorialMenuShow returns null, no menu is shown and alertDialog keeps whatever it
		// held before.
		build = new CustAlertView()
		.tutorialMenuShow(this, 4 ,0 );
		if(null != build)
		{
			FundsListActivity.skipflg = 0;
			alertDialog = build.show();
		}
	}

	/* チュートリアルステップ表示　*/
	public void showTutorialmenu(Context context,int tag)
	{
		// This expects alertDialog to have been set by showtutorialmainmenu.
		alertDialog.dismiss();
		String name = "";
		// Tags 0 to 3 map to Step1 to Step4; any other tag only dismisses the menu and shows no
		// step.
		if(tag == 0 ){
			name = "Step1";
		} else if(tag == 1 ){
			name = "Step2";
		} else if(tag == 2 ){
			name = "Step3";
		}else if(tag == 3 ){
			name = "Step4";
		}
		if(name != "" ){
			CustAlertView cav = new CustAlertView(context , 4 , name);
			cav.testDialog2();
		}
	}

	/* チュートリアルメイン、選択メニュー　非表示 */
	public void dimisstutorialmenu()
	{
		if (null != alertDialog) {
			FundsListActivity.skipflg = 1;
			alertDialog.dismiss();
		}
	}
	// TODO:チュートリアル end

	/**
	 * ＜機能説明＞ SPACE画面情報を取得
	 */
	private void getAdFromService() {
		// AdCommon receives context, parameters and URL before getAdInfo, which requests with
		// those values.
		AdCommon adCommon = new AdCommon();
		String servertUrl = "https://www.service.example/ajaxUser/XRRunScriptFixUser.jsp";
		Map<String, String> param = new HashMap<String, String>();
		param.put("pageid", "P00301");
		adCommon.setContext(FundsListActivity.this);
		adCommon.setParam(param);
		adCommon.setUrl(servertUrl);
		// URLアドレスを指定し、広告の情報をサービスから取得
		adCommon.getAdInfo();
	}

	/**
	 * ＜機能説明＞ 「通常」ボタンを押下際のリスナー
	 * 
	 * @return OnClickListener
	 * @see OnClickListener
	 */
	private OnClickListener getFundsNormalListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 経費通常申請ページへ遷移する
				Intent intent = new Intent(FundsListActivity.this,
						NormalGridAddActivity.class);
				startActivity(intent);
			}
		};
	}

	/**
	 * ＜機能説明＞ 「乗車」ボタンを押下際のリスナー
	 * 
	 * @return OnClickListener
	 * @see OnClickListener
	 */
	private OnClickListener getFundsTrafficListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 乗車券ページへ遷移する
				Intent intent = new Intent(FundsListActivity.this,
						TrafficNewGridActivity.class);
				startActivity(intent);
			}
		};
	}

	/**
	 * ＜機能説明＞ 「定期」ボタンを押下際のリスナー
	 * 
	 * @return OnClickListener
	 * @see OnClickListener
	 */
	private OnClickListener getFundsCommutationListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 定期申請ページへ遷移する
				Intent intent = new Intent(FundsListActivity.this,
						CommutationDetailActivity.class);
				startActivity(intent);
			}
		};
	}

	/**
	 * ＜機能説明＞ 区分ラジオグループの選択状態が変化する際のリスナー
	 * 
	 * @return OnCheckedChangeListener
	 * @see OnCheckedChangeListener
	 */
	private OnCheckedChangeListener getFundsQufenListener() {
		return new OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching kind restarts paging with a fresh list. The worker thread later reads
				// the checked button itself to choose keihiKubun, which is why every branch makes
				// the same call.
				list = new ArrayList<FundsList>();
				oneTime = 10;
				startRow = 0;

				if (checkedId == rbfundsAll.getId()) {
					isNetWork();
				} else if (checkedId == rbfundsNormal.getId()) {
					isNetWork();
				} else if (checkedId == rbfundsTraffic.getId()) {
					isNetWork();
				} else if (checkedId == rbfundsCommutation.getId()) {
					isNetWork();
				}
			}
		};
	}

	/**
	 * ＜機能説明＞ 「拡大検索」ボタンを押下際のリスナー
	 * 
	 * @return OnClickListener
	 * @see OnClickListener
	 */
	private OnClickListener getFundsSearchListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 拡大検索ページへ遷移する
				Intent intent = new Intent(FundsListActivity.this,
						FundsSearchActivity.class);
				startActivity(intent);
			}
		};
	}

	// TODO:チュートリアル表示中　経費リスト 関連 start
	// TODO:チュートリアル Start
	/* チュートリアルメニュー表示後のHomeボタン選択のとき　*/
	public void intotutorialHm(int tag) {
		// Tags 1 to 4 open the same screens as the normal, ride, commuter and search controls; any
		// other tag does nothing.
		if (tag == 1) {
			Intent intent = new Intent(FundsListActivity.this,
					NormalGridAddActivity.class);
			startActivity(intent);
		} else if (tag == 2) {
			Intent intent = new Intent(FundsListActivity.this,
					TrafficNewGridActivity.class);
			startActivity(intent);
		} else if (tag == 3) {
			Intent intent = new Intent(FundsListActivity.this,
					CommutationDetailActivity.class);
			startActivity(intent);
		}
		else if (tag == 4) {
			Intent intent = new Intent(FundsListActivity.this,
					FundsSearchActivity.class);
			startActivity(intent);
		}
	}
	// TODO:チュートリアル 表示中　関連 end

	/**
	 * ＜機能説明＞ ネットワーク接続を判断する
	 */
	private void isNetWork() {
		// Without a connection no thread starts; code 13 makes flHandler show the offline toast.
		if (NetUtils.isNetworkConnected(getApplicationContext())) {
			getSoonFundsList();
		} else {
			flHandler.sendEmptyMessage(13);
		}
	}

	/**
	 * ＜機能説明＞ 申請一覧を取得
	 */
	private void getSoonFundsList() {
		// Captured before the thread starts. If another fetch begins before this reply arrives,
		// requestGen moves past gen and flHandler discards this reply.
		final int gen = ++requestGen;
		new Thread(new Runnable() {

			public void run() {
				try {
					String servertUrl = "https://www.service.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20160314183827839";

					// Sorts keys by numeric value: keys "2" and "10" come out as 2 then 10, where
					// plain string order would put "10" first. Keys that convert to the same
					// number compare equal, so a later one overwrites the earlier entry.
					TreeMap<String, FundsList> tmFundsList = new TreeMap<String, FundsList>(
							new Comparator<String>() {

								@Override
								public int compare(String lhs, String rhs) {
									return StringUtil.stringtoInt(lhs)
											- StringUtil.stringtoInt(rhs);
								}
							});
					try {
						Map<String, String> param = new HashMap<String, String>();
						String keihiKubun = "";
						// With "All" checked, none of these branches match and keihiKubun is sent
						// empty; the other three buttons send "3", "1" and "2".
						if (rbfundsNormal.isChecked()) {
							keihiKubun = "3";
						} else if (rbfundsTraffic.isChecked()) {
							keihiKubun = "1";
						} else if (rbfundsCommutation.isChecked()) {
							keihiKubun = "2";
						}
						param.put("keihiKubun", keihiKubun);
						param.put("startRow", String.valueOf(startRow));
						param.put("oneTime", String.valueOf(oneTime));

						String jsonData = HttpUtil.sendGrdData(servertUrl,
								param, FundsListActivity.this);
						// A blank reply is treated like a failure and produces code 12.
						if (!StringUtil.isNullOrBlank(jsonData)) {
							JSONObject jsonObject = new JSONObject(jsonData);
							// A successful reply wraps its payload as a JSON string under "r",
							// which is parsed a second time. An "errmsg" inside it, or a top-level
							// "e", produces code 10 with the server text; any other shape produces
							// 12.
							if (jsonObject.has("r")) {
								jsonData = jsonObject.getString("r");
								jsonObject = new JSONObject(jsonData);
								if (jsonObject.has("errmsg")) {
									serviceErrMsg = jsonObject
											.getString("errmsg");
									flHandler
											.sendEmptyMessage(10);
								} else {
									// 申請一覧(json)を解析
									if (jsonObject.length() == 0) {
										flHandler.obtainMessage(14, gen, 0)
												.sendToTarget();
										return;
									}
									Iterator<String> it = jsonObject.keys();
									while (it.hasNext()) {
										FundsList flist = null;
										String key = it.next();
										jsonData = StringUtil
												.changeNullToBlank(jsonObject
														.getString(key));
										// Each value is a comma-separated run of LABEL:value items
										// read by position, 0 to 21, with each label stripped; for
										// example "KEIHI_ID:123" at position 0 becomes the ID
										// "123".
										String[] strSourceA = jsonData
												.split(",");
										flist = new FundsList();
										// With fewer than 22 items, an empty FundsList is still
										// stored under its key, so the row still appears in the
										// list.
										if (strSourceA != null
												&& strSourceA.length >= 22) {
											flist.setFundslistID(strSourceA[0]
													.replace("KEIHI_ID:", ""));
											flist.setFundslistType(strSourceA[1]
													.replace("KEIHI_KUBUN:", ""));
											flist.setFundslistDate(strSourceA[2]
													.replace("SHINSEI_DATE:",
															""));
											flist.setFundslistMethod(strSourceA[3]
													.replace("SEISAN_HOUHU:",
															""));
											flist.setFundslistBiko(strSourceA[4]
													.replace("BIKO:", ""));
											flist.setFundslistCost(strSourceA[5]
													.replace("GOKEI_KINGAKU:",
															""));
											flist.setFundslistCancel(strSourceA[6]
													.replace("CANCEL_FLG:", ""));
											flist.setFundslistCancelDate(strSourceA[7]
													.replace("CANCEL_DATE:", ""));
											flist.setFundslistSyouninID(strSourceA[8]
													.replace("SYOUNIN_ID:", ""));
											flist.setFundslistStatus(strSourceA[9]
													.replace("SYOUNIN_STATE:",
															""));
											flist.setFundslistSyouninDate(strSourceA[10]
													.replace("SYOUNIN_DATE:",
															""));
											flist.setFundslistKyakkaRiyuu(strSourceA[11]
													.replace("KYAKKA_RIYUU:",
															""));
											flist.setFundslistCashSettle(strSourceA[12]
													.replace("CASH_SETTLE:",
															""));
											flist.setFundslistDenpyouNo(strSourceA[13]
													.replace("DENPYOU_NO:", ""));
											flist.setFundslistShuppatuchi(strSourceA[14]
													.replace("SHUPPATUCHI:", ""));
											flist.setFundslistMokuhYochi(strSourceA[15]
													.replace("MOKUHYOCHI:", ""));
											flist.setFundslistKeiyu(strSourceA[16]
													.replace("KEIYU:", ""));
											flist.setFundslistTuukinkikan(strSourceA[17]
													.replace("TK_TUUKINKIKAN:",
															""));
											flist.setFundslistStartDate(strSourceA[18]
													.replace("TK_STARTDATE:",
															""));
											flist.setFundslistEndDate(strSourceA[19]
													.replace("TK_ENDDATE:", ""));
											flist.setFundslistTenpuFileID(strSourceA[20]
													.replace("TENPU_FILE_ID:",
															""));
											flist.setFundslistShinseiUserID(strSourceA[21]
													.replace(
															"SHINSEI_USER_ID:",
															""));
										}
										tmFundsList.put(key, flist);
									}

									Iterator<String> iterator = tmFundsList
											.keySet().iterator();
									List<FundsList> rows = new ArrayList<FundsList>();
									while (iterator.hasNext()) {
										String key = iterator.next();
										rows.add(tmFundsList.get(key));
									}

									// The rows travel as the message object with gen in arg1, so
									// the shared list is changed only on the main thread.
									flHandler.obtainMessage(0, gen, 0, rows)
											.sendToTarget();
								}
							} else if (jsonObject.has("e")) {
								serviceErrMsg = jsonObject.getString("e");
								flHandler
										.sendEmptyMessage(10);
							} else {
								flHandler
										.sendEmptyMessage(12);
							}
						} else {
							flHandler
									.sendEmptyMessage(12);
						}
					} catch (Exception e) {
						// Any parse or network exception ends in the generic failure toast, code
						// 12.
						e.printStackTrace();
						flHandler.sendEmptyMessage(12);
					}

				} catch (Exception e) {
					e.printStackTrace();
					flHandler.sendEmptyMessage(12);
				}
			}
		}).start();
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs there. Codes: 0 page of rows,
	 * 10 server message, 12 generic failure, 13 no network, 14 empty page.
	 */
	Handler flHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			switch (msg.what) {
			case 10:
				Toast.makeText(getApplicationContext(), serviceErrMsg,
						Toast.LENGTH_SHORT).show();
				break;
			case 12:
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.msg0137),
						Toast.LENGTH_SHORT).show();
				break;
			case 0:
				// Replies from superseded requests are dropped here and in case 14. Codes 10 and
				// 12 carry no generation, so a late failure still shows its toast.
				if (msg.arg1 != requestGen) {
					break;
				}
				list.addAll((List<FundsList>) msg.obj);
				// After the first page, startRow goes from 0 to 10, so the footer then asks for
				// rows starting at 10.
				startRow = startRow + oneTime;
				// A new adapter is built over the same list for every accepted page.
				flAdapter = new FundsListAdapter(FundsListActivity.this, list);
				flListView.setAdapter(flAdapter);

				// The footer is added only when the length is a multiple of the page size. With 10
				// rows it is added; with 17 it is not, because a short page means no more rows. If
				// an exact multiple is followed by an empty page, case 14 removes it.
				if (flListView.getFooterViewsCount() == 0
						&& (list.size() % oneTime) == 0) {
					flListView.addFooterView(footer);
				}
				break;
			case 13:
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.msg0134),
						Toast.LENGTH_SHORT).show();
				break;
			case 14:
				if (msg.arg1 != requestGen) {
					break;
				}
				int flitem = list.size();
				// An empty page means there are no more rows, so the footer is removed.
				flListView.removeFooterView(footer);
				// An empty first page shows the emptied list, not the rows of the kind before.
				if (flitem == 0) {
					flAdapter = new FundsListAdapter(FundsListActivity.this, list);
					flListView.setAdapter(flAdapter);
				}
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handed to LogOutDlog, and returning true consumes the key, so the default Back
		// handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogOutDlog.logoutdlog(FundsListActivity.this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
