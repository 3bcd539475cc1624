/*
 * Sets up app-wide services when the process starts and holds shared state for the rest of the
 * app. onCreate registers a receiver for network connectivity changes, installs the crash handler
 * and starts a location request. Screens record themselves through setCurActivity so that
 * isInChatActivity and isInHitoryChatActivity can check which screen is in front. Start picks the
 * parent Application out of a map. getInstance returns an object built with new, not the one the
 * system creates, so onCreate never runs on it and its fields are separate from the system
 * instance's fields.
 */
package com.zalvevan.android.furinsta.tools;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.os.Vibrator;

import com.baidu.location.BDLocation;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.zalvevan.android.chat.ChatActivity;
import com.zalvevan.android.core.util.CrashHandler;
import com.zalvevan.android.core.util.service.NetReceiver;
import com.zalvevan.android.furinsta.mainactivity.ChatMessageActivity;
import com.zalvevan.android.googlemap.IkintaiLocation;

import java.util.Map;

public class KintaiApplication extends Application {


	public static String TAG = "LeonLocation";
	private String currentdateString;
	private boolean testFlg = false;
	private Application parentApp;
	private Activity curActivity;
	private String maxJine;
	private String isLogined;
	private String currentusername;	
	private float screenwidth;
	private float scrennheight;
	public LocationClient mLocationClient = null;
	public NotifyLister mNotifyer=null;
	/**
	 * Must be assigned before any NotifyLister gets a notification, because onNotify calls it with
	 * no null check.
	 */
	public Vibrator mVibrator01;
	
	/** 广播类型 网络连接发生变化时 */
	NetReceiver mReceiver = new NetReceiver();
	/**
	 * Empty until onCreate adds the connectivity action, so it has to be filled before the
	 * receiver is registered.
	 */
	IntentFilter mFilter = new IntentFilter();
	
	@Override
	public void onCreate() {
		// This is the broadcast the system sends when network connectivity changes, so mReceiver
		// hears every connect and disconnect.
		this.mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// 注册监听
		this.registerReceiver(this.mReceiver, this.mFilter);
		//全局捕获异常
		CrashHandler crashHandler = CrashHandler.getInstance();  
		crashHandler.init(getApplicationContext()); 
		// The location singleton needs its context set before getLocation runs, so these two calls
		// must stay in this order.
		IkintaiLocation il=IkintaiLocation.getInstance();
		il.setContext(getApplicationContext());
		il.getLocation();
		
		super.onCreate();
	}
	
	/**
	 * Null until Start has found an Application in its map.
	 */
	public Application getAppContext(){
		return parentApp;
	}
	
	/**
	 * Returns true for the first value in the map's iteration order that is an Application. For
	 * example, {"a": "x", "b": app} sets parentApp to app and returns true. An empty map, or one
	 * with no Application in it, returns false and leaves parentApp unchanged.
	 */
	public boolean Start(Map<String, Object> startMap) {
		boolean retStatus = false;
		Object app = null;
		for (Object value : startMap.values()) {
			if (value instanceof Application) {
				app = value;
				break;
			}
		}
		// instanceof is false for null, so the field is set only when the loop found a match.
		if (app instanceof Application) {
			parentApp = (Application) app;
			retStatus = true;
		}
		return retStatus;
	}

	public void Stop(Map<String, Object> startMap) {
	}
	
	/**
	 * The instance is built on the first call to getInstance, and the JVM's class initialisation
	 * makes that creation thread-safe.
	 */
	private static class LazyHolder {
		static KintaiApplication instance = new KintaiApplication();
	}

	public static KintaiApplication getInstance() {
		return LazyHolder.instance;
	}
	
	/**
	 * A null curActivity gives false. Subclasses of ChatActivity also count as a match.
	 */
	public boolean isInChatActivity() {
		return curActivity != null && curActivity instanceof ChatActivity ? true
				: false;
	}

	public boolean isInHitoryChatActivity() {
		return curActivity != null && curActivity instanceof ChatMessageActivity ? true
				: false;
	}
	
	public Activity getCurActivity() {
		return curActivity;
	}

	public void setCurActivity(Activity curActivity) {
		this.curActivity = curActivity;
	}
	
	public boolean getTestFlg() {
		return this.testFlg;
	}

	public void setTestFlg(boolean testFlg) {
		this.testFlg = testFlg;
	}
	public class NotifyLister extends BDNotifyListener{
        @Override
        public void onNotify(BDLocation mlocation, float distance){
            // Vibrates for 1000 ms on every notification, whatever the location or distance.
            mVibrator01.vibrate(1000);
            //mVibrator01 抖动时间
        }
     }
	

}
