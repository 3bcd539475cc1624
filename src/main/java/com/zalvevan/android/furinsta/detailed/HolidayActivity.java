/*
 * Shows a holiday list that is loaded page by page, 20 rows at a time, on a worker thread. Every
 * change to the list view goes through the handler on the main thread. With a network connection,
 * rows come from a server script, and row moves forward after each full page. Without one, unsent
 * rows are read once from the local HOLIDAYTABLE. onStart resets the paging state, so each return
 * to the activity rebuilds the list from the first page. A footer button requests the next page,
 * and the scroll listener remembers where the user stopped so that a rebuilt adapter can return
 * there.
 */
package com.zalvevan.android.furinsta.detailed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.zalvevan.android.core.util.table.MyDBHelper;
import com.zalvevan.android.core.util.table.PhoneTableCreate;
import com.zalvevan.android.dialogzd.CustAlertView;
import com.zalvevan.android.furinsta.adapter.HolidayAdapter;
import com.zalvevan.android.furinsta.bean.Holiday;
import com.zalvevan.android.furinsta.mainactivity.ChuqinActivity;
import com.zalvevan.android.furinsta.tools.AdCommon;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.OtherTools;
import com.zalvevan.android.furinsta.tools.UserTools;
import com.zalvevan.ikintai.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 休假一览画面
* 
* */
public class HolidayActivity extends Activity {
	private boolean more = true;
	private boolean loadfinish = true;
	boolean firstTime=true;
	HolidayAdapter holidayAdapter;
	public ListView holidayListView;
	/**开始行*/
	private int row;
	/**每次加載几条数据*/
	private static int oneTime = 20;
	/**
	 * This holds the first visible position, recorded when scrolling settles at the end of the
	 * list. It is reapplied after each page so that replacing the adapter does not jump the list
	 * to the top.
	 */
	private int stop_position;
	/**一览数据的集合*/
	List<Holiday> list;
	/**加載更多数据的集合*/
	List<Holiday> loadlist;
	Button footer;
	View nodatafoot;
	ProgressDialog progressDialog;
	MySQLiteOpenHelper myOpenHelper;
	CustAlertView custAlertView;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      //隐藏系统的标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	//屏幕竖置
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_holiday);
        // Only view lookup, the database helper, the scroll listener and the ad request happen
        // here, once. Data loading lives in onStart.
        holidayListView = (ListView) findViewById(R.id.holiday_listView1);
        myOpenHelper = MySQLiteOpenHelper.getMySQLiteOpenHelper(this);
        //listview滚动事件
        holidayListView.setOnScrollListener(listvscrollListener());
        //获得广告信息
        getAdFromService();	
	}
    @Override
    protected void onStart() {
    	super.onStart();
        // Clearing row and both lists on every onStart keeps a return from another activity from
        // appending the first page again after the old rows.
        row=0;
        list=new ArrayList<Holiday>();
        loadlist=new ArrayList<Holiday>();
        nodatafoot = getLayoutInflater().inflate(R.layout.nodatafooter, null);   
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.msg0127));
        progressDialog.show();
        // The list view may still hold the footer from an earlier onStart, so it is removed before
        // a new button replaces the field.
        if (footer != null) {
        	holidayListView.removeFooterView(footer);
        }
        footer = new Button(getApplicationContext());
        footer.setHint(getResources().getString(R.string.listviewadd));
        footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the footer while a request runs prevents parallel loads from repeated
				// taps. The handler enables it again for every message code.
				footer.setEnabled(false);
				getHolidayList();
			}
		});
        getHolidayList();
        // Same pattern as the first file, but gated on ChuqinActivity.skipflg and "5"/"Step4".
        showtutorialStep();
    }
	public void showtutorialStep(){
		if(ChuqinActivity.skipflg==0){
			String userid = UserTools.getUserID(this);
			int isnot = myOpenHelper.gettutorialisorno("5",userid,"Step4");
			if(isnot==0){
		ViewTreeObserver observer = getWindow().getDecorView().getViewTreeObserver();
	     observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	         @Override
	         public void onGlobalLayout() {
	             getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);

	             custAlertView= new CustAlertView(HolidayActivity.this,5,"Step4");
	             custAlertView.testDialog2();

	                    }
	            });
			}
		}
	}
    private void getAdFromService(){
    	AdCommon aCom = new AdCommon();
    	Map<String,String> params = new HashMap<String,String>();
    	params.put("pageid","P00402");
    	aCom.setContext(this);
    	aCom.setParam(params);
    	aCom.setUrl("https://www.attendance.example/ajaxUser/XRRunScriptFixUser.jsp");
    	aCom.getAdInfo();
    }
    /**
     * onScroll sets this when the last item is visible, and onScrollStateChanged clears it once
     * the scroll goes idle.
     */
    private boolean isLastRow=false;
    private AbsListView.OnScrollListener listvscrollListener() {
      	return new AbsListView.OnScrollListener() {
      		
      		@Override
      		public void onScrollStateChanged(AbsListView view,int scrollState) {
      			if(isLastRow&&scrollState==SCROLL_STATE_IDLE){
      			    stop_position = holidayListView.getFirstVisiblePosition(); 			
      				isLastRow=false;
      			}
      		}
      		@Override
      		public void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount,int totalItemCount) {
      			// For example, first visible 12 plus 8 visible items against a total of 20 gives
      			// 20 >= 20, so the end has been reached.
      			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
      				isLastRow=true;
      			}
      		}
      	};
	}

    /**
     * Every list view change happens here, on the thread that built the activity. The worker
     * thread only sends codes, with the rows read for 1 and 4: 1 page loaded, 2 logged out, 3 fetch or parse error, 4 local data,
     * 5 empty response, 6 empty holidayList.
     */
    Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is cancelled and the footer enabled again whatever the code is.
			progressDialog.cancel();
			footer.setEnabled(true);
			if (msg.what ==1) {
					// The new page is appended to list, and a fresh adapter is built over the
					// whole list each time.
					list.addAll((List<Holiday>) msg.obj);
					holidayAdapter = new HolidayAdapter(HolidayActivity.this, list);
				//list条数为每次加载条数的整数倍时添加加载更多的按钮
				if (list.size()>0&&list.size()%oneTime==0&&holidayListView.getFooterViewsCount()==0) {
					holidayListView.addFooterView(footer);
				}
				holidayListView.setAdapter(holidayAdapter);
				holidayListView.setSelection(stop_position);
			}
			if(msg.what==2){
				Toast.makeText(getApplicationContext(),R.string.msg0135,Toast.LENGTH_SHORT).show();
			}
			//数据取得错误
			if(msg.what==3){
				Toast.makeText(getApplicationContext(),R.string.msg0137,Toast.LENGTH_SHORT).show();
			}	
			//从本地数据库中取得数据
			if(msg.what==4){
				Toast.makeText(getApplicationContext(),R.string.msg0134,Toast.LENGTH_SHORT).show();
				// Local rows arrive all at once, so the footer is removed: there is no further
				// page offline.
				list.addAll((List<Holiday>) msg.obj);
				holidayAdapter = new HolidayAdapter(HolidayActivity.this, list);
				holidayListView.setAdapter(holidayAdapter);
				holidayAdapter.notifyDataSetChanged();
				holidayListView.removeFooterView(footer);
			}
			//没有取得到一览检索数据
			if(msg.what==5){
				holidayListView.removeFooterView(footer);
				// An empty view is added only when nothing is shown yet. Otherwise an earlier page
				// exists, and this empty reply just ends the paging with a toast.
				if(list.size()==0){
					OtherTools.addEmptyView(holidayListView, HolidayActivity.this);
				}
				else{
					Toast.makeText(getApplicationContext(),R.string.msg0138,Toast.LENGTH_SHORT).show();
				}
			}	
			//没有取得一览检索数据
			if(msg.what==6){
				if(list.size()==0){
					OtherTools.addEmptyView(holidayListView, HolidayActivity.this);
				}
				else{
					Toast.makeText(getApplicationContext(),R.string.msg0138,Toast.LENGTH_SHORT).show();
				}
				holidayListView.removeFooterView(footer);
			}	
		};
	};
	/**取得请假一览数据**/
	public void getHolidayList(){
		// Only network and database work runs here. Every result or failure is reported to the
		// handler as a code.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ConnectivityManager connectivityManager = (ConnectivityManager) HolidayActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					String qjscript="https://www.attendance.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20150415191854141";
					try {	 
	        			StringBuilder parambuf = new StringBuilder();
						parambuf.append(qjscript);
						// With row 40 this appends startRow=40&oneTime=20.
						parambuf.append("&startRow="+row+"&oneTime="+oneTime);
						// row moves forward once a page has been read: the first call asks for
						// startRow=0, the next for startRow=20, and so on.
						UserTools.getUserID(getApplicationContext());
	            		JSONObject jsonData;
						jsonData = new JSONObject(HttpUtil.getDataFromService(parambuf.toString(),HolidayActivity.this));
	        			String result = jsonData.getString("r");
	        			// If "r" is empty once "{}\n" is stripped, the reply has no rows (code 5).
	        			// If it ends with logout();, the session has ended (code 2). Only
	        			// otherwise is it parsed as JSON.
	        			if(result.replace("{}\n", "").equals("")){
		        			handler.sendEmptyMessage(5);
		        			return;
	        			}else if(result.trim().toString().endsWith("logout();")){
	        				handler.sendEmptyMessage(2);
	        				return;
	        			}
	        			JSONObject jsonObject = new JSONObject (result);
	        			String sLeavequery=jsonObject.getString("holidayList");
	        			if(sLeavequery.equals("")){
	        				handler.sendEmptyMessage(6);
	        				return;
	        			 }
	        			// The nested-array text is flattened into one string per row. For example,
	        			// "[[a,b,c,d,e],[f,g,h,i,j]]" becomes "a,b,c,d,e],f,g,h,i,j" after the
	        			// bracket removals, and the split on "]," gives "a,b,c,d,e" and
	        			// "f,g,h,i,j". A row with fewer than five fields throws, which ends up as
	        			// code 3.
	        			String[] arrayquiry=sLeavequery.replace("[[","").replace("]]","").replace("[","").split("],");
	        			List<Holiday> page = new ArrayList<Holiday>();
	        			for (int i = 0; i < arrayquiry.length; i++) {
	        				String[] secondsplit =arrayquiry[i].split(",");
	        				Holiday holiday = new Holiday();
	        				//{"holidayID":从0开始,"startDate":从1开始,"kbName":从2开始,"leixing":从3开始,"quxiaoflg":从4开始 }
		        			holiday.setQjID(secondsplit[0].trim());
		        			holiday.setStartTime(secondsplit[1].trim());
		        			holiday.setQjType(secondsplit[2].trim());
		        			holiday.setFlag(secondsplit[3].trim());
		        			holiday.setQuxiaoshenqin(secondsplit[4].trim());
		        			page.add(holiday);
						}
	        			// row moves forward only after the whole page has parsed, so a failed page
	        			// is asked for again at the same offset on the next tap.
	        			row=row+oneTime;
	        			handler.obtainMessage(1, page).sendToTarget();
		        	} catch (JSONException e) {
		        		handler.sendEmptyMessage(3);
						return;
					}catch(Exception e){
						handler.sendEmptyMessage(3);
						return;
					}
				}else{
					// This reads the current user's rows with SENDFLG "0", newest ID first. Each
					// row is mapped onto the same five Holiday setters as a server row.
					List<Holiday> local = new ArrayList<Holiday>();
					MyDBHelper db = null;
					try {
						db = MyDBHelper.getMyDBHelper(HolidayActivity.this);
						Cursor cor = db.queryselect(PhoneTableCreate.HOLIDAYTABLE,
								null, " SHINSEI_USER_ID=? AND SENDFLG=?" , new String[]{UserTools.getUserID(getApplicationContext()),"0"}, null, null, "ID DESC", null);
						String id="";
						String startime="";
						String qufen="";
						String chengren="";
						String quxia="";
						while (cor.moveToNext()) {
							id=cor.getString(cor.getColumnIndex("ID"));
							startime=cor.getString(cor.getColumnIndex("SHINSEI_DATE"));	
							qufen=cor.getString(cor.getColumnIndex("SHINSEI_RIYUU"));	
							chengren=cor.getString(cor.getColumnIndex("SYOUNIN_STATE"));	
							quxia=cor.getString(cor.getColumnIndex("CANCEL_FLG"));
		        			Holiday chiindetails = new Holiday();
		        			chiindetails.setQjID(id);
		        			chiindetails.setStartTime(startime);
		        			chiindetails.setQjType(qufen);
		        			chiindetails.setFlag(chengren);
		        			chiindetails.setQuxiaoshenqin(quxia);
		        			local.add(chiindetails);
						}
						cor.close();
					} catch (Exception e) {
						// show whatever was read from the local database
					}finally{
						db.close();
					}	
					// This is sent even when the read failed part way, carrying whatever rows were
					// collected.
					handler.obtainMessage(4, local).sendToTarget();
				}
			}
		}).start();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			// Home closes the activity with a slide-right transition. The item is still passed on
			// to the superclass.
			HolidayActivity.this.finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
