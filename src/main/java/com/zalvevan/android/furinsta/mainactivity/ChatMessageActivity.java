/*
 * Shows the chat history list from the local SQLite store and keeps it in step with the server. On
 * create the list is drawn from the database, then getGroupUserInfo fetches group membership on a
 * background thread, upserts it and signals grouphand, which starts getchatInfo; that fetch
 * upserts chat rows and signals chathand, which rebuilds the list on the main thread. A refresh
 * broadcast and pull-to-refresh also start getchatInfo. When the static groupID is set before
 * onStart, the activity opens that group's chat directly and zeroes its unread count.
 */
package com.zalvevan.android.furinsta.mainactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zalvevan.android.chat.ChatActivity;
import com.zalvevan.android.dialogzd.CustAlertView;
import com.zalvevan.android.furinsta.adapter.HistoryChatAdapter;
import com.zalvevan.android.furinsta.bean.GroupInfoModel;
import com.zalvevan.android.furinsta.bean.XhatInfo;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.JsonTools;
import com.zalvevan.android.furinsta.tools.KintaiApplication;
import com.zalvevan.android.furinsta.tools.LogOutDlog;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.UserTools;
import com.zalvevan.ikintai.AddnewChatActivity;
import com.zalvevan.ikintai.LianluoxianActivity;
import com.zalvevan.ikintai.OnRefreshListener;
import com.zalvevan.ikintai.R;
import com.zalvevan.ikintai.RefreshListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageActivity extends Activity implements OnRefreshListener{

	private RefreshListView listview;
	private HistoryChatAdapter adapter;
	Button lianluox;
	public ImageView addnewchat;
	
	
	AlertDialog alertDialog;
	public static int skipflg=0;
	
	AlertDialog.Builder build;
	
	List<XhatInfo> chatlist;
	List<GroupInfoModel> grouplist;
	
	/**
	 * Created during activity construction, so it handles messages on the main thread; what 1
	 * comes from getchatInfo after its upserts and reloads the list from the database.
	 */
	Handler chathand =new Handler()
	{
		public void handleMessage(Message msg) 
		{
			if(msg.what==1)
			{
				getLocationChatInfo();
			}
		}
	};
	
	/**
	 * Gets what 1 from getGroupUserInfo once group rows are stored, so chat rows are fetched only
	 * after membership is in the database.
	 */
	Handler grouphand =new Handler()
	{
		public void handleMessage(Message msg) 
		{
			if(msg.what==1)
			{
				getchatInfo();
			}
		}
	};
	/**
	 * Shared by the main-thread reads and the background threads' writes.
	 */
	private MySQLiteOpenHelper mySQLiteOpenHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_message);
		
		listview = (RefreshListView) findViewById(R.id.histoychatlistview);
		lianluox=(Button)findViewById(R.id.lianluoxiantxt);
		addnewchat=(ImageView)findViewById(R.id.addnewchat);
		
		mySQLiteOpenHelper = MySQLiteOpenHelper.getMySQLiteOpenHelper(this) ;
		
		lianluox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent =new Intent(ChatMessageActivity.this, LianluoxianActivity.class);
				startActivity(intent);
			}
		});
		addnewchat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			Intent inAddChat =new Intent(ChatMessageActivity.this, AddnewChatActivity.class);
			inAddChat.putExtra("farenID", "common");
			inAddChat.putExtra("anjianID", "");
			inAddChat.putExtra("ribaoID", "");
			startActivity(inAddChat);
			}
		});
		
		// Cached rows show at once, before any network work ends.
		getLocationChatInfo();
		getGroupUserInfo();
	
		listview.setOnRefreshListener(this);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refreshhistorychat");
		// Registered here and unregistered in onDestroy, so broadcasts are handled for the whole
		// activity lifetime, not only while visible.
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		
	showtutorialmainmenu();
	}
	
	public void getLocationChatInfo()
	{
		// Each call replaces chatlist and sets a new adapter rather than notifying the old one.
		chatlist=mySQLiteOpenHelper.getchatInfoList();
		 adapter=new HistoryChatAdapter(ChatMessageActivity.this, chatlist);
		 listview.setAdapter(adapter);		 
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		
		// A null groupID means a normal start; a value asks for that group's chat to be opened.
		if(groupID !=null)
		{
			getLocationChatInfo();
			    //清除 通知栏里面的顺序   
		        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);  
		        nm.cancel(1); 
		        XhatInfo xhatInfo=mySQLiteOpenHelper.getchatInfoListBygrpID(groupID);	        
		        Intent i=new Intent(ChatMessageActivity.this,ChatActivity.class);
		        if(xhatInfo != null)
		        {
		        	// This message ID selects the contact branch, which passes flag "1" and one
		        	// member's name to the chat screen.
		        	if("0v0".equals(xhatInfo.getMSG_ID()))
			        {
			        	i.putExtra("lianxirenflg", "1");//联系人判断
			        	String[] grpuseridArr=mySQLiteOpenHelper.getuseridBygroupid(xhatInfo.getADDR_GRP_ID()).split(",");
			        	String myuserid= UserTools.getUserID(this);
			        	String lianxirenNM="";
			        	for(int j=0;j<grpuseridArr.length;j++)
			        	{		      		
			        		// Members whose ID is a suffix of the current user ID are skipped, and
			        		// the last remaining one wins; for IDs "12,34" and user "u34", "34" is
			        		// skipped and the name of "12" is sent.
			        		if(!myuserid.endsWith(grpuseridArr[j]))
			        		{
			        			if(grpuseridArr[j] !=null)
		        				{
			        				lianxirenNM= mySQLiteOpenHelper.getuserName(grpuseridArr[j]);
		        				}	        			
			        		}		        		
			        	}
			        	i.putExtra("lianxirenNM", lianxirenNM);
			        }
		        	i.putExtra("projectID",xhatInfo.getCATALOG_ID());
			        i.putExtra("oneORtwo", "1");
			        i.putExtra("groupName", xhatInfo.getADDR_GRP_NM());	  
			        i.putExtra("grpID", xhatInfo.getADDR_GRP_ID());
			        i.putExtra("msgID", xhatInfo.getMSG_ID());
			        
			        // The stored unread count is zeroed before the chat opens.
			        xhatInfo.setUNREAD_COUNT("0");
			        mySQLiteOpenHelper.updatechatInfo(xhatInfo);
			        
			        // Clearing groupID first keeps the next onStart from opening the same chat
			        // again.
			        groupID =null;			        
			        startActivity(i);
		        }		      
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		KintaiApplication.getInstance().setCurActivity(this);
		// When this static flag is 1 the list is reloaded from the database and the flag reset to
		// 0, so one setting causes one reload.
		if(ChatActivity.finishFlg==1)
		{
			chatlist.clear();
			chatlist=mySQLiteOpenHelper.getchatInfoList();
			 adapter=new HistoryChatAdapter(ChatMessageActivity.this, chatlist);
			 listview.setAdapter(adapter);		
						
			ChatActivity.finishFlg=0;
		}
		showtutorialmainmenu();		
	}

	
	public void showtutorialmainmenu()
	{
		CustAlertView custalert=new CustAlertView() ;
		
	
		// A dialog is shown and skipflg reset to 0 only when the helper returns a builder.
		build= custalert.tutorialMenuShow(this,6,0);
		
		
		if(build !=null)
		{
			this.skipflg=0;
			this.alertDialog=build.show();
		}
		
	}
	/**
	 * Closes the shown tutorial dialog; only item 0 maps to "Step1", and any other index leaves
	 * menuID empty so no step dialog opens.
	 */
	public void showTutorialmenu(Context context,int selectedItme)
	{
		this.alertDialog.dismiss();
		String menuID="";
		
		switch(selectedItme)
		{
		case 0:
			menuID="Step1";
			break;
			default:
		}
		
		if(menuID!="")
		{
			CustAlertView custalert=new CustAlertView(context,6,menuID);
			custalert.testDialog2();
		}
	
	}
	public void dimisstutorialmenu()
	{
		if(this.alertDialog !=null)
		{
			// skipflg becomes 1 only when a dialog existed to dismiss.
			this.skipflg=1;
			this.alertDialog.dismiss();
		}
	}
	
	/**
	 * Starts the add-chat screen with the same extras as the add-chat button.
	 */
	public void intojcxgHM()
	{
		Intent inAddChat =new Intent(ChatMessageActivity.this, AddnewChatActivity.class);
		inAddChat.putExtra("farenID", "common");
		inAddChat.putExtra("anjianID", "");
		inAddChat.putExtra("ribaoID", "");
		startActivity(inAddChat);
	}
	
	@Override
	protected void onPostResume() {
		super.onPostResume();
		KintaiApplication.getInstance().setCurActivity(this);

	}
	public void getGroupUserInfo()
	{	
		// Network and database work run on a plain thread; results reach the screen only through
		// grouphand.
		new Thread(new Runnable()
		{
			public void run() {
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
				if(activeNetInfo != null)
				{		
					if(activeNetInfo.isAvailable())
					{
						try {
							String groupuserinfo= HttpUtil.getgroupInfo("https://www.service.example/ajaxUser/XRChatGetGrpUser.jsp","", "",ChatMessageActivity.this);
							
							// Responses containing the error code or ending in "logout();" are
							// dropped and nothing is stored.
							if(!groupuserinfo.contains(JsonTools.ERROR_CODE) && !groupuserinfo.trim().endsWith("logout();"))
							{
							JSONObject jo=new JSONObject(groupuserinfo);
							String grpuserlist=jo.getString("grpuserdefn");
							// The list is parsed once to test for emptiness and again to fill
							// grouplist.
							if(JsonTools.conventgroupinfolist(grpuserlist).size() !=0)
							{
								grouplist=JsonTools.conventgroupinfolist(grpuserlist);
								if(grouplist.size() !=0)
								{
									for(int i=0;i<grouplist.size();i++)
									{
										GroupInfoModel groupmodel=new GroupInfoModel(grouplist.get(i).getADDR_GRP_ID(), grouplist.get(i).getADDR_GRP_NM(), grouplist.get(i).getUSERIDS(),grouplist.get(i).getMANAGERID(),grouplist.get(i).getMSG_ID());
										// Upsert keyed by group ID: insert when no member IDs are
										// stored for it, otherwise update.
										if(mySQLiteOpenHelper.getuseridBygroupid(grouplist.get(i).getADDR_GRP_ID()) == null)
										{
											mySQLiteOpenHelper.insertgroupinfo(groupmodel);
										}			
										else
										{
											mySQLiteOpenHelper.updategroupInfo(groupmodel);
										}		
									}
									// Sent once, after every group row is written.
									grouphand.sendEmptyMessage(1);
								}
							}
							}
						} catch (JSONException e1) {
						} catch (Exception e) {
						}
					}
				}
			}
	    }).start();
	}
	public void getchatInfo()
	{	
		new Thread(new Runnable()
		{
			public void run() {
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
				if(activeNetInfo != null)
				{		
					if(activeNetInfo.isAvailable())
					{
						try {
							String chatinfo=HttpUtil.getChatlist2("https://www.service.example/ajaxUser/XRChatGetChatByGrp.jsp","","",ChatMessageActivity.this);
							// Only the logout suffix is checked here, not the error code.
							if(!chatinfo.trim().endsWith("logout();"))
							{
							JSONObject jo=new JSONObject(chatinfo);
							String grpuserlist=jo.getString("grpuserlist");
							if(JsonTools.conventChatInfolist(grpuserlist).size() !=0)
							{
								// This local list shadows the field, so the field read by the
								// adapter is not touched off the main thread.
								List<XhatInfo> chatlist=JsonTools.conventChatInfolist(grpuserlist);
								if(chatlist.size() !=0)
								{
									for(int i=0;i<chatlist.size();i++)
									{
										XhatInfo chatinfo1=new XhatInfo(chatlist.get(i).getADDR_GRP_ID(), chatlist.get(i).getADDR_GRP_NM(), chatlist.get(i).getCATALOG_ID(),chatlist.get(i).getCONTENT(),chatlist.get(i).getMSG_ID(),chatlist.get(i).getSEND_DT(),chatlist.get(i).getSEND_TM(),chatlist.get(i).getSUBJECT(),chatlist.get(i).getUSERID(),chatlist.get(i).getUNREAD_COUNT());
									// A chat row is keyed by group ID plus message ID; a missing
									// subject means insert.
									if(mySQLiteOpenHelper.getsubjectbymsgiD(chatlist.get(i).getADDR_GRP_ID(),chatlist.get(i).getMSG_ID()) == null)
									{
										mySQLiteOpenHelper.insertchatInfo(chatinfo1);
									}			
									else
									{
										mySQLiteOpenHelper.updatechatInfo(chatinfo1);
									}	
									}
									chathand.sendEmptyMessage(1);
								}
							    
							}
							} 
						} catch (JSONException e1) {
							
						} catch (Exception e) {
						}
					}
				}
			}
	    }).start();
	}
	
	
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		// On the refresh action, starts a chat fetch and clears notification 1.
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("action.refreshhistorychat".equals(action)) {
				getchatInfo();				
			    //清除 通知栏里面的顺序   
		        NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);  
		        nm.cancel(1); 
			}			
		}
	};
	/**
	 * Set outside this class; onStart reads it and clears it once the chat opens.
	 */
	public static String groupID;
	
	@Override
	protected void onResume() {
		super.onResume();
		KintaiApplication.getInstance().setCurActivity(this);
	}
	
	@Override
	protected void onPause() {
		// The current activity is cleared on pause and destroy, and set again on resume, restart
		// and post-resume.
		KintaiApplication.getInstance().setCurActivity(null);
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		KintaiApplication.getInstance().setCurActivity(null);
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver);
	}
	/**
	 * Plain holder of position and size; devide is static and shared by all instances, and index
	 * starts at -1.
	 */
	public static class MyBitmapEntity
	{
		public float x, y, width, height;
		
		static int devide = 1;
		
		int index = -1;
		
		@Override
		public String toString() {
			return "MyBitmap [x=" + x + ", y=" + y + ", width=" + width
					+ ", height=" + height + ", devide=" + devide + ", index="
					+ index + "]";
		}
	}

	
	/**
	 * After a one-second pause getchatInfo starts its own thread, so onPostExecute may hide the
	 * header before that fetch ends; the new rows then arrive later through chathand.
	 */
	public void onDownPullRefresh() 
	{
		new AsyncTask<Void, Void, Void> ()
		{
			@Override
			protected Void doInBackground(Void... params) 
			{
				SystemClock.sleep(1000);
				getchatInfo();
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) 
			{
				adapter.notifyDataSetChanged();
				listview.hideHeaderView();
			}
		}.execute();
		
	}

	
	/**
	 * Waits five seconds and loads nothing before hiding the footer.
	 */
	public void onLoadingMore() {
		new AsyncTask<Void, Void, Void> ()
		{
			@Override
			protected Void doInBackground(Void... params) 
			{
				SystemClock.sleep(5000);
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) 
			{
				adapter.notifyDataSetChanged();
				listview.hideFooterView();
			}
		}.execute();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back shows the logout dialog and consumes the key, so the activity is not finished here.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			LogOutDlog.logoutdlog(ChatMessageActivity.this);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;

	}
}
