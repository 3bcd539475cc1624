/*
 * Shows a paged list of departments that match the ID and name criteria passed in the intent,
 * fetching 20 rows per request from a server on a background thread. onStart resets the paging
 * state, builds a "load more" footer button, reads the criteria and triggers the first load.
 * isNetWork lets only one request run at a time through the loading flag. getDeployList parses the
 * JSON reply and reports a result code to dsrHandler, which runs on the main thread, clears the
 * flag, appends the page and advances startRow. The scroll listener records where the user stopped
 * at the bottom, so that position can be restored after the adapter is replaced.
 */
package com.zalvevan.android.furinsta.manageractivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.zalvevan.android.core.util.service.NetUtils;
import com.zalvevan.android.furinsta.adapter.DeployResultAdapter;
import com.zalvevan.android.furinsta.bean.Deploy;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.OtherTools;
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

@SuppressLint("HandlerLeak")
public class DeploySearchResultActivity extends Activity {

	/**
	 * Offset of the next page sent to the server; it advances by oneTime after each successful
	 * page.
	 */
	private int startRow;
	private int oneTime;
	
	/**
	 * First visible row, captured when scrolling stops at the end of the list; setSelection
	 * restores it after each page rebuilds the adapter.
	 */
	private int stop_position;
	/**
	 * Set when a request starts and cleared by dsrHandler on any message, so footer taps during a
	 * request are ignored.
	 */
	private boolean isLastRow = false;
	private boolean loading = false;

	ListView lvdsResult;
	ImageView ivdsrback;
	Button footer;
	
	// 検索条件：所属ID、所属名称、所属マネーラ―ID
	String deployID;
	String deployName;
	String deployIp;
	
	// 所属のリスト
	List<Deploy> list;
	
	// DeployResultAdapter対象
	DeployResultAdapter dsrAdapter;
	
	// progressDialog
    ProgressDialog progressDialog;
    
