/*
 * Shows notices from the service as a paged list. Each fetch first checks connectivity, then a
 * background thread posts startRow and oneTime, parses the JSON reply and sorts its entries by
 * numeric key. The resulting page is sent to nrlHandler, which runs on the main thread. The
 * handler appends the page, advances startRow, adds a "load more" footer when the row count is a
 * multiple of the page size, rebuilds the adapter and restores the saved scroll position. Failures
 * become toasts. Only the handler changes list; serviceErrMsg passes error text from the worker
 * thread to the handler.
 */
package com.zalvevan.android.furinsta.install;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.zalvevan.android.core.util.service.NetUtils;
import com.zalvevan.android.furinsta.adapter.NoticeAdapter;
import com.zalvevan.android.furinsta.bean.Notice;
import com.zalvevan.android.furinsta.tools.AdCommon;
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

/**
 * 執行移動NoticeResultListActivity頁面類
 */
public class NoticeResultListActivity extends Activity {

	/**
	 * 定義屬性
	 */
	private List<Notice> list;// 定義お知らせ物件清單
	private ListView lvNoResult;// 定義リスト控件變數
	/**
	 * Page size, set to 20 in getNoticeFromService.
	 */
	private int oneTime;//将一次取的数据条数
	/**
	 * Offset of the next page. It advances only when a page arrives, so after a failure the next
	 * request asks for the same rows.
	 */
	private int startRow;// 定义从第几行开始取
	private Button footer;// 定义显示加载更多的按钮
	/**
	 * First visible position saved when scrolling stops at the bottom; it is restored after each
	 * adapter rebuild.
	 */
	private int stop_position;//记住滚动条停留的位置
	private NoticeAdapter nAdapter;//お知らせ配接器物件
	private ProgressDialog progressDialog;// 定義讀取進度條物件
	/**
	 * Written by the worker thread just before message 10 and read by the handler.
	 */
	private String serviceErrMsg;

	/**
	 * Set by onScroll when the last row is visible, and cleared once the idle position has been
	 * saved.
	 */
	private boolean isLastRow = false;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 清除action bar
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 設定顯示方向為垂直方向
		setContentView(R.layout.activity_notice_result_list);

		// 控件物件宣告
		lvNoResult = (ListView) findViewById(R.id.lv_notice_list_result);
		// The listener is installed before the first load, so scroll tracking covers every page.
		lvNoResult.setOnScrollListener(listvscrollListener());

		getNoticeFromService();// 取得お知らせ

