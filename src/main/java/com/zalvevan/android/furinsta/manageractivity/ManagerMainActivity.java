/*
 * Hosts the manager screens as four tabs, each running an activity from an intent, and lets
 * horizontal flings anywhere cycle through the tabs. dispatchTouchEvent passes every touch to a
 * GestureDetector before normal dispatch, and MyGestureDetector turns qualifying flings into next
 * or previous tab changes that wrap at both ends. On creation it compares the installed
 * versionCode with a stored preference and opens the help screen once after each version increase.
 */
package com.zalvevan.android.furinsta.manageractivity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;

import com.zalvevan.android.furinsta.mainactivity.IkintaiInstallActivity;
import com.zalvevan.android.furinsta.other.IkintaiHelpMenuActivity;
import com.zalvevan.ikintai.R;

public class ManagerMainActivity extends TabActivity {

	boolean isExit;
	TabHost tabHost;

	
    //スワイプ用変数群^_^
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    /**
     * Index of the last of the four tabs added in addSpec; the wraparound in onFling depends on it
     * matching the tab count.
     */
    private static int maxTabIndex = 3;
    private GestureDetector gestureDetector ;
	
	Intent intentDeploy; // 所属
	
	Intent intentSystemFunction; // システムの設定
	
	Intent intentMember; // 社員管理
	
	Intent intentSite;
	
	 //スワイプ処理
	View.OnTouchListener gestureListener;

    /**
     * Overwritten from the TabHost at the start of every fling, so it never drifts from the tab
     * actually shown.
     */
    int currentView=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_manager_main);
		tabHost = getTabHost(); /* get TabHost from TabActivity */
		tabHost.setup();
		
		// The intents must exist before addSpec passes them to the tab specs.
		InitIntent();
		addSpec();	
		
		/** タブ幅の変更に対する設定を行う。*/
		tabHost.getTabContentView().setPadding(1, 1, 1, 1);
		// スワイプ用インスタンスを貼り付け
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
        };
        
        /** 　アプリバージョン判断 */
        // 　アプリバージョンが更新されたら、ヘルプ画面に誘導する
        try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			int currentVersion = info.versionCode;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// A missing key reads as 0, so any positive versionCode also opens the help screen on
			// the first run.
			int lastVersion = prefs.getInt("VERSION_KEY", 0);
			if (currentVersion > lastVersion) {
				Intent intent = new Intent(this,IkintaiHelpMenuActivity.class);
				startActivity(intent);
				// The new version is stored right after the help screen starts, so the same
				// version does not trigger it again.
				prefs.edit().putInt("VERSION_KEY", currentVersion).commit();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private void InitIntent(){
		intentDeploy = new Intent(this, DeployActivity.class);
		
		intentSystemFunction = new Intent(this, SystemFunctionActivity.class);
		
		intentMember = new Intent(this, MemberActivity.class);
		
		intentSite = new Intent(this, IkintaiInstallActivity.class);
	}

	private void addSpec() {
		/** タブ並べる順はaddSpec順に決める。スワイプの順番も同じ */

		tabHost.addTab(tabHost.newTabSpec("deploy_page").setIndicator(getResources().getString(R.string.deploy)).setContent(intentDeploy.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));  // 1
		tabHost.addTab(tabHost.newTabSpec("system_page").setIndicator(getResources().getString(R.string.member)).setContent(intentMember.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))); // 2
		tabHost.addTab(tabHost.newTabSpec("member_page").setIndicator(getResources().getString(R.string.system)).setContent(intentSystemFunction.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))); // 3
		tabHost.addTab(tabHost.newTabSpec("member_page").setIndicator(getResources().getString(R.string.site)).setContent(intentSite.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))); 		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.manager_main, menu);
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees each touch before child views do, and its result is ignored, so flings
		// are detected even when a child consumes the event.
		gestureListener.onTouch(tabHost, ev);
		return super.dispatchTouchEvent(ev);
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			TabHost tabhost = getTabHost();
			currentView = tabhost.getCurrentTab();
			try {
				// A fling with more than 250 px of vertical drift is rejected; for example, a
				// swipe that also moves 300 px down changes no tab.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// A leftward fling longer than 120 px and faster than 200 px/s moves to the
					// next tab, wrapping from 3 to 0.
					Log.i("test","right");
					if (currentView==maxTabIndex){
						currentView = 0;
					} else {
						currentView +=1;
					}
					tabhost.setCurrentTab(currentView);

				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// A rightward fling moves to the previous tab, wrapping from 0 to 3.
					Log.i("test","left");
					if (currentView==0){
						currentView = maxTabIndex;
					} else {
						currentView -=1;
					}
					tabhost.setCurrentTab(currentView);
				}
			} catch (Exception e) {
				// nothing
			}
			// The fling is never reported as consumed, and any exception above leaves the current
			// tab unchanged.
			return false;
		}
}
}
