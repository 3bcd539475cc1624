/*
 * Provides a screen for creating or editing a deploy record made of an ID, a name and a list of IP
 * addresses. onCreate reads intent extras to pick one of three modes: new, editing an existing ID,
 * or opened from a member screen. Background threads fetch a suggested ID, fetch the IP list or
 * save the record, and each reports back by sending a numbered message to one of three Handlers,
 * which update the views on the main thread. Fields such as updatedeployID, fromMember,
 * autoDeployID, serviceErrMsg and ipData are shared between those threads, the handlers and the
 * list adapter.
 */
package com.zalvevan.android.furinsta.manageractivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvevan.android.core.util.service.NetUtils;
import com.zalvevan.android.dialogzd.CustAlertView;
import com.zalvevan.android.furinsta.bean.Deploy;
import com.zalvevan.android.furinsta.tools.DialogUtil;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.LogOutDlog;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.android.furinsta.tools.UserTools;
import com.zalvevan.ikintai.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class DeployActivity extends Activity {
	
	LinearLayout lldeployfill;
	TextView bushsearchBtn, tvdeployaddsearch, tvdeployaddsave, tvdeploytitle; 
	EditText etdeployid, etdeployname;
	TextView  tvdeployidnote, tvdeploynamenote;
	
	LinearLayout lldeployip;
	Button btnipadd;
	private ListView iplistView;
	
	/**
	 * updatedeployID is non-blank only when an existing record is being edited; that one test
	 * picks the onStart layout, the save flag, update versus insert in the cache, and what the
	 * back key does.
	 */
	String updatedeployID,updatedeployName;
    /**
     * Set from the "frommember" extra; when true, leaving the screen returns RESULT_OK to the
     * caller, and a successful new save also returns the member's deploy ID.
     */
    boolean fromMember = false;
    String fromMemberDeployID;
	
	private MyAdapter adapter;
	
	/**
	 * Backing list for the IP rows: each row's EditText writes its text back into the matching
	 * element, and on save the elements are joined with commas.
	 */
	public List<Deploy> ipData;
	
	ProgressDialog progressDialog;
	
	/**
	 * Written by a worker thread just before it sends code 10, then read by the handler on the
	 * main thread to show the server's own error text.
	 */
	String serviceErrMsg;
	
	/**
	 * Server-suggested ID; after a successful new save it is compared with the ID field to decide
	 * whether a fresh suggestion is needed.
	 */
	String autoDeployID;
	
	MySQLiteOpenHelper myOpenHelper = null;
	
	String autoSameID = "D000";
	
	/**
	 * Reply codes from the IP-list fetch: 0 carries the fetched list in msg.obj, 10 shows
	 * serviceErrMsg, 12 covers an empty or unrecognised response or an exception, and 13 is sent
	 * when there is no network.
	 */
	Handler iphHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				// The list is appended here on the main thread, so the worker thread never touches
				// ipData itself.
				ipData.addAll((List<Deploy>) msg.obj);
				adapter = new MyAdapter(DeployActivity.this);
				iplistView.setAdapter(adapter);
				break;
			case 10:
				Toast.makeText(getApplicationContext(), serviceErrMsg, Toast.LENGTH_SHORT).show();
				break;
			case 12:
			    Toast.makeText(getApplicationContext(),
			    		getResources().getString(R.string.msg0137), Toast.LENGTH_SHORT).show();
				break;
			case 13:
				Toast.makeText(getApplicationContext(),
				    		getResources().getString(R.string.msg0134), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Only code 0 is acted on: it copies autoDeployID into the ID field, with null shown as blank.
	 */
	Handler deployIDHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				etdeployid.setText(StringUtil.changeNullToBlank(autoDeployID));
				break;
			}
		}
	};
	
	/**
	 * Reply codes from the save thread; the progress dialog opened by the save button is cancelled
	 * first so it closes whatever the outcome.
	 */
	Handler deploHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(progressDialog!=null){
				progressDialog.cancel();
			}
			switch(msg.what){
			case 0:
				// The local cache is written before any dialog, so it already reflects the saved
				// values when the user returns to another screen.
				updateDeployCache();
				// Further steps run only for a new record; an edit save stops after the cache
				// update.
				if(StringUtil.isNullOrBlank(updatedeployID)){
					if(fromMember){
			    		DialogUtil.showMsgDailogListener(DeployActivity.this, 
			    				getResources().getString(R.string.msg0066), new DialogInterface.OnClickListener(){
			    			public void onClick(DialogInterface dialog, int which) {
			        			Intent intent= new Intent();
			        			// Returns the member's deploy ID so the calling screen can go on
			        			// with it once the dialog is dismissed.
			        			intent.putExtra("memberdeployid", fromMemberDeployID); 
			        			intent.putExtra("gotomember", true);
			        			setResult(RESULT_OK,intent);
			        			finish();	
			    			}
			    		});
			    	}else{
			    		DialogUtil.showMsgDailogTwo(DeployActivity.this,getResources().getString(R.string.msg0066));
			    		// If the user kept the suggested ID, it is now taken, so a new one is
			    		// requested; a typed ID is cleared instead, and the name is cleared too,
			    		// leaving the form ready for another entry.
			    		if(StringUtil.changeNullToBlank(etdeployid.getText()).equals(autoDeployID)){
							deployidNetWork();
						}else{
							etdeployid.setText("");
						}
						etdeployname.setText("");
			    	}
				}				
				break;
			// Code 1 means the server gave a returnVal other than "1" or "IDRepeat".
			case 1:
			    DialogUtil.showMsgDailogTwo(DeployActivity.this, getResources().getString(R.string.msg0120));
				break;
			// Code 9 means the server answered "IDRepeat" for the ID sent.
			case 9:
			    DialogUtil.showMsgDailogTwo(DeployActivity.this, getResources().getString(R.string.msg0272));
		    break;
			case 10:
				DialogUtil.showMsgDailogTwo(DeployActivity.this, serviceErrMsg);
				break;
			case 12:
			    DialogUtil.showMsgDailogTwo(DeployActivity.this, getResources().getString(R.string.msg0137));
				break;
			case 13:
				DialogUtil.showMsgDailogTwo(DeployActivity.this, getResources().getString(R.string.msg0134));
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_deploy);
		
		lldeployfill = (LinearLayout)findViewById(R.id.ll_deploy_fill);
		
		bushsearchBtn = (TextView)findViewById(R.id.tv_deploy_search);
		tvdeployaddsearch = (TextView)findViewById(R.id.tv_deploy_search);   
		tvdeploytitle = (TextView)findViewById(R.id.tv_deploy_title);
		tvdeployaddsave = (TextView)findViewById(R.id.tv_deploy_save);
		
		etdeployid = (EditText)findViewById(R.id.et_deploy_id);
		tvdeployidnote = (TextView)findViewById(R.id.tv_deploy_id_note);
		etdeployname = (EditText)findViewById(R.id.et_deploy_name);
		tvdeploynamenote = (TextView)findViewById(R.id.tv_deploy_name_note);
		
		lldeployip = (LinearLayout)findViewById(R.id.ll_deploy_ip);   
		btnipadd = (Button)findViewById(R.id.btn_deploy_ip_add);
		// ipData must exist before the adapter is attached, because getCount reads ipData.size().
		ipData = new ArrayList<Deploy>();
		iplistView = (ListView)findViewById(R.id.lv_deploy_ip);
		adapter = new MyAdapter(this);
		iplistView.setAdapter(adapter);
		
		btnipadd.setOnClickListener(getIpAddListener());
		
		tvdeployaddsave.setOnClickListener(getDeploySaveListener());
		
		etdeployid.setOnFocusChangeListener(getDeployFCListener());
		etdeployname.setOnFocusChangeListener(getDeployFCListener());
		
		Intent intent = getIntent();
		updatedeployID = intent.getStringExtra("deployid");
		updatedeployName = intent.getStringExtra("deployname");
		fromMember = intent.getBooleanExtra("frommember", false);
		fromMemberDeployID = intent.getStringExtra("memberdeployid");

		// A suggested ID is requested when there is no ID to edit, and also whenever the screen is
		// opened from a member screen.
		if(StringUtil.isNullOrBlank(updatedeployID)||fromMember){
			deployidNetWork();
		}
		// An existing entry is filled and its IPs fetched once, so edits survive a return to the screen.
		if(!StringUtil.isNullOrBlank(updatedeployID)){
			etdeployid.setText(StringUtil.changeNullToBlank(updatedeployID));
			etdeployname.setText(StringUtil.changeNullToBlank(updatedeployName));
			isNetWork();
		}
		
		// Must be assigned before showtutorialstep, which reads myOpenHelper.
		myOpenHelper=MySQLiteOpenHelper.getMySQLiteOpenHelper(this);

		showtutorialstep();
	}
	
	/**
	 * Runs on every start, not just the first, and sets the header for the mode: editing locks the
	 * ID field because it is the key sent to the server, while the other two modes hide the IP
	 * section.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		if(!StringUtil.isNullOrBlank(updatedeployID)){
			bushsearchBtn.setVisibility(View.GONE);
			tvdeployaddsearch.setText(getResources().getString(R.string.comeback));
			tvdeploytitle.setText(getResources().getString(R.string.updatedeploytitle)); 
			etdeployid.setEnabled(false);
		}else if(fromMember){
			bushsearchBtn.setVisibility(View.GONE);
			tvdeployaddsearch.setText(getResources().getString(R.string.comeback)); 
			lldeployip.setVisibility(View.GONE);
		}
		else{
			// Only in plain new mode does the search button open DeploySearchResultActivity.
			bushsearchBtn.setOnClickListener(getDeploySearchListener());
			lldeployip.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up the tutorial flag for screen "7", step "Step2" and the current user; 0 means the
	 * step is still to be shown.
	 */
	public void showtutorialstep(){
		int tutorialvalue = myOpenHelper.gettutorialisorno("7", UserTools.getUserID(this), "Step2");
			
			if(tutorialvalue==0){
				ViewTreeObserver vto2 = getWindow().getDecorView().getViewTreeObserver();
				// Waits for the first layout pass so the dialog opens over a laid-out window, and
				// removes itself at once so it fires only one time.
				vto2.addOnGlobalLayoutListener(new OnGlobalLayoutListener(){
					public void onGlobalLayout(){
						getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
						CustAlertView custAlertView = new CustAlertView(DeployActivity.this,7,"Step2");   
						custAlertView.testDialog2();
					}
				});
			}
	}
	
	/**
	 * One listener serves both fields: validation runs when a field loses focus, and the field is
	 * told apart by comparing view IDs.
	 */
	private OnFocusChangeListener getDeployFCListener(){
		return new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					if(v.getId()==etdeployid.getId()){
						deployidCheckAtPhone();
					}else if(v.getId()==etdeployname.getId()){
						deployNameCheckAtPhone();
					}
				}
			}
		};
	}
	/**
	 * Checks in order: not blank, starts with a letter, at most 10 characters; each failure writes
	 * a note under the field and returns false, and success clears the note.
	 */
	private boolean deployidCheckAtPhone(){
		if(StringUtil.isNullOrBlank(etdeployid.getText())){
    		tvdeployidnote.setText(getResources().getString(R.string.msg0303));
    		return false;
    	}else if(!StringUtil.isStartLetter(etdeployid.getText().toString())){
    		tvdeployidnote.setText(getResources().getString(R.string.msg0315));
    		return false;
    	}else if(etdeployid.getText().toString().length()>10){
    		// Over-long input is cut to its first 10 characters and still reported as a failure,
    		// e.g. "A123456789XY" (12 chars) becomes "A123456789" with the note shown.
    		etdeployid.setText(etdeployid.getText().toString().substring(0, 10));
    		tvdeployidnote.setText(getResources().getString(R.string.msg0304));
    		return false;
    	}else{
    		tvdeployidnote.setText("");
    	}
		return true;
	}
	/**
	 * Checks in order: not blank, at most 30 characters (longer input is cut to 30 and fails),
	 * then StringUtil.isDoubleByteString.
	 */
	private boolean deployNameCheckAtPhone(){
		if(StringUtil.isNullOrBlank(etdeployname.getText())){
    		tvdeploynamenote.setText(getResources().getString(R.string.msg0305));
    		return false;
    	}else if(etdeployname.getText().toString().length()>30){
    		etdeployname.setText(etdeployname.getText().toString().substring(0, 30));
    		tvdeploynamenote.setText(getResources().getString(R.string.msg0306));
    		return false;
    	}else if(!StringUtil.isDoubleByteString(etdeployname.getText().toString())){
    		tvdeploynamenote.setText(getResources().getString(R.string.msg0317));
    		return false;
    	}else{
    		tvdeploynamenote.setText("");
    	}
		return true;
	}
	/**
	 * Walks the rows in order and stops at the first blank or invalid address; an empty list
	 * passes.
	 */
	private boolean deployIPCheckAtPhone(){
		if(ipData!=null&&ipData.size()>0){
			for(int i=0; i<ipData.size();i++){
				if(StringUtil.isNullOrBlank(ipData.get(i).getDeployIp())){
		    		// The "xx" in the message becomes the 1-based row number, e.g. a blank third
		    		// row (index 2) gives "3", matching the number shown on that row.
		    		DialogUtil.showMsgDailogTwo(this,getResources().getString(R.string.msg0302)
		    				.replace("xx", String.valueOf(i+1)));
		    		return false;
		    	}else if(!StringUtil.isIP(ipData.get(i).getDeployIp())){
		    		DialogUtil.showMsgDailogTwo(this,getResources().getString(R.string.msg0326)
		    				.replace("xx", String.valueOf(i+1)));
		    		return false;
		    	}
			}
		}
		return true;
	}
	
	private OnClickListener getIpAddListener(){
		return new OnClickListener() {
			public void onClick(View v) {
				// A new row is added only when every existing row holds a valid address, so there
				// is never more than one unfilled row.
				if(deployIPCheckAtPhone()){
					addData();
				}
			}
		};
	}
	
	private OnClickListener getDeploySearchListener(){
		return new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DeployActivity.this, DeploySearchResultActivity.class);
    			startActivity(intent);
			}
		};
	}
	
	private OnClickListener getdsbackListener(){
		return new OnClickListener() {
			public void onClick(View v) {
				// When opened from a member screen, an empty RESULT_OK intent is returned before
				// the screen closes.
				if(fromMember){
					Intent intent= new Intent();
	    			setResult(RESULT_OK,intent);
				}
    			finish();
			}
		};
	}
	
	private OnClickListener getDeploySaveListener(){
		return new OnClickListener() {
			public void onClick(View v) {
				// The && chain stops at the first failed check, so a bad ID leaves the name and IP
				// notes unchanged until the ID passes.
				if(deployidCheckAtPhone()&&deployNameCheckAtPhone()&&deployIPCheckAtPhone()){
					if(NetUtils.isNetworkConnected(getApplicationContext())){
				    	// The dialog is shown before the thread starts; deploHandler cancels it
				    	// when any reply code arrives.
				    	progressDialog = new ProgressDialog(DeployActivity.this);
				    	progressDialog.setMessage(getResources().getString(R.string.msg0127));
				    	progressDialog.show();
						addDeploy();
					}else{
						// Without a network no dialog is opened and code 13 goes straight to the
						// handler.
						deploHandler.sendEmptyMessage(13);
					}
				}
			}
		};
	}
	
	private void isNetWork(){
		if(NetUtils.isNetworkConnected(getApplicationContext())){
			getDeployIPList();
		}else{
			iphHandler.sendEmptyMessage(13);
		}
	}
	
	/**
	 * The response's "r" value is itself a JSON string and is parsed a second time; a top-level
	 * "e" means a server error reported as code 10.
	 */
	private void getDeployIPList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				 try {
						String urlPath01 = "https://www.service.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20160224135248819";
				    	// A TreeMap orders rows by their key's string order, not numeric order,
				    	// e.g. keys "10" and "2" put "10" first.
				    	TreeMap<String, Deploy> tmDeploy = new TreeMap<String, Deploy>();
						Map<String, String> params = new HashMap<String, String>();
						params.put("suoshuID", updatedeployID);
						String responseStr = HttpUtil.sendGrdData(urlPath01, params, DeployActivity.this);
						if(!StringUtil.isNullOrBlank(responseStr)){
				    		JSONObject jsonObject = new JSONObject(responseStr);
				    		if(jsonObject.has("r")){
				    			String rString = jsonObject.getString("r");
					    		JSONObject jsonObjectR = new JSONObject(rString);
					    		if(jsonObjectR.has("errmsg")){
			    					serviceErrMsg = (String)jsonObjectR.getString("errmsg");
			    					iphHandler.sendEmptyMessage(10);
			    					return;
					    		}else{
					    			Iterator<String> it = jsonObjectR.keys();
					    			while(it.hasNext()){
					    				String key = it.next();
					    				String value = jsonObjectR.getString(key);
					    				// Each value is another JSON string holding SHOZOKU_ID and
					    				// IP_ADD for one row.
					    				JSONObject jOData = new JSONObject(value);
					    				Deploy deploy = new Deploy();
					    				deploy.setDeployID(jOData.getString("SHOZOKU_ID"));
					    				deploy.setDeployIp(jOData.getString("IP_ADD"));
					    				tmDeploy.put(key, deploy);
					    			}
			    					List<Deploy> fetched = new ArrayList<Deploy>();
			    					Iterator<String> deployIt = tmDeploy.keySet().iterator();
			    					while(deployIt.hasNext()){
									    String key = deployIt.next();
									    fetched.add(tmDeploy.get(key));
			    					}
			    					// The finished list rides in msg.obj, so the handler gets it
			    					// without a shared field.
			    					iphHandler.obtainMessage(0, fetched).sendToTarget();
			    					return;
					    		}
				    		}else if(jsonObject.has("e")){
		    					serviceErrMsg = jsonObject.getString("e");
		    					iphHandler.sendEmptyMessage(10);
		    				}else{
		    					iphHandler.sendEmptyMessage(12);
		    				}
						}else{
							iphHandler.sendEmptyMessage(12);
						}	
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    			iphHandler.sendEmptyMessage(12);
		    		} 
			 	}
		 }).start();
	}
	
	private void deployidNetWork(){
		if(NetUtils.isNetworkConnected(getApplicationContext())){
			getDeployIDList();
		}else{
			deployIDHandler.sendEmptyMessage(13);
		}
	}
	
	/**
	 * Same two-level "r" parsing as the IP fetch; on success "returnVal" holds the suggested ID.
	 */
	private void getDeployIDList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				 try {
						String urlPath01 = "https://www.service.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20160304135744626";
						String responseStr = HttpUtil.getDataFromService(urlPath01, DeployActivity.this);
						if(!StringUtil.isNullOrBlank(responseStr)){
				    		JSONObject jsonObject = new JSONObject(responseStr);
				    		if(jsonObject.has("r")){
				    			String rString = jsonObject.getString("r");
					    		JSONObject jsonObjectR = new JSONObject(rString);
					    		if(jsonObjectR.has("errmsg")){
					    			deployIDHandler.sendEmptyMessage(10);
					    			return;
					    		}else{
					    			// autoDeployID is written on this worker thread and read by
					    			// the handler only after code 0 is sent.
					    			autoDeployID = jsonObjectR.getString("returnVal");
					    			deployIDHandler.sendEmptyMessage(0);
					    			return;
					    		}
				    		}else if(jsonObject.has("e")){
		    					deployIDHandler.sendEmptyMessage(10);
		    				}else{
		    					deployIDHandler.sendEmptyMessage(12);
		    				}
						}else{
							deployIDHandler.sendEmptyMessage(12);
						}	
		    		} catch (Exception e) {
		    			e.printStackTrace();
	    				deployIDHandler.sendEmptyMessage(12);
		    		} 
			}
		 }).start();
	}
	
	/**
	 * Sends the ID, name, a new/update flag and the joined IP string, then maps the reply:
	 * returnVal "1" gives code 0, "IDRepeat" gives 9, any other returnVal gives 1, errmsg or "e"
	 * gives 10, and anything else gives 12.
	 */
	private void addDeploy(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				 try {
						String urlPath01 = "https://www.service.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20160224105223529";
			    		StringBuffer ipaddstr = new StringBuffer("");
			    		if(ipData!=null&&ipData.size()>0){
			    			for(int i=0; i<ipData.size()-1;i++){
			    				ipaddstr.append(ipData.get(i).getDeployIp()).append(",");
							}
			    			ipaddstr.append(ipData.get(ipData.size()-1).getDeployIp());
						}
						Map<String, String> params = new HashMap<String, String>();
						params.put("suoshuID", StringUtil.changeNullToBlank(etdeployid.getText()));
						params.put("suoshuName", StringUtil.changeNullToBlank(etdeployname.getText()));
						// "1" marks an update of updatedeployID and "0" a new record.
						if(!StringUtil.isNullOrBlank(updatedeployID)) {
							params.put("neworupdateFlg", "1");
						}else {
							params.put("neworupdateFlg", "0");
						}
						
						params.put("ipStringArr", ipaddstr.toString());
						String responseStr = HttpUtil.sendGrdData(urlPath01, params, DeployActivity.this);
						if(!StringUtil.isNullOrBlank(responseStr)){
				    		JSONObject jsonObject = new JSONObject(responseStr);
				    		if(jsonObject.has("r")){
				    			String rString = jsonObject.getString("r");
					    		JSONObject jsonObjectR = new JSONObject(rString);
					    		if(jsonObjectR.has("returnVal")){
					    			String returnVal = jsonObjectR.getString("returnVal");
					    			if("1".equals(returnVal)){
						    			deploHandler.sendEmptyMessage(0);
						    			return;
						    		}else if("IDRepeat".equals(returnVal)){
								    	deploHandler.sendEmptyMessage(9);
								    	return;
						    		}else{
								    	deploHandler.sendEmptyMessage(1);
					    				return;
					    			}
					    		}else if(jsonObjectR.has("errmsg")){
				    				serviceErrMsg = (String)jsonObjectR.getString("errmsg");
				    				deploHandler.sendEmptyMessage(10);
				    				return;
					    		}else{
				    				deploHandler.sendEmptyMessage(12);
				    				return;
					    		}
				    		}else if(jsonObject.has("e")){
	    						serviceErrMsg = jsonObject.getString("e");
	    						deploHandler.sendEmptyMessage(10);
	    						return;
		    				}else{
	    						deploHandler.sendEmptyMessage(12);
	    						return;
		    				}
						}else{
							deploHandler.sendEmptyMessage(12);
							return;
						}	
		    		} catch (Exception e) {
		    			e.printStackTrace();
	    				deploHandler.sendEmptyMessage(12);
	    				return;
		    		} 
			}
		 }).start();
	}


	/**
	 * Writes the current field values; in edit mode the ID field is disabled, so the update uses
	 * the same ID that was loaded.
	 */
	private void updateDeployCache(){
	   MySQLiteOpenHelper mysqlohHelper=MySQLiteOpenHelper.getMySQLiteOpenHelper(this);
	   if(!StringUtil.isNullOrBlank(updatedeployID)){
		   mysqlohHelper.updateDeploy(StringUtil.changeNullToBlank(etdeployid.getText()),
		    		StringUtil.changeNullToBlank(etdeployname.getText()));
	   }else{
		   mysqlohHelper.insertDeploy(StringUtil.changeNullToBlank(etdeployid.getText()),
		    		StringUtil.changeNullToBlank(etdeployname.getText()));
	   }
		
	}
	
	/**
	 * position comes from the row's tag, and notifyDataSetChanged redraws the list so row numbers
	 * shift down to close the gap.
	 */
	public void deleteData(int position) {
		ipData.remove(position);
		adapter.notifyDataSetChanged();
	}

	public void addData() {
		ipData.add(addIP());
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * A new row starts with an empty address, which fails deployIPCheckAtPhone until the user
	 * fills it.
	 */
	private Deploy addIP(){
		Deploy deploy = new Deploy();
		deploy.setDeployIp("");
		return deploy;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a finger-down outside the focused EditText the keyboard is hidden, and the event is
		// still passed on so the tap reaches its target.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}

		// Other actions take the usual Activity route: the window's views first, then onTouchEvent
		// if none handled it.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Compares the touch point with the focused view's rectangle in window coordinates; focus on
	 * anything but an EditText never hides the keyboard.
	 */
	public  boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// Strict comparisons count a touch exactly on the edge as outside, e.g. a 200x50 field
			// at (20,100): (100,120) keeps the keyboard, while (100,150) on the bottom edge hides
			// it.
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				return false;
			}else {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In plain new mode, back opens the LogOutDlog dialog instead of closing; the other
			// modes finish, and member mode returns RESULT_OK first.
			if(StringUtil.isNullOrBlank(updatedeployID)&&!fromMember){
				LogOutDlog.logoutdlog(this);
			}else{
				if(fromMember){
					Intent intent= new Intent();
	    			setResult(RESULT_OK,intent);
				}
				finish();
			}
			
			// Back is always reported as handled, so the default finish never runs on top of the
			// choices above.
			back = true;
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}
	
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Position of the row whose EditText was last tapped, so that field can take focus again
		 * after the list redraws; -1 means none.
		 */
		private Integer index = -1;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return ipData.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			// Row views are inflated and wired only once; recycled rows reuse the holder and
			// listeners and just get a new position tag.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.deploy_ip_listview,
						null);
				holder.number = (TextView) convertView.findViewById(R.id.tv_deploy_ip_num);
				holder.etip = (EditText) convertView.findViewById(R.id.et_deploy_ip);
				// The EditText's tag always holds the row's current position; the touch, text and
				// delete listeners all read it instead of capturing a fixed position.
				holder.etip.setTag(position);
				holder.btnipdel = (Button)convertView.findViewById(R.id.btn_deploy_ip_del);
				holder.etip.setOnTouchListener(new View.OnTouchListener() {
		            @Override
		            public boolean onTouch(View view, MotionEvent motionEvent) {
		                if(motionEvent.getAction()== MotionEvent.ACTION_UP) {
		                    index = (Integer) view.getTag();
		                }
		                return false;
		            }    
		        });
				
				class MyTextWatcher implements TextWatcher{
					private ViewHolder mHolder;
					public MyTextWatcher(ViewHolder holder){
						this.mHolder = holder;
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					@Override
					public void afterTextChanged(Editable s) {
						int position = (int) mHolder.etip.getTag();
			            // Every change to the field is copied into ipData at once, so validation
			            // and save read the latest text without looking at the views.
			            ipData.get(position).setDeployIp(StringUtil.changeNullToBlank(s));
					}
				}
				holder.etip.addTextChangedListener(new MyTextWatcher(holder));
				
				holder.btnipdel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 AlertDialog.Builder isdel = new AlertDialog.Builder(DeployActivity.this);
				         isdel.setIcon(android.R.drawable.ic_dialog_alert);
				         isdel.setTitle(getResources().getString(R.string.msg0002));
				         isdel.setMessage(getResources().getString(R.string.msg0295));
				         isdel.setPositiveButton(R.string.msg0006, new DialogInterface.OnClickListener() {
				        	 public void onClick(DialogInterface dialog, int which) {
				        		 // the row view may be recycled, so take its current position from the tag
				        		 deleteData((Integer) holder.etip.getTag());
				        	 }
				         });
				         isdel.setNegativeButton(getResources().getString(R.string.msg0008), null);
				         isdel.create();
				         isdel.show();
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// The tag must be updated before setText below, because setText fires the watcher,
				// which writes into ipData at the tagged position; a stale tag would copy this
				// row's text into another row.
				holder.etip.setTag(position);
			}

			// Row numbers are 1-based, so position 0 shows "1", matching the numbers in the
			// validation messages.
			holder.number.setText(position + 1 + "");
			holder.etip.setText(StringUtil.changeNullToBlank(ipData.get(position).getDeployIp()));

			// Focus is cleared on every redraw and given back only to the row last tapped, so a
			// recycled view does not keep focus for a row it no longer shows.
			holder.etip.clearFocus();
            if(index != -1 && index == position) {  
            	holder.etip.requestFocus();  
            }  
			
			return convertView;
		}
	}
	
	/**
	 * Holds a row's views so findViewById runs only when the row is first inflated.
	 */
	private final class ViewHolder {
		public TextView number;
		public EditText etip;
		public Button btnipdel;
	}

}