		getAdFromService();// 取得廣告
	}

	/**
	 * 取得廣告
	 */
	private void getAdFromService() {
		AdCommon adc = new AdCommon();
		Map<String, Object> result = new HashMap<String, Object>();
		Map<String, String> param = new HashMap<String, String>();
		param.put("pageid", "P00601");//公式お知らせ一覧畫面
		adc.setContext(this);
		adc.setParam(param);
		adc.setUrl("https://www.service.example/ajaxUser/XRRunScriptFixUser.jsp");
		adc.getAdInfo();
	}

	/**
	 * 取得お知らせ
	 */
	private void getNoticeFromService() {
		// 定義進度條內容
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.msg0127)); //設置進度對話框文本
        // Shown once for the first load; the handler cancels it on every message.
        progressDialog.show();
        
        oneTime = 20;
        startRow = 0;  
        list = new ArrayList<Notice>();
        // Created once and reused; the footer-count check in the handler keeps it from being added
        // twice.
        footer = new Button(getApplicationContext());
        footer.setText(getResources().getString(R.string.listviewadd));
        footer.setTextColor(getResources().getColorStateList(R.color.royalblue));
        footer.setBackgroundResource(R.color.gainsboro);
        footer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled while a load runs, so repeated taps cannot start parallel requests for
				// the same startRow; the handler enables it again on any message.
				footer.setEnabled(false);
				isNetWork();
			}
		});
		
        getIntent();
        
		isNetWork();
	}

	/**
	 * 檢查網路狀態
	 */
	private void isNetWork() {
		// When offline, message 13 is sent without starting a thread.
		boolean bNT = NetUtils.isNetworkConnected(getApplicationContext());// 連接網路
        if (bNT) {
        	getNoticeList();
        } else {
        	nrlHandler.sendEmptyMessage(13);
        }
	}

	/**
	 * 取得お知らせ清單
	 */
	private void getNoticeList() {
		// 起新的執行緒
		new Thread(new Runnable() {
			@Override
			public void run() {
				String urlPath = "https://www.service.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20160315142431934";// 公式畫面のお知らせ
				TreeMap<String, Notice> tmNotice;
				try {
					// 依鍵值的數字大小排序
					tmNotice = new TreeMap<String, Notice>(new Comparator<String>() {
						@Override
						public int compare(String lhs, String rhs) {
							int i = StringUtil.stringtoInt(lhs) - StringUtil.stringtoInt(rhs);
							return i;
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					nrlHandler.sendEmptyMessage(12);
					return;
				}

				try {
					// 組合web请求参数
					Map<String, String> param = new HashMap<String, String>();
					// startRow and oneTime are read on the worker thread and sent as the paging
					// window.
					param.put("startRow", String.valueOf(startRow));
					param.put("oneTime", String.valueOf(oneTime));
					
					String result = HttpUtil.sendGrdData(urlPath, param, NoticeResultListActivity.this);// 送出請求並取得結果
					JSONObject jo;
					// A null or blank reply falls through to message 12.
					if (!StringUtil.isNullOrBlank(result)) {// 檢查從web端取得的值是否是space or null												
						jo = new JSONObject(result);// 變換成json對象
						// "r" holds the payload as a JSON string that is parsed a second time; "e"
						// holds a service error.
						if (jo.has("r")) {
							result = jo.getString("r");
							jo = new JSONObject(result);
							if (jo.has("errmsg")) {
								serviceErrMsg = jo.getString("errmsg");
								nrlHandler.sendEmptyMessage(10);
								return;
							}
							
							// An empty payload means no more rows, which the handler reports as
							// message 14.
							if(jo.length() == 0){
								nrlHandler.sendEmptyMessage(14);
								return;
							}
							
							Iterator<String> it = jo.keys();								
							String joKey, joValue;
							while (it.hasNext()) {
								joKey = it.next();
								// Each value is itself a JSON string for one notice. A missing
								// field makes getString throw, which the catch below turns into
								// message 12.
								joValue = jo.getString(joKey);
                                JSONObject joNotice = new JSONObject(joValue);									
								Notice aNotice = new Notice();
								aNotice.setNoticeID(joNotice.getString("NOTI_ID"));
								aNotice.setNoticeTitle(joNotice.getString("NOTI_TITLE"));
								aNotice.setNoticeDate(joNotice.getString("NOTI_DATE"));
								aNotice.setNoticeContent(joNotice.getString("NOTI_CONTENT"));
								aNotice.setNoticeFile1(joNotice.getString("FILE1"));
								aNotice.setNoticeFile2(joNotice.getString("FILE2"));
								aNotice.setNoticeFile3(joNotice.getString("FILE3"));
								// Entries are stored by their reply key; a repeated key replaces
								// the earlier notice.
								tmNotice.put(joKey, aNotice);
							}

							Iterator<String> key = tmNotice.keySet().iterator();
							Notice anotice;
							List<Notice> page = new ArrayList<Notice>();
							while (key.hasNext()) {
								String joArrKey = key.next();
								anotice = tmNotice.get(joArrKey);
								page.add(anotice);
							}
							// The page goes to the main thread as msg.obj; the shared list is not
							// touched on this thread.
							nrlHandler.obtainMessage(0, page).sendToTarget();
							return;
						} else if (jo.has("e")) {
							serviceErrMsg = jo.getString("e");
							nrlHandler.sendEmptyMessage(10);
							return;
						} 
					}
					// A non-blank reply that has neither "r" nor "e" also counts as a failure.
					nrlHandler.sendEmptyMessage(12);
				} catch (Exception e) {
					e.printStackTrace();
					nrlHandler.sendEmptyMessage(12);
				}
			}
		}).start();
	}
	
	/**
	 * listView添加聆聽者
	 * @return 滾動聆聽者
	 */
	private OnScrollListener listvscrollListener() {
		return new OnScrollListener() {
		    //停止滚动且已滑到底部时，记住停留的位置
			public void onScrollStateChanged(AbsListView view, int scrollState) {
		        switch (scrollState) {
		        case OnScrollListener.SCROLL_STATE_IDLE:
		             if (isLastRow) {
		            	 stop_position = lvNoResult.getFirstVisiblePosition();
		            	 isLastRow = false; 
		            	 
		           }
		           break;
		           }

			}
			//第一个条数+一个屏幕数>=总条数时，表示已滑到最后一行
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		        // For example, first visible 15, visible 6 and total 21 give 21 >= 21, which
		        // counts as reaching the bottom.
		        if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {             
		             isLastRow = true;         
		           }

			}  
		};
	}
	
	/**
	 * 處理背景執行緒傳來的訊息
	 */
	Handler nrlHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every outcome closes the dialog and enables the footer again, which ends the loading
			// state.
			progressDialog.cancel();// 關閉進度loading
			footer.setEnabled(true);
			switch (msg.what) {
			case 0:// お知らせ清單清單
				list.addAll((List<Notice>) msg.obj);
				// After the first page, startRow goes from 0 to 20.
				startRow += oneTime;
				if(lvNoResult.getFooterViewsCount() == 0) {
				   // The footer is added only when the size is a multiple of oneTime. For example,
				   // 20 rows add it, while 13 rows leave it off because the list is taken as
				   // complete.
				   if(list.size() % oneTime == 0) {	
					  lvNoResult.addFooterView(footer);
				   }
				}
				// A new adapter over the whole list replaces the old one, and setSelection keeps
				// the view near where the user stopped instead of jumping to the top.
				nAdapter = new NoticeAdapter(NoticeResultListActivity.this, list);// お知らせ配接器
				lvNoResult.setAdapter(nAdapter);
				lvNoResult.setSelection(stop_position);//调到停留的地方

				break;
			case 10:// 伺服器回傳錯誤
				Toast.makeText(getApplicationContext(), serviceErrMsg, Toast.LENGTH_SHORT).show();
				break;
			case 12:// 網路故障
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg0137), Toast.LENGTH_SHORT)
						.show();
				break;
			case 13:// 連接網路不正常
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg0134), Toast.LENGTH_SHORT)
						.show();
				break;
			case 14:// お知らせ清單為空
				// No rows on the first load shows the empty view; otherwise a toast says there are
				// no more. The footer is removed in both cases.
				if (list.size() == 0) {
					OtherTools.addEmptyView(lvNoResult, NoticeResultListActivity.this);
				} else {
					Toast.makeText(getApplicationContext(), R.string.msg0138, Toast.LENGTH_SHORT).show();
				}
				lvNoResult.removeFooterView(footer);
				break;
			}
		}
	};

	/**
	 * 返回前頁觸發聆聽者
	 * 
	 * @return 返回前頁的聆聽者
	 */
	private View.OnClickListener getNRLComeBacklListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();// 跳回前頁
			}
		};
	}
	
}
