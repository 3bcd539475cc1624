/*
 * Shows a paged list of expense records of one of three kinds, chosen by the "page" extra ("3",
 * "1" or "2"). Records are fetched twenty at a time from a web service on a worker thread, or read
 * from the local database when no network is available. The worker threads fill the shared lists
 * normalItems, trafficlist or commutations and post numbered messages to handler, which builds row
 * maps and rebinds the ListView on the UI thread. startLine and oneTime hold the paging state
 * between requests. The footer button asks for the next page, and tapping a row opens a detail
 * screen for that record.
 */
package com.zalvevan.android.furinsta.expense;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvevan.android.core.util.service.NetUtils;
import com.zalvevan.android.core.util.table.MyDBHelper;
import com.zalvevan.android.core.util.table.PhoneTableCreate;
import com.zalvevan.android.furinsta.bean.FundsList;
import com.zalvevan.android.furinsta.tools.AdCommon;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.JsonTools;
import com.zalvevan.android.furinsta.tools.KintaiApplication;
import com.zalvevan.android.furinsta.tools.OtherTools;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.android.furinsta.tools.UserTools;
import com.zalvevan.ikintai.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ResultActivity extends ListActivity {
	
	/**
	 * Filter values copied from the launching intent in onStart and sent with every request. In
	 * the local queries, "2" in suanfa, quxia or admit means that column is not filtered.
	 */
	String username;
	String suanfa;
	String quxia;
	String nianyue;
	String admit;
	/**
	 * Selects the record kind: "3" uses normalItems, "1" uses trafficlist and "2" uses
	 * commutations. Every branch in this class switches on it.
	 */
	String page;
	/**
	 * "Load more" footer, attached to the list only while the loaded count is a positive multiple
	 * of oneTime.
	 */
	Button footer;
	/**
	 * Offset of the next server page. It is reset to 0 in onStart and advanced by oneTime after
	 * each response that carries no error code.
	 */
	int startLine;
	/**
	 * First visible row captured when scrolling stops at the end of the list. It is restored after
	 * each rebind so a newly loaded page does not jump the view back to the top.
	 */
	private int stop_position;
	
	private ArrayList<String> listItems = new ArrayList<String>();
	ListView list;
	TextView tv;
	TextView name;
	View.OnTouchListener gestureListener;
	float x1 = 0; 
    float x2 = 0; 
    /**
     * Page size sent to the server, also used to decide whether more pages may exist.
     */
    int oneTime=20;
    /**
     * Set by onScroll once the last row is on screen, and consumed by onScrollStateChanged when
     * scrolling goes idle.
     */
    private boolean isLastRow = false;
    
	List<FundsList> normalfund;
	FundsList pendingFund;
	FundsList lastFund;
	List<FundsList> normalItems;
	List<FundsList> trafficlist;
	public static List<FundsList> commutations;
	
	ProgressDialog progressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_list);
		footer = new Button(getApplicationContext());  
        footer.setHint(getResources().getString(R.string.listviewadd)); 
        footer.setOnClickListener(new Button.OnClickListener() {  
            public void onClick(View v) {
            	// page is assigned in onStart, which always runs before the footer can be clicked.
            	// The switch calls the same loader as the first load, and that loader continues
            	// from the current startLine.
            	switch(page){
            	case "3":
					getAllNormal();
					break;
            	case "1":
					getAllTraffic();
					break;
            	case "2":
            		getSeasonTicketInfo();
            		break;
            	}
            }  
        });
	}
   
	@Override
	protected void onStart() {
		// Restarting from offset 0 means each return to this screen reloads from the first page,
		// not from the last offset reached.
		startLine = 0;
		list = (ListView) findViewById(android.R.id.list);
      	name = (TextView) findViewById(R.id.searchName);
      	
      	
		Intent intent=getIntent();
		username=intent.getStringExtra("username");
		suanfa=intent.getStringExtra("suanfa");
		quxia=intent.getStringExtra("quxia");
		nianyue=intent.getStringExtra("nianyue");
		admit=intent.getStringExtra("admit");
		page=intent.getStringExtra("page");

		// Binds an empty placeholder adapter first so the list is valid until the first handler
		// message replaces it with a SimpleAdapter.
		ArrayAdapter<String> myArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listItems);
		list.setAdapter(myArrayAdapter);
	    list.setOnItemClickListener(new listOnItemClick());
	    
	    list.setOnScrollListener(listvscrollListener());
	    // In test mode no network or database access happens, and getTest fills the list with
	    // fixed sample rows.
	    if(!((KintaiApplication) getApplication()).getTestFlg()){
			if(page.equals("3")){
	      		// Each branch creates a new list before loading, so records from an earlier visit
	      		// are not shown twice when paging appends with addAll.
	      		normalItems = new ArrayList<FundsList>();
	      		getAllNormal();
	      	}else if(page.equals("1")){
	      		trafficlist = new ArrayList<FundsList>();
	      		getAllTraffic();
	      	}else if(page.equals("2")){
	      		commutations = new ArrayList<FundsList>();
	      		getSeasonTicketInfo();
	      	}
	    }else{
	    	if(page.equals("3")){
	       		getTest();
	    	}else if(page.equals("1")){
	    		getTest();
	    	}else if(page.equals("2")){
	       		getTest();
	    	}
	    	
	    }
	      /****************获取广告***************/
	      if(page.equals("3")){
	    	  getAdFromService("P00312");
	      	}else if(page.equals("1")){
	      		getAdFromService("P00322");
	      	}else if(page.equals("2")){
	      		getAdFromService("P00332");
	      	}
		super.onStart();
	}

	/**
	 * Builds the parameter map with only the page id and hands the context, parameters and URL to
	 * AdCommon before calling getAdInfo. paramMap is built but never passed on.
	 */
	private void getAdFromService(String pageid){
	      AdCommon ad = new AdCommon();
	      Map<String, String> paramMap = new HashMap<String, String>();
	      Map<String, String> param = new HashMap<String, String>();
	      param.put("pageid", pageid);
		  ad.setContext(ResultActivity.this);
	      ad.setParam(param);
	      ad.setUrl("https://www.expense-service.example/ajaxUser/XRRunScriptFixUser.jsp");
	      ad.getAdInfo();	
	}
	
	private AbsListView.OnScrollListener listvscrollListener(){
		return new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState){
				// Only records the position when the end was reached and scrolling has fully
				// stopped. Because isLastRow is cleared here, the next stop records a position
				// only if the end is reached again.
				if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					stop_position = list.getFirstVisiblePosition();
					isLastRow = false;
                  }
			}
			@Override  
            public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {  
	              // True when the last adapter row is visible. For example, rows 15 to 19 on
	              // screen give 15 + 5 >= 20 for a total of 20.
	              if (firstVisibleItem + visibleItemCount >= totalItemCount)  
	              {  
	                  isLastRow = true;  
	              }  
	          } 
	  	};
	}	
	
	/**
	 * Shows a progress dialog on the UI thread, then does the network or database work on a new
	 * thread. Every result path posts a message whose handler branch cancels the dialog.
	 */
	private void getAllNormal(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.searching));
		progressDialog.show();
		
		Thread thread = new Thread(new Runnable() {
			public void run() {
				String allJson;
				JSONObject jsonTree;
				String Judge;

				// Uses the active network's availability to choose between the server request and
				// the local fallback.
				ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					try {
						// Sends the four filters plus the offset and page size. For example, the
						// third call sends offset "40" and size "20".
						allJson = HttpUtil.getConnectSearchNormal("https://www.expense-service.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20150417174846050", suanfa,quxia,nianyue,admit,String.valueOf(startLine),String.valueOf(oneTime), ResultActivity.this);	
						// A response containing the error code sends message 11 and leaves
						// startLine unchanged, so the same page is requested again on the next
						// try.
						if(allJson.contains(JsonTools.ERROR_CODE)){
							handler.sendEmptyMessage(11);	
						}else{
							// The offset advances before the body is parsed. If parsing then fails
							// with message 12, the next footer click asks for the following page.
							startLine=startLine +oneTime;
							jsonTree = new JSONObject(allJson);
							// The payload is the string under the "r" key. A value ending in
							// "logout();" sends message 5, which only closes the dialog.
							Judge = jsonTree.getString("r");
							String judge = Judge.trim();
							if(judge.endsWith("logout();")){
								handler.sendEmptyMessage(5);
							}else{
								// An empty page sends message 4. That shows the empty view if
								// nothing was loaded yet, or a toast if earlier pages exist, and
								// it removes the footer.
								if(JsonTools.conventSearchNormal(Judge).size()==0){
									handler.sendEmptyMessage(4);
								}else{
									// Appends the new page to the existing records; the handler
									// then rebuilds the whole list from normalItems.
									normalItems.addAll(JsonTools.conventSearchNormal(Judge));
									if (normalItems.size() != 0) handler.sendEmptyMessage(1);
									else handler.sendEmptyMessage(4);
								}							
							}
						}
					} catch (JSONException jsonE) {
						handler.sendEmptyMessage(12);
					} catch (Exception e) {
						handler.sendEmptyMessage(12);
					}
				}else{
					// The offline path replaces normalItems with every matching local row and
					// posts message 1. The following message 13 removes the footer and shows a
					// toast, since local results are not paged.
					loadnormal(suanfa, quxia, nianyue, admit);
		    		handler.sendEmptyMessage(13);
				}
			}
		});
		thread.start();
	}
	
	
	
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() { 
        @SuppressLint("HandlerLeak")
        @Override 
        public void handleMessage(Message msg) { 
                if (msg.what == 1) {
                	progressDialog.cancel();
                	// Rebuilds one map per record every time, so the adapter always reflects the
                	// full normalItems list, not only the latest page.
                	name.setText(getResources().getString(R.string.yibanjinfeistring)); 
            		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
            		for (int i=0;i< normalItems.size() ;i++ )  
            		{ 
            			HashMap<String, String> map = new HashMap<String, String>();  
            			map.put("id", "ID: " + normalItems.get(i).getFundslistID());             			
            			map.put("date", getResources().getString(R.string.shenqdate)+normalItems.get(i).getFundslistDate());
            			map.put("total", getResources().getString(R.string.heji)+normalItems.get(i).getFundslistCost());
            			String method=normalItems.get(i).getFundslistMethod();
            			// Payment method "0" shows the cash label, "1" the transfer label, and any
            			// other value an empty suffix. The equals check makes parseInt safe here.
            			if(method.equals("0")||method.equals("1")){
	            			if(Integer.parseInt(method)==0){
	            				method = getResources().getString(R.string.cash);
	            			}else{
	            				method = getResources().getString(R.string.transfer);
	            			}
            			}else{
            				method="";
            			}
            			map.put("method", getResources().getString(R.string.jingsuan)+method);
            			
            			String state = normalItems.get(i).getFundslistStatus();
            			// Approval status "0", "1" and any other value map to three different
            			// message strings, so an unknown or empty status gets the third label.
            			if (state.equals("0")) {
                     		state = getResources().getString(R.string.msg0039);
                     	}else if (state.equals("1")){
                     		state = getResources().getString(R.string.msg0196);
                     	}else{
                     		state = getResources().getString(R.string.msg0038);
                     	}
            			map.put("state", getResources().getString(R.string.chengrenzhuangtai)+state);
            			// Blank approval dates and names are written back into the record as "" so
            			// the row shows only the label, not "null".
            			if(StringUtil.isNullOrBlank(normalItems.get(i).getFundslistSyouninDate())){
                 			normalItems.get(i).setFundslistSyouninDate("");
                 		}
            			map.put("admitdate", getResources().getString(R.string.chenrenriqistring)+normalItems.get(i).getFundslistSyouninDate());
            			String cancel = StringUtil.changeNullToBlank(normalItems.get(i).getFundslistCancel());
            			// Cancel flag "0" or "1" selects one of two labels; a null flag becomes ""
            			// first and shows only the label.
            			if(cancel.equals("0")||cancel.equals("1")){
	            			if(Integer.parseInt(normalItems.get(i).getFundslistCancel()) == 0){
	            				cancel = getResources().getString(R.string.msg0128);
	            			}else{
	            				cancel = getResources().getString(R.string.msg0042);
	            			}
            			}else{
            				cancel = "";
            			}
            			map.put("cancel", getResources().getString(R.string.quxia)+cancel);
            			if(StringUtil.isNullOrBlank(normalItems.get(i).getFundslistCancelDate())){
                 			normalItems.get(i).setFundslistCancelDate("");
                 		}
            			map.put("canceldate", getResources().getString(R.string.quxiaoshenqinriqistring)+normalItems.get(i).getFundslistCancelDate());
            			if(StringUtil.isNullOrBlank(normalItems.get(i).getFundslistSyouninName())){
            				normalItems.get(i).setFundslistSyouninName("");
                		}
            			map.put("person", getResources().getString(R.string.chenrenzhestring)+normalItems.get(i).getFundslistSyouninName());
            			mylist.add(map); 
            		} 
            		// The key array and the view id array are matched by position, so both must
            		// keep the same order when a column is added.
            		SimpleAdapter mSchedule = new SimpleAdapter(ResultActivity.this,  
            				mylist,
            				R.layout.my_listitem, 
            				new String[] { "id", "date", "total","person","method","state","admitdate","cancel","canceldate"}, 
            				new int[] { R.id.id, R.id.date, R.id.total,R.id.person,R.id.method,R.id.state,R.id.admitdate,R.id.cancel,R.id.canceldate }); 
            		// A full last page suggests more may exist. For example, 40 records (two full
            		// pages of 20) add the footer, while 37 do not. The count check keeps it from
            		// being added twice.
            		if(normalItems.size() >0 && normalItems.size() % oneTime ==0){
                		if ( list.getFooterViewsCount()==0) {
                			list.addFooterView(footer);  
                		}
                	}
            		// Setting the adapter after adding the footer lets the footer appear with the
            		// new rows. setSelection then restores the row recorded by the scroll
            		// listener.
            		list.setAdapter(mSchedule); 
					list.setSelection(stop_position);	
                } else if(msg.what == 2){
                	progressDialog.cancel();
                	name.setText(getResources().getString(R.string.title_activity_trafic_detail)); 
            		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
            		for (int i=0;i< trafficlist.size() ;i++ )  
            		{ 
            			HashMap<String, String> map = new HashMap<String, String>();  
            			map.put("id", "ID: " + trafficlist.get(i).getFundslistID());
            			map.put("date", getResources().getString(R.string.shenqdate)+trafficlist.get(i).getFundslistDate());
            			String method=trafficlist.get(i).getFundslistMethod();
            			if(method.equals("0")||method.equals("1")){
	            			if(Integer.parseInt(method)==0){
	            				method = getResources().getString(R.string.cash);
	            			}else{
	            				method = getResources().getString(R.string.transfer);
	            			}
            			}else{
            				method="";
            			}
            			map.put("method", getResources().getString(R.string.jingsuan)+method);
            			map.put("total", getResources().getString(R.string.heji)+trafficlist.get(i).getFundslistCost());
            			String state = trafficlist.get(i).getFundslistStatus();
            			if (state.equals("0")) {
                     		state = getResources().getString(R.string.msg0039);
                     	}else if (state.equals("1")){
                     		state = getResources().getString(R.string.msg0196);
                     	}else{
                     		state = getResources().getString(R.string.msg0038);
                     	}
            			map.put("state", getResources().getString(R.string.chengrenzhuangtai)+state);
            			// Unlike the normal branch, traffic records wrap nullable fields with
            			// changeNullToBlank inline and do not modify the stored record.
            			map.put("person", getResources().getString(R.string.chenrenzhestring)+StringUtil.changeNullToBlank(trafficlist.get(i).getFundslistSyouninName()));
            			map.put("admitdate", getResources().getString(R.string.chenrenriqistring)+StringUtil.changeNullToBlank(trafficlist.get(i).getFundslistSyouninDate()));
            			String cancel = StringUtil.changeNullToBlank(trafficlist.get(i).getFundslistCancel());
            			// Cancel flag "0" and "1" pick the two labels, and anything else shows
            			// only the label.
            			if(cancel.equals("0")){
            				cancel = getResources().getString(R.string.msg0128);
            			}else if(cancel.equals("1")){
            				cancel = getResources().getString(R.string.msg0042);
            			}else{
            				cancel = "";
            			}
            			map.put("cancel", getResources().getString(R.string.quxia)+cancel);
            			
            			String canceldate=trafficlist.get(i).getFundslistCancelDate();
            			if(!StringUtil.isNullOrBlank(canceldate)){
            				canceldate = trafficlist.get(i).getFundslistCancelDate();
            			}else{
            				canceldate = "";
            			}
            			map.put("canceldate", getResources().getString(R.string.quxiaoshenqinriqistring)+canceldate);
            			
            			mylist.add(map); 
            		} 
            		SimpleAdapter mSchedule = new SimpleAdapter(ResultActivity.this,  
            				mylist,
            				R.layout.my_listitem, 
            				new String[] { "id", "date", "total","person","method","state","admitdate","cancel","canceldate"}, 
            				new int[] { R.id.id, R.id.date, R.id.total,R.id.person,R.id.method,R.id.state,R.id.admitdate,R.id.cancel,R.id.canceldate }); 
            		
            		if(trafficlist.size()>0&&trafficlist.size() % oneTime ==0){
                		if ( list.getFooterViewsCount()==0) {
                			list.addFooterView(footer);  
                		}
                	}
            		list.setAdapter(mSchedule); 
					list.setSelection(stop_position);	
                }else if(msg.what == 3){
                	progressDialog.cancel();
                	name.setText(getResources().getString(R.string.title_activity_comunne_detail)); 
            		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
            		for (int i=0;i< commutations.size() ;i++ )  
            		{ 
            			HashMap<String, String> map = new HashMap<String, String>();  
            			// Commutation rows also guard id, date and cost against null, because
            			// records from the local table may lack them.
            			map.put("id", "ID: " + StringUtil.changeNullToBlank(commutations.get(i).getFundslistID()));             			
            			map.put("date", getResources().getString(R.string.shenqdate)+StringUtil.changeNullToBlank(commutations.get(i).getFundslistDate()));
            			map.put("total", getResources().getString(R.string.heji)+StringUtil.changeNullToBlank(commutations.get(i).getFundslistCost()));
            			String method=commutations.get(i).getFundslistMethod();
            			if(method.equals("0")||method.equals("1")){
	            			if(Integer.parseInt(method)==0){
	            				method = getResources().getString(R.string.cash);
	            			}else{
	            				method = getResources().getString(R.string.transfer);
	            			}
            			}else{
            				method="";
            			}
            			map.put("method", getResources().getString(R.string.jingsuan)+method);
            			String state = commutations.get(i).getFundslistStatus();
            			// Records loaded offline by selectcomm carry status "", which falls to the
            			// third status label.
            			if (state.equals("0")) {
                     		state = getResources().getString(R.string.msg0039);
                     	}else if (state.equals("1")){
                     		state = getResources().getString(R.string.msg0196);
                     	}else{
                     		state = getResources().getString(R.string.msg0038);
                     	}
            			map.put("state", getResources().getString(R.string.chengrenzhuangtai)+state);
            			map.put("admitdate", getResources().getString(R.string.chenrenriqistring)+StringUtil.changeNullToBlank(commutations.get(i).getFundslistSyouninDate()));
            			String cancel = StringUtil.changeNullToBlank(commutations.get(i).getFundslistCancel());
            			if(cancel.equals("0")){
            				cancel = getResources().getString(R.string.msg0128);
            			}else if(cancel.equals("1")){
            				cancel = getResources().getString(R.string.msg0042);
            			}else{
            				cancel = "";
            			}
            			map.put("cancel", getResources().getString(R.string.quxia)+cancel);
            			map.put("canceldate", getResources().getString(R.string.quxiaoshenqinriqistring)+StringUtil.changeNullToBlank(commutations.get(i).getFundslistCancelDate()));
            			map.put("person", getResources().getString(R.string.chenrenzhestring)+StringUtil.changeNullToBlank(commutations.get(i).getFundslistSyouninName()));
            			mylist.add(map); 
            		} 
            		SimpleAdapter mSchedule = new SimpleAdapter(ResultActivity.this,  
            				mylist,
            				R.layout.my_listitem, 
            				new String[] { "id", "date", "total", "person","method","state","admitdate","cancel","canceldate"}, 
            				new int[] { R.id.id, R.id.date, R.id.total, R.id.person, R.id.method, R.id.state, R.id.admitdate,R.id.cancel,R.id.canceldate}); 
            		if(commutations.size()>0&&commutations.size() % oneTime ==0){
            			if ( list.getFooterViewsCount()==0) {
                			list.addFooterView(footer);  
                		}
            		}
            		list.setAdapter(mSchedule); 
					list.setSelection(stop_position);
                }else if(msg.what == 4){
                	progressDialog.cancel();
                	// Picks the title and list for the current page. An empty list gets an empty
                	// view from OtherTools, and a non-empty one gets a toast that nothing more was
                	// found.
                	if(page.equals("3")){
                		name.setText(getResources().getString(R.string.yibanjinfeistring));
                		if (normalItems.size() <= 0){
                   			OtherTools.addEmptyView(list,ResultActivity.this);
                       	}else{
                       		Toast.makeText(getApplicationContext(), R.string.msg0138, Toast.LENGTH_SHORT).show();
                       	}
                    }else if(page.equals("1")){
                    	name.setText(getResources().getString(R.string.title_activity_trafic_detail));
                		if (trafficlist.size() <= 0){
                   			OtherTools.addEmptyView(list,ResultActivity.this);
                   		}else{
                   			Toast.makeText(getApplicationContext(), R.string.msg0138, Toast.LENGTH_SHORT).show();
                   		}
                    }else if(page.equals("2")){
                    	name.setText(getResources().getString(R.string.title_activity_comunne_detail));
                   		if (commutations.size() <= 0){
                          	OtherTools.addEmptyView(list,ResultActivity.this);
                      	}else{
                      		Toast.makeText(getApplicationContext(), R.string.msg0138, Toast.LENGTH_SHORT).show();
                      	}
                    }
                	// Removing the footer stops further page requests until onStart reloads from
                	// the first page.
                	list.removeFooterView(footer);
                }else if(msg.what == 5){
                	progressDialog.cancel();
	    		} else if(msg.what == 14){
					progressDialog.cancel();
                	list.removeFooterView(footer);
        		}else if(msg.what == 13){
        			// Offline notice sent after a local fallback. It follows the render message
        			// the fallback already posted, so the rows are shown before the toast.
        			progressDialog.cancel();
                    list.removeFooterView(footer);
                    Toast.makeText(getApplicationContext(), R.string.msg0134, Toast.LENGTH_SHORT).show();
        		}else if(msg.what== 12){
        			progressDialog.cancel();
        			Toast.makeText(getApplicationContext(), R.string.msg0137, Toast.LENGTH_SHORT).show();
        		}else if(msg.what== 11){
        			progressDialog.cancel();
        			Toast.makeText(getApplicationContext(), R.string.msg0189, Toast.LENGTH_SHORT).show();
        		}
    	}
	
	};
	
	/**
	 * Passes the tapped record itself to the detail screen under "fundslist". The row index i is
	 * used directly as an index into the list for the current page.
	 */
	private class listOnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int i, long arg3) {		
			if(!((KintaiApplication) getApplication()).getTestFlg()){
				if(page.equals("3")){		
					Intent intent=new Intent();
	    	      	intent.setClass(ResultActivity.this,NormalDetailActivity.class);
	    	      	Bundle bundle = new Bundle();
	    	      	bundle.putSerializable("fundslist", normalItems.get(i));
	    	      	intent.putExtras(bundle);
	    	      	startActivity(intent);
	    		}else if(page.equals("1")){	
	    			Intent intent=new Intent();
		   	      	intent.setClass(ResultActivity.this,TrafficDetailActivity.class);
		   	      	Bundle bundle = new Bundle();
		   	      	bundle.putSerializable("fundslist", trafficlist.get(i));
		   	      	intent.putExtras(bundle);
		   	      	startActivity(intent);
	    		}else if(page.equals("2")){	
	    			Intent intent=new Intent();
		   	      	intent.setClass(ResultActivity.this,CommutationDetailActivity.class);
		   	      	Bundle bundle = new Bundle();
		   	      	bundle.putSerializable("fundslist", commutations.get(i));
		   	      	intent.putExtras(bundle);
		   	      	// The commutation screen also gets the row index as a string under "position".
		   	      	String po = String.valueOf(i);
		   	      	intent.putExtra("position", po);
		   	      	
		   	      	startActivity(intent);
	    		}
			}else{
				// In test mode no record is passed. The commutation screen gets a "search" extra
				// instead.
				if(page.equals("3")){	
					Intent intent=new Intent();
	    	      	intent.setClass(ResultActivity.this,NormalDetailActivity.class);
	    	      	startActivity(intent);
	    		}else if(page.equals("1")){	
	    			Intent intent=new Intent();
		   	      	intent.setClass(ResultActivity.this,TrafficDetailActivity.class);
		   	      	startActivity(intent);
	    		}else if(page.equals("2")){	
	    			Intent intent=new Intent();
		   	      	intent.setClass(ResultActivity.this,CommutationDetailActivity.class);
		   	      	intent.putExtra("search", "search");
		   	      	startActivity(intent);
	    		}
			}
		}
	}

	
	/**
	 * Offline query for normal records of the signed-in user. It builds the WHERE clause and its
	 * argument list in the same order so each "?" matches its value. For example, suanfa "0",
	 * quxia "2", admit "1" and an empty nianyue give "USER_ID=? AND SEISAN_HOUHU = ? AND
	 * SYOUNIN_STATE = ?" with arguments [user id, "0", "1"].
	 */
	private void loadnormal(String suanfa,String quxia,String nianyue, String admit){
		MyDBHelper mydb = null;
      	Cursor cur = null;
      	try{
            mydb = MyDBHelper.getMyDBHelper(this);
      		String table=PhoneTableCreate.NORMALTABLE;
			String userid=UserTools.getUserID(ResultActivity.this);
			StringBuffer sql=new StringBuffer(" USER_ID=?");
			
			List<String> arrlist=new ArrayList<String>();
			arrlist.add(userid);
			if(!suanfa.equals("2")){
				sql.append(" AND SEISAN_HOUHU = ? ");
				arrlist.add(suanfa);
			}
			if(!quxia.equals("2")){
				sql.append(" AND CANCEL_FLG = ? ");
	      	 	arrlist.add(quxia);
	      	}
			if(!admit.equals("2")){
				sql.append(" AND SYOUNIN_STATE = ? ");
	      	 	arrlist.add(admit);
	      	}
			// A non-empty nianyue matches application dates that start with it, through a LIKE
			// pattern ending in "%".
			if(nianyue!= null && !nianyue.equals("")){
				sql.append(" AND SHINSEI_DATE LIKE ? ");
				arrlist.add(nianyue+"%");
			}
            String[] selectionArgs = new String[arrlist.size()];
            if(arrlist != null && arrlist.size() > 0){
            	for(int i = 0; i < arrlist.size(); i++){
            		selectionArgs[i] = arrlist.get(i);
            	}
            }
            
			cur=mydb.queryselect(table, null, sql.toString(), selectionArgs, "KEIHI_ID", null, "ID DESC",null);
			// Replaces normalItems rather than appending, so the offline list holds only local
			// rows.
			normalItems = new ArrayList<FundsList>();
			if (cur.moveToFirst()) {
		        do {
		        	String ids= cur.getString(cur.getColumnIndex("ID"));
		        	String shinseiKeiID=cur.getString(cur.getColumnIndex("KEIHI_ID"));
		        	String shinseiDate =cur.getString(cur.getColumnIndex("SHINSEI_DATE"));
		        	String shinseiUserId=cur.getString(cur.getColumnIndex("USER_ID"));
		        	String method =cur.getString(cur.getColumnIndex("SEISAN_HOUHU"));
		        	String total=cur.getString(cur.getColumnIndex("GOKEI_KINGAKU"));
		        	String cancel=cur.getString(cur.getColumnIndex("CANCEL_FLG"));
		        	// Cancel date, approver, status and approval date are not read from the local
		        	// table and are set to "". Status "" therefore shows the third status label in
		        	// the handler.
		        	String cancelDate="";
		        	
		        	String chengrenId = "";
		        	String chengrenState = "";
		        	String chengrenDate = "";
		        	String biko =cur.getString(cur.getColumnIndex("BIKO"));
		        	FundsList normal = new FundsList();
		        	normal.setFundslistID(shinseiKeiID);
		        	normal.setFundslistDate(shinseiDate);
		        	normal.setFundslistMethod(method);
		        	normal.setFundslistBiko(biko);
		        	normal.setFundslistCost(total);
		        	normal.setFundslistCancel(cancel);
		        	normal.setFundslistCancelDate(cancelDate);
		        	normal.setFundslistSyouninID(chengrenId);
		        	normal.setFundslistStatus(chengrenState);
		        	normal.setFundslistSyouninDate(chengrenDate);
		        	normalItems.add(normal);
		        }while (cur.moveToNext());
		   }
	       // Sent even when no row matched, so message 1 renders an empty list in that case.
	       handler.sendEmptyMessage(1);
	       cur.close();
		}catch(Exception e){
			e.printStackTrace();
			handler.sendEmptyMessage(12);
		}finally{
			mydb.close();
		}
	}	
	
	
	
	
	
	/**
	 * Same flow as getAllNormal for traffic records, but it uses NetUtils for the connectivity
	 * check and posts message 2 for rendering.
	 */
	private void getAllTraffic(){
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.searching));
		progressDialog.show();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String allJson;
				JSONObject jsonTree;
				String Judge;
				if(!NetUtils.isNetworkConnected(ResultActivity.this.getApplicationContext())){
					selecttraffic(suanfa,quxia,nianyue,admit);
	    			handler.sendEmptyMessage(13);
				}else{
					try {
						allJson = HttpUtil.getConnectTrafficInfo("https://www.expense-service.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20150420190544119", suanfa,quxia,nianyue,admit,String.valueOf(startLine),String.valueOf(oneTime), ResultActivity.this);
						if(allJson.contains(JsonTools.ERROR_CODE)){
							handler.sendEmptyMessage(11);	
						}else{
							startLine=startLine +oneTime;
							jsonTree = new JSONObject(allJson);
							Judge = jsonTree.getString("r");
							// Here the logout check needs the trimmed payload to equal "logout();"
							// exactly.
							if(Judge.trim().toString().equals("logout();")){
								handler.sendEmptyMessage(5);
							}else{
								if(JsonTools.conventTrafficInfo(Judge).size() == 0){
				                	handler.sendEmptyMessage(4);
				                }else{
				                	// A non-empty page is appended and rendered without a second
				                	// size check.
				                	trafficlist.addAll(JsonTools.conventTrafficInfo(Judge));
				                	handler.sendEmptyMessage(2);
				                } 			               
							}
						}
					} catch (JSONException e) {
						handler.sendEmptyMessage(12);
					} catch (Exception e) {
						handler.sendEmptyMessage(12);
			        }	
				}
				
				
			}
		});
		thread.start();
	}
	
	
	
	/**
	 * Offline query for traffic records, built like loadnormal's. The admit condition is appended
	 * after the date condition, and its argument is added in that same order.
	 */
	private void selecttraffic(String suanfa,String quxia,String nianyue, String admit){
		
		MyDBHelper mydb = null;
		Cursor cur=null;
		try{
			String table=PhoneTableCreate.TRAFFICTABLE;
			mydb = MyDBHelper.getMyDBHelper(ResultActivity.this);
			List<String> arrlist=new ArrayList<String>();
			String userid=UserTools.getUserID(getApplicationContext());
			StringBuffer sqlStr = new StringBuffer(" USER_ID=? ");
			arrlist.add(userid);
			if(!suanfa.equals("2")){
				sqlStr.append(" AND SEISAN_HOUHU=? ");
	      		arrlist.add(suanfa);
			}
			if(!quxia.equals("2")){
				sqlStr.append(" AND CANCEL_FLG=? ");
				arrlist.add(quxia);
	    	} 				
			if(nianyue!=null&&!nianyue.equals("")){
				sqlStr.append(" AND SHINSEI_DATE like ?");
				arrlist.add(nianyue+"%");
			}
			if(!admit.equals("2")){
				// Written without a leading space. It still joins correctly only because every
				// earlier fragment ends with a space.
				sqlStr.append("AND SYOUNIN_STATE=? ");
      			arrlist.add(admit);
			}
			String[] selectionArgs = new String[arrlist.size()];
			for(int i = 0; i < arrlist.size(); i++){
				selectionArgs[i] = arrlist.get(i);
			}		
			cur=mydb.queryselect(table, null, sqlStr.toString(), selectionArgs, "KEIHI_ID", null, "ID DESC", null);
			trafficlist = new ArrayList<FundsList>();

			// moveToNext on a new cursor starts at the first row, so this loop reads every row.
			// The record id comes from KEIHI_ID, not ID.
			while(cur.moveToNext()){
		    	String ids= cur.getString(cur.getColumnIndex("KEIHI_ID"));
		    	String shinseiDATE =cur.getString(cur.getColumnIndex("SHINSEI_DATE"));
		    	String denpyouNo=cur.getString(cur.getColumnIndex("DENPYOU_NO"));
		    	String shenqingzid=cur.getString(cur.getColumnIndex("USER_ID"));
		    	String fuhouhu=cur.getString(cur.getColumnIndex("SEISAN_HOUHU"));
		    	String gokeiKingaku=cur.getString(cur.getColumnIndex("GOKEI_KINGAKU"));
		    	String quxiao=cur.getString(cur.getColumnIndex("CANCEL_FLG"));	    	
		    	String quxiaoDate=cur.getString(cur.getColumnIndex("CANCEL_DATE"));

		    	String chengid = "";
		    	String chengstat = "";
		    	String chengrenDate = "";
		    	FundsList trafficDetail = new FundsList();		    	
		    	trafficDetail.setFundslistID(ids);
		    	trafficDetail.setFundslistDate(shinseiDATE);
		    	trafficDetail.setFundslistDenpyouNo(denpyouNo);
		    	trafficDetail.setFundslistShinseiUserID(shenqingzid);
		    	trafficDetail.setFundslistMethod(fuhouhu);
		    	trafficDetail.setFundslistCost(gokeiKingaku);
		    	trafficDetail.setFundslistCancel(quxiao);
		    	trafficDetail.setFundslistCancelDate(quxiaoDate);
		    	trafficDetail.setFundslistSyouninID(chengid);
		    	trafficDetail.setFundslistStatus(chengstat);
		    	trafficDetail.setFundslistSyouninDate(chengrenDate);
		    	trafficlist.add(trafficDetail);
			}
			cur.close();
			handler.sendEmptyMessage(2);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			mydb.close();
		}
	}
			
	
	
	
	/**
	 * Same flow as getAllNormal for commutation records. It posts message 3 for rendering and uses
	 * selectcomm when offline.
	 */
	private void getSeasonTicketInfo(){
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.searching));
		progressDialog.show();
		
		Thread thread = new Thread(new Runnable() {
			public void run() {
				String allJson;
				JSONObject jsonTree;
				String Judge;
				ConnectivityManager cManager = (ConnectivityManager) (ResultActivity.this).getSystemService((Context.CONNECTIVITY_SERVICE));
    			NetworkInfo info = cManager.getActiveNetworkInfo();
    			if (info != null && info.isAvailable()) {
    				try {
						// Requests commutation data through the same HttpUtil call as traffic,
						// with a different script id in the URL.
						allJson = HttpUtil.getConnectTrafficInfo("https://www.expense-service.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20150420103810192", suanfa,quxia,nianyue,admit,String.valueOf(startLine),String.valueOf(oneTime), ResultActivity.this);
                		if(allJson.contains(JsonTools.ERROR_CODE)){
							handler.sendEmptyMessage(11);	
						}else{
							startLine=startLine +oneTime;
							jsonTree = new JSONObject(allJson);

							Judge = jsonTree.getString("r");
							if(Judge.trim().toString().equals("logout();")){
								handler.sendEmptyMessage(5);
							}else{
								if(JsonTools.convent2SeasonTicketInfo(Judge).size() == 0){
				                	handler.sendEmptyMessage(4);
				                }else{	
				                	// Appends to the static commutations list, which onStart
				                	// recreated for page "2".
				                	commutations.addAll(JsonTools.convent2SeasonTicketInfo(Judge));
									if(commutations.size() != 0) handler.sendEmptyMessage(3);
									else handler.sendEmptyMessage(4);
				                } 	
							}
						}
					} catch (JSONException e) {
						handler.sendEmptyMessage(12);
					} catch (Exception e) {
						handler.sendEmptyMessage(12);
					}
    			}else{
    				selectcomm(suanfa,quxia,nianyue,admit);
		    		handler.sendEmptyMessage(13);
    			}
			}
		});
		thread.start();
	}
		
		
	/**
	 * Offline query for commutation records. It filters by KEIHI_DATE instead of SHINSEI_DATE and
	 * passes no grouping column.
	 */
	private void selectcomm(String suanfa,String quxia,String nianyue, String admit){
		MyDBHelper mydb = null;
		Cursor cur = null;
		try{
			String table=PhoneTableCreate.COMMUTATIONTABLE;
			mydb = MyDBHelper.getMyDBHelper(ResultActivity.this);
			String userid=UserTools.getUserID(ResultActivity.this);
			StringBuffer sqlStr = new StringBuffer("USER_ID=?");
			// This local list shadows the ListView field of the same name inside this method.
			List<String> list = new ArrayList<>();
			list.add(userid);
			if(!suanfa.equals("2")){
				sqlStr.append(" AND SEISAN_HOUHU=? ");
             	list.add(suanfa);
			}
			if(!quxia.equals("2")){
				sqlStr.append(" AND CANCEL_FLG=? ");
				list.add(quxia);
        	} 	
			if(nianyue != null && !nianyue.equals("")){
				sqlStr.append(" AND KEIHI_DATE LIKE ? ");
				list.add(nianyue+"%");
			}
			if(!admit.equals("2")){
				sqlStr.append(" AND SYOUNIN_STATE=? ");
            	list.add(admit);
			}
			String[] selectionArgs = new String[list.size()];
			for(int i = 0; i < list.size(); i++){
				selectionArgs[i] = list.get(i);
			}
			
			cur=mydb.queryselect(table, null, sqlStr.toString(), selectionArgs, null, null, "ID DESC",null);
			commutations = new ArrayList<FundsList>();
			while(cur.moveToNext()){
				FundsList seasonTicketInfo = new FundsList();
    			// Copies the route, period and attachment columns too, because the commutation
    			// detail screen receives this whole record.
    			seasonTicketInfo.setFundslistID(StringUtil.changeNullToBlank(cur.getString(cur.getColumnIndex("ID"))));
    			seasonTicketInfo.setFundslistDate(StringUtil.changeNullToBlank(cur.getString(cur.getColumnIndex("KEIHI_DATE"))));
    			seasonTicketInfo.setFundslistCost(cur.getString(cur.getColumnIndex("GOKEI_KINGAKU")));
    			seasonTicketInfo.setFundslistMethod(cur.getString(cur.getColumnIndex("SEISAN_HOUHU")));
    			seasonTicketInfo.setFundslistShuppatuchi(cur.getString(cur.getColumnIndex("SHUPPATUCHI")));
    			seasonTicketInfo.setFundslistMokuhYochi(cur.getString(cur.getColumnIndex("MOKUHYOCHI")));
    			seasonTicketInfo.setFundslistKeiyu(cur.getString(cur.getColumnIndex("KEIYU")));
    			seasonTicketInfo.setFundslistBiko(cur.getString(cur.getColumnIndex("BIKO")));
    			seasonTicketInfo.setFundslistDenpyouNo(cur.getString(cur.getColumnIndex("DENPYOU_NO")));
    			seasonTicketInfo.setFundslistTuukinkikan(cur.getString(cur.getColumnIndex("TK_TUUKINKIKAN")));
    			seasonTicketInfo.setFundslistStartDate(cur.getString(cur.getColumnIndex("TK_STARTDATE")));
    			seasonTicketInfo.setFundslistEndDate(cur.getString(cur.getColumnIndex("TK_ENDDATE")));
    			// Status, approval date and approver are not read from the local table and are set
    			// to "".
    			seasonTicketInfo.setFundslistStatus("");
    			seasonTicketInfo.setFundslistSyouninDate("");
    			seasonTicketInfo.setFundslistCancel(cur.getString(cur.getColumnIndex("CANCEL_FLG")));
    			seasonTicketInfo.setFundslistCancelDate(cur.getString(cur.getColumnIndex("CANCEL_DATE")));
    			seasonTicketInfo.setFundslistTenpuFileID(cur.getString(cur.getColumnIndex("TENPU_FILE_ID")));
    			seasonTicketInfo.setFundslistSyouninID("");
    			commutations.add(seasonTicketInfo);				
				
			}
			cur.close();
			handler.sendEmptyMessage(3);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			mydb.close();
			if(cur != null){
				cur.close();
			}
		}
	}

	
	

	/**
	 * Fills the list with two fixed sample rows, ids "00001" and "00002", using the same keys and
	 * layout as the real rows. It runs on the UI thread because it touches views directly.
	 */
	private void getTest(){
		if(page.equals("3")){
      		name.setText(getResources().getString(R.string.yibanjinfeistring));
      	}else if(page.equals("1")){
      		name.setText(getResources().getString(R.string.title_activity_trafic_detail));
      	}else if(page.equals("2")){
      		name.setText(getResources().getString(R.string.title_activity_comunne_detail));
      	}
		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();

		for (int i=0;i< 2 ;i++ )  
		{ 
			HashMap<String, String> map = new HashMap<String, String>();  
			map.put("id", "ID: " + "0000"+(i+1));
			map.put("date", "申請日： 2015/02/05");
			map.put("total", "合計金額： 55555");
			map.put("method", "精算方法： test");
			map.put("state", "状態：test");
			map.put("admitdate", "承認日：2015/02/05");
			map.put("cancel", "取下げ：test");
			map.put("canceldate", "取下げ日：2015/02/05");
			map.put("person", "承認者：test");
			mylist.add(map); 
		} 
		SimpleAdapter mSchedule = new SimpleAdapter(this,  
				mylist,
				R.layout.my_listitem, 
				new String[] { "id", "date", "total", "person","method","state","admitdate","cancel","canceldate"}, 
				new int[] { R.id.id, R.id.date, R.id.total, R.id.person, R.id.method, R.id.state, R.id.admitdate,R.id.cancel,R.id.canceldate}); 
		list.setAdapter(mSchedule); 
	}	
	
}