    // サーバのエラーメッセージ
	String serviceErrMsg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_deploy_search_result);
		lvdsResult = (ListView) findViewById(R.id.lv_deploy_search_result);
		lvdsResult.setOnScrollListener(listvscrollListener());
	}

	@Override
	protected void onStart() {
		super.onStart();
		
    	// A new dialog is created on each start and dismissed in onStop; dsrHandler cancels it as
    	// soon as any result arrives.
    	progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.msg0127));
		progressDialog.show();
		
		// 初期化
		oneTime = 20;
		startRow = 0;
		list = new ArrayList<Deploy>();
		// The ListView may still hold the footer from an earlier visit, so that footer is removed
		// before a replacement is built.
		if (footer != null) {
			lvdsResult.removeFooterView(footer);
		}
		// The footer requests the next page through isNetWork, which applies the same loading
		// guard.
		footer = new Button(getApplicationContext());
		footer.setText(getResources().getString(R.string.listviewadd));
		footer.setTextColor(getResources().getColorStateList(R.color.royalblue));
		footer.setBackgroundResource(R.color.gainsboro);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isNetWork();
			}
		});
		
		Intent intent = getIntent();
		deployID = intent.getStringExtra("deployid");
		deployName = intent.getStringExtra("deployname");
		deployIp = intent.getStringExtra("deployip");
		
		// ネットワーク状況確認
		isNetWork();
	}

	@Override
	protected void onStop() {
		progressDialog.dismiss();
		super.onStop();
	}

	// ネットワーク状況確認
	private void isNetWork(){
		if (loading) {
			return;
		}
		if (NetUtils.isNetworkConnected(getApplicationContext())) {
			loading = true;
			getDeployList();
		} else {
			// Code 13 still passes through dsrHandler, which cancels the dialog and clears the
			// loading flag.
			dsrHandler.sendEmptyMessage(13);
		}
	}
	
	// 所属情報取得
	private void getDeployList(){
		// The request runs off the UI thread. A page is handed to dsrHandler, which appends it to
		// list and updates the UI.
		new Thread(new Runnable() {
			
			public void run() {
				// サーバのURL
				String url = "https://app.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20160223171517240";
				// 所属データサーバから受け取る
			    TreeMap<String, Deploy> tmDeploy;
				
			    try{
			    	// Keys are compared as numbers via StringUtil.stringtoInt, so keys that
			    	// convert to 2, 9 and 10 sort in that order rather than as the strings "10",
			    	// "2", "9". Keys that convert to equal numbers collapse into one entry, and
			    	// the later put wins.
			    	tmDeploy = new TreeMap<String, Deploy>(new Comparator<String>(){

						@Override
						public int compare(String lhs, String rhs) {
							return StringUtil.stringtoInt(lhs) - StringUtil.stringtoInt(rhs);
						}
			    		
			    	});
			    } catch(Exception e){
					e.printStackTrace();
					dsrHandler.sendEmptyMessage(12);
					return;
			    }
			    
			    try{
					// データをサーバに送る
					Map<String, String> params = new HashMap<String, String>();
					params.put("suoshuID", StringUtil.changeNullToBlank(deployID));
					params.put("suoshuname", StringUtil.changeNullToBlank(deployName));
					// These two values select the page window; for example, the second page sends
					// startRow 20 and oneTime 20.
					params.put("startRow", String.valueOf(startRow));
					params.put("oneTime", String.valueOf(oneTime));
					// This call runs on the worker thread, so blocking here does not stall the UI.
					String jsonStr = HttpUtil.sendGrdData(url, params,DeploySearchResultActivity.this);
	        	
					//サーバからのデータ取得成功の場合
					if (!StringUtil.isNullOrBlank(jsonStr)) {
						
						// Jsonのステ確認
						JSONObject jsonObject = new JSONObject(jsonStr);
						
						// r属性は存在の場合、サーバからデータ取得成功。
						if (jsonObject.has("r")){
							// 所属情報取得
							jsonStr = jsonObject.getString("r");
							JSONObject jo;
							JSONObject jdeploy = new JSONObject(jsonStr);
							String uniqueDeployKey;
							String deployinfo;
							Deploy deploy;

							// errmsg属性が存在の場合、エラーメッセージを通知する
							if (jdeploy.has("errmsg")) {
								// The field is written before the message is sent, so dsrHandler
								// reads the new text when it handles code 10.
								serviceErrMsg = jdeploy.getString("errmsg");
								dsrHandler.sendEmptyMessage(10);
								return;
							}
							// r属性:空の場合
							if(jdeploy.length() == 0){
								// An empty r object means there are no rows at this offset;
								// dsrHandler treats code 14 as end of list.
								dsrHandler.sendEmptyMessage(14);
								return;
							}

							// 所属データ
							Iterator<String> keys = jdeploy.keys();
							while (keys.hasNext()) {
								uniqueDeployKey = keys.next();
								// Each entry's value is itself a JSON string that is parsed again;
								// a missing field throws, which jumps to the catch and discards
								// the whole page as code 12.
								deployinfo = jdeploy.getString(uniqueDeployKey);
								jo = new JSONObject(deployinfo);
								deploy = new Deploy();
								deploy.setDeployID(jo.getString("SHOZOKU_ID"));
								deploy.setDeployName(jo.getString("SHOZOKU_NM"));
								deploy.setDeployLeaderID(jo.getString("SHOZOKUTYO_ID"));
								tmDeploy.put(uniqueDeployKey,deploy);
							}// end of while-loop of deploy

							// The page is collected in numeric key order, to be appended to the
							// rows already loaded.
							List<Deploy> newList = new ArrayList<Deploy>();
							Iterator<String> ti = tmDeploy.keySet().iterator();
							while (ti.hasNext()) {
								uniqueDeployKey = ti.next();
								newList.add(tmDeploy.get(uniqueDeployKey));
							}
							
							// 所属リストの表示準備完了しました
							dsrHandler.obtainMessage(0, newList).sendToTarget();
						} else {
							// r属性が無い場合：サーバからエラーコードを受け取りました、エラーメッセージを通知する
							if (jsonObject.has("e")) {
								serviceErrMsg = jsonObject.getString("e");
								dsrHandler.sendEmptyMessage(10);
							} else {
								// r属性も無し、サーバデータ取得失敗
								dsrHandler.sendEmptyMessage(12);
							}
						}
					}else{
						// サーバからのデータ取得失敗
						dsrHandler.sendEmptyMessage(12);
					}
			    }catch(Exception e){
			    	// Any failure, including malformed JSON, is reported as the generic fetch
			    	// error, code 12.
			    	e.printStackTrace();
			    	dsrHandler.sendEmptyMessage(12);
			    }
				
			}
		}).start();
	}

	// 所属リストのストップ位置と次のロードメソッド
	private AbsListView.OnScrollListener listvscrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(android.widget.AbsListView view,
					int scrollState) {
				// The flag is set in onScroll while the last row is visible, and the position is
				// taken only once scrolling has stopped. For example, with 20 rows, first visible
				// 12 and 8 visible, 12 + 8 >= 20.
				if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
					stop_position = lvdsResult.getFirstVisiblePosition();
					isLastRow = false;
				}
			}
			@Override
			public void onScroll(android.widget.AbsListView view,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
					isLastRow = true;
				}
			}
		};
	}

	// 前画面に戻る
	private View.OnClickListener getReturnBackListener() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				DeploySearchResultActivity.this.finish();
			}

		};
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.deploy_search_result, menu);
		return true;
	}

	Handler dsrHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			// Every result code ends the request, so the dialog goes away and the footer works
			// again even after an error.
			progressDialog.cancel();
			loading = false;
			
			switch (msg.what) {
			// 所属情報の取得は成功
			case 0:
				// Only code 0 carries an object, and it is always the List<Deploy> built in
				// getDeployList.
				list.addAll((List<Deploy>) msg.obj);
				// 次のデータ取得を使用
				startRow += oneTime;
				// The adapter is rebuilt over the whole list for each page, which resets the
				// scroll position; setSelection below restores it.
				dsrAdapter = new DeployResultAdapter(
						DeploySearchResultActivity.this, list);
				lvdsResult.setAdapter(dsrAdapter);
				// The footer is added only when the list is a whole number of pages. With oneTime
				// 20, 40 rows show it, while 35 rows mean a short last page and no footer.
				if(lvdsResult.getFooterViewsCount()==0){
					if (list.size()%oneTime==0){
						lvdsResult.addFooterView(footer);
					}
				}
				lvdsResult.setSelection(stop_position);
				break;
			/** * サーバのエラーメッセージ通知 */
			case 10:
				Toast.makeText(getApplicationContext(), serviceErrMsg,
						Toast.LENGTH_SHORT).show();
				break;
			// サーバからのデータ取得失敗
			case 12:
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.msg0137),Toast.LENGTH_SHORT).show();
				break;
			// ネットワーク接続失敗
			case 13:
				Toast.makeText(getApplicationContext(), getResources()
						.getString(R.string.msg0134), Toast.LENGTH_SHORT).show();
				break;
			case 14:
				// With no rows loaded, an empty view is shown; otherwise a toast says there are no
				// more. In both cases the footer is removed so no further loads are offered.
				if (list.size()==0){
					OtherTools.addEmptyView(lvdsResult, DeploySearchResultActivity.this);
				}else{
					Toast.makeText(getApplicationContext(), R.string.msg0138, Toast.LENGTH_SHORT).show();
				}					
				lvdsResult.removeFooterView(footer);
				break;
			default:
				break;
			}
		};
	};
}
