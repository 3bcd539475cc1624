/*
 * Builds the main tab screen. On start it checks the network: when online, a background thread
 * reads feature flags from the server and posts message 0 to menuhHandler, which adds only the
 * enabled tabs; when offline, or when the request fails or returns an error, a non-zero message
 * adds all six tabs. Horizontal flings anywhere on the screen step to the next or previous tab,
 * wrapping at both ends. After an upgrade to a higher version code, the help menu opens once.
 */
package com.zalvevan.android.furinsta.mainactivity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;

import com.zalvevan.android.core.util.service.NetUtils;
import com.zalvevan.android.furinsta.other.IkintaiHelpMenuActivity;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.ikintai.R;

import java.util.Iterator;

import org.json.JSONObject;

public class MainActivity extends TabActivity  {
	private GestureDetector gestureDetector;
	/**
	 * Fling limits in pixels and pixels per second: a swipe must travel more than 120
	 * horizontally, move faster than 200 and drift no more than 250 vertically.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	/**
	 * Swiping wraps between tab 0 and this index, the last tab built.
	 */
	private int maxTabIndex = 5;
	/**
	 * Tab index selected once the tabs are built, then kept in step with swipes.
	 */
	int currentView = 0;
	Intent intentone, intenttwo, intentfour, intentfive, intentsix,
			intentsaven, intenteight, intentthree;
	TabHost tabHost;
	/**
	 * When another screen sets this before the tabs are built, the handler opens on the chat tab
	 * and then resets it to null.
	 */
	public static String chatIndex = null;
	boolean isExit;
	/**
	 * Each is "1" or "0" for attendance, expenses and daily reports, written by the background
	 * thread before it sends message 0.
	 */
	String qindai;
	String fund;
	String daily;
	/**
	 * Created on the main thread with the activity, so handleMessage runs there and may add tabs;
	 * message 0 builds tabs from the flags and every other code builds all six.
	 */
	Handler menuhHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Attendance enables two tabs, check-in and check-out.
				if("1".equals(qindai)){
				tabHost.addTab(tabHost
						.newTabSpec("KaoQin_page")
						.setIndicator(
								getResources().getString(R.string.bt0name))
						.setContent(intentone.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
				
					tabHost.addTab(tabHost
							.newTabSpec("Tuiqin_page")
							.setIndicator(
									getResources().getString(R.string.tqbutton))
							.setContent(
									intentfive.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
				}
				if("1".equals(daily)){
					tabHost.addTab(tabHost
							.newTabSpec("RiBao_page")
							.setIndicator(getResources().getString(R.string.main))
							.setContent(intenttwo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
				}
				if("1".equals(fund)){
					tabHost.addTab(tabHost
							.newTabSpec("JnFei_Page")
							.setIndicator(
									getResources().getString(R.string.msg0171))
							.setContent(intentfour));
				}
				// The chat tab is always last, so its index is 2 for attendance plus 1 for daily
				// plus 1 for expenses plus 1 for the settings tab; for example fund "1", daily
				// "0", qindai "1" gives 2+0+1+1 = 4. A flag with any value other than "0" or "1"
				// matches no branch and leaves currentView as it is.
				if("1".equals(fund)&&"1".equals(daily)&&"1".equals(qindai)){
					if (chatIndex != null) {
						currentView = 5;
					}
				}else if( ("0".equals(fund)&& "1".equals(daily)&& "1".equals(qindai))){
					if (chatIndex != null) {
						currentView = 4;
					}
				}else if("1".equals(fund)&& "0".equals(daily)&&"1".equals(qindai)){
					if (chatIndex != null) {
						currentView = 4;
					}
				}else if("0".equals(fund)&& "0".equals(daily)&& "1".equals(qindai)){
					if (chatIndex != null) {
						currentView = 3;
					}
				}else if( "0".equals(fund)&&"0".equals(daily)&&"0".equals(qindai)){
					if (chatIndex != null) {
						currentView = 1;
					}
				}else if( "1".equals(fund)&&"1".equals(daily)&&"0".equals(qindai)){
					if (chatIndex != null) {
						currentView = 3;
					}
				}else if( "0".equals(fund)&&"1".equals(daily)&&"0".equals(qindai)){
					if (chatIndex != null) {
						currentView = 2;
					}
				}else if( "1".equals(fund)&&"0".equals(daily)&&"0".equals(qindai)){
					if (chatIndex != null) {
						currentView = 2;
					}
				}
				// The settings and chat tabs are added whatever the flags say.
				tabHost.addTab(tabHost
						.newTabSpec("QiTa_Page")
						.setIndicator(getResources().getString(R.string.msg0174))
						.setContent(intentsaven));
				tabHost.addTab(tabHost
						.newTabSpec("chat_Page")
						.setIndicator(getResources().getString(R.string.chattab))
						.setContent(intenteight));
				tabHost.setCurrentTab(currentView);
				chatIndex = null;
				break;
			// Handles offline (13), server error (10) and empty or failed responses (12) by
			// showing every tab; chat is then index 5.
			default:
				if (chatIndex != null) {
					currentView = 5;
				}
				tabHost.addTab(tabHost
						.newTabSpec("KaoQin_page")
						.setIndicator(
								getResources().getString(R.string.bt0name))
						.setContent(intentone.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
				tabHost.addTab(tabHost
						.newTabSpec("Tuiqin_page")
						.setIndicator(getResources().getString(R.string.tqbutton))
						.setContent(intentfive.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
				
				tabHost.addTab(tabHost
						.newTabSpec("RiBao_page")
						.setIndicator(getResources().getString(R.string.main))
						.setContent(intenttwo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
				
				tabHost.addTab(tabHost
						.newTabSpec("JnFei_Page")
						.setIndicator(
								getResources().getString(R.string.msg0171))
						.setContent(intentfour));
				
				tabHost.addTab(tabHost
						.newTabSpec("QiTa_Page")
						.setIndicator(getResources().getString(R.string.msg0174))
						.setContent(intentsaven));
				
				tabHost.addTab(tabHost
						.newTabSpec("chat_Page")
						.setIndicator(getResources().getString(R.string.chattab))
						.setContent(intenteight));
				
				tabHost.setCurrentTab(currentView);
				chatIndex = null;
				break;
			}
			// Recomputed from the tabs actually added, so swipe wrapping matches the visible
			// count; for example, with only the two fixed tabs it becomes 1.
			maxTabIndex = tabHost.getTabWidget().getTabCount() - 1;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_main);
		tabHost = getTabHost();
		// 初始化Intent
		InitIntent();
		// 初始化Tab选项卡
		addSpec();
		tabHost.getTabContentView().setPadding(1, 1, 1, 1);
		
		// Touches reach this detector through dispatchTouchEvent, so flings are seen even over
		// child views.
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		// 版本更新后首次启动时显示帮助界面
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			int currentVersion = info.versionCode;
			
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			// A missing stored version reads as 0, so a first install also opens the help menu.
			int lastVersion = prefs.getInt("VERSION_KEY", 0);

			if (currentVersion > lastVersion) {
				Intent intent = new Intent(this, IkintaiHelpMenuActivity.class);
				startActivity(intent);
				// The new version code is stored only after the help screen is started, so it
				// shows once per upgrade.
				prefs.edit().putInt("VERSION_KEY", currentVersion)
						.commit();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	public void InitIntent() {
		intentone = new Intent(this, ChuqinActivity.class);

		intenttwo =new Intent(this,RibaoSearchResultActivity.class);
		
		intentfour=new Intent(this,FundsListActivity.class);

		intentfive = new Intent(this,TuiqinActivity.class);

		intentsaven = new Intent(this, IkintaiInstallActivity.class);

		intenteight = new Intent(this, ChatMessageActivity.class);

	}

	// 初始化tab
	private void addSpec() {
		isNetWork();
	}

	private void isNetWork(){
		boolean internetFlg = NetUtils
				.isNetworkConnected(getApplicationContext());
			if (internetFlg) {
				getMenuView();
			} else {
				// Builds all tabs without asking the server.
				menuhHandler.sendEmptyMessage(13);
			}
	}
	// 判断用户那些功能可以使用
	private void getMenuView() {
		// The request runs off the main thread; results reach the UI only through menuhHandler
		// messages.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = "https://api.kintai.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20160229092835173";
				try {
					String jsonStr = HttpUtil.getDataFromService(url,
							MainActivity.this);
					if (!StringUtil.isNullOrBlank(jsonStr)) {
						JSONObject jsonObject = new JSONObject(jsonStr);
						if (jsonObject.has("r")) {
							jsonStr = jsonObject.getString("r");
							jsonObject = new JSONObject(jsonStr);
							if (!jsonObject.has("errmsg")) {
								Iterator<String> it = jsonObject.keys();
								// 遍历jsonObject数据，读取各功能的使用标志
								JSONObject jo = null;
								// The flags are overwritten for each key, so those from the last
								// key the iterator returns win; an empty object leaves all three
								// null, and then only the settings and chat tabs are added.
								while (it.hasNext()) {
									String key = it.next().toString();
									String value = jsonObject.getString(key);
									jo = new JSONObject(value);
									qindai = jo.getString("USE_KINTAI");
									fund=jo.getString("USE_KEIHI");
									daily=jo.getString("USE_DAILY");
								}
								menuhHandler.sendEmptyMessage(0);
							} else {
								// An "errmsg" inside "r", or an "e" key at the top level, sends
								// 10; a blank reply, a reply without either key, or any exception
								// sends 12.
								menuhHandler.sendEmptyMessage(10);
							}
						}else if(jsonObject.has("e")){
							menuhHandler.sendEmptyMessage(10);
						}else {
							menuhHandler.sendEmptyMessage(12);
						}
					}else {
						menuhHandler.sendEmptyMessage(12);
					}
				} catch (Exception e) {
					e.printStackTrace();
					menuhHandler.sendEmptyMessage(12);
				}
			}
		}).start();
	}

	 public boolean dispatchTouchEvent(MotionEvent ev) {
         // When the detector reports an event as handled, it becomes a cancel before normal
         // dispatch, so child views drop that gesture; onFling itself always returns false.
         if (gestureDetector.onTouchEvent(ev)) {
                 ev.setAction(MotionEvent.ACTION_CANCEL);
         }
         return super.dispatchTouchEvent(ev);
 }

    View.OnTouchListener gestureListener;

    /**
     * Returning false in every case leaves the touch events to the normal view handling.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
         @Override
         public boolean onFling(MotionEvent e1, MotionEvent e2,
                         float velocityX, float velocityY) {
        	 TabHost tabHost = getTabHost();  
        	 currentView = tabHost.getCurrentTab();
                 try {
                         // Mostly vertical motion is not treated as a tab swipe.
                         if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
                                 return false;                       	 
                 }
                 // A finger moving left, for example from x 400 to 250 (150 > 120) at 300 px/s,
                 // goes to the next tab, wrapping from maxTabIndex to 0.
                 if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                                 && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                         // 当前视图
                	 Log.i("test", "right");
                	 if (currentView == maxTabIndex)
                         {
                          currentView = 0;
                         }
                         else
                         {
                          currentView++;
                         }
                         tabHost.setCurrentTab(currentView);
                 } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                                 && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                	// 当前视图
                     Log.i("test", "left");
                     // A finger moving right goes to the previous tab, wrapping from 0 to
                     // maxTabIndex.
                     if (currentView == 0)
                     {
                         currentView = maxTabIndex;
                     }
                     else
                     {
                         currentView--;
                     }
                     tabHost.setCurrentTab(currentView);
                 }
         } catch (Exception e) {
         }
         return false;
}
 }
}
