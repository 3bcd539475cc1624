/*
 * Lists Deploy items by id and name, each row with a delete button; tapping a row opens
 * DeployActivity with "deployid" and "deployname" extras. Confirming a delete removes the cached
 * copy from SQLite at once. When a network is present, it also starts a background request to
 * delete the item on the server. The worker thread reports only through delHandler message codes.
 * The handler runs on the thread that built the adapter and either drops the row from the list or
 * shows a toast. serviceErrMsg is written by the worker just before a code 10 message and read
 * when that message is handled.
 */
package com.zalvevan.android.furinsta.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvevan.android.core.util.service.NetUtils;
import com.zalvevan.android.furinsta.bean.Deploy;
import com.zalvevan.android.furinsta.manageractivity.DeployActivity;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.ikintai.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DeployResultAdapter extends BaseAdapter {

	/**
	 * The caller's list is used directly, so delHandler's removal also changes the list the caller
	 * holds.
	 */
	List<Deploy> list = null;
	private Context context;
	MySQLiteOpenHelper mysqlHelper;
	/**
	 * Position of the row whose delete was confirmed; -1 until then. The success message carries
	 * the deploy id, and delHandler removes the row with that id.
	 */
	private int dellistid = -1;
	String serviceErrMsg;
	
	public DeployResultAdapter()
	{
		super();
	}
	
	public DeployResultAdapter(Context context, List<Deploy> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position, not the Deploy object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent){
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DRViewHolder holder = new DRViewHolder();
		// A new row is inflated on every call; the recycled view passed in is overwritten.
		v = layoutInflater.inflate(R.layout.deploy_result_adapter, null);
		
		holder.draId = (TextView)v.findViewById(R.id.tv_dra_id_value);
		holder.draName = (TextView)v.findViewById(R.id.tv_dra_name_value);
		holder.draDelete = (Button)v.findViewById(R.id.btn_dra_delete);

		holder.draId.setText(StringUtil.changeNullToBlank(list.get(position).getDeployID()));
		holder.draName.setText(StringUtil.changeNullToBlank(list.get(position).getDeployName()));
		
		// The delete listener captures this position and reads the item again when the dialog is
		// confirmed.
		holder.draDelete.setOnClickListener(getdraDeleteListener(position));
		// Id and name are captured now, so a row tap opens the item that was bound here.
		final String deployID = list.get(position).getDeployID();
		final String deployname = list.get(position).getDeployName();
		
		v.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.putExtra("deployid", deployID);
					intent.putExtra("deployname", deployname);
					intent.setClass(context, DeployActivity.class);
					context.startActivity(intent);
				}
			});
		v.setTag(holder);

		return v;
	}
	
	private View.OnClickListener getdraDeleteListener(final int position) {
		
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AlertDialog.Builder isdel=new AlertDialog.Builder(context);
				isdel.setIcon(android.R.drawable.ic_dialog_alert);
				isdel.setTitle(context.getResources().getString(R.string.msg0002));   
				// The "@@" placeholder in the message text is replaced by the deploy name; a null
				// name becomes blank.
				isdel.setMessage(context.getResources().getString(R.string.msg0296)
						.replace("@@",StringUtil.changeNullToBlank(list.get(position).getDeployName())));
				isdel.setPositiveButton(R.string.msg0006,new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//删除所属
						isNetWork(list.get(position).getDeployID());
						// This runs as soon as isNetWork returns, before any server reply, so the
						// local cache loses the item even when the server delete later fails or
						// the device is offline. The on-screen list changes only on a code 0
						// reply.
						delCacheDeploy(list.get(position).getDeployID());
						// Remembered as the last confirmed position.
						dellistid = position;
					}
				});
			
				// A null listener makes the negative button simply dismiss the dialog.
				isdel.setNegativeButton(context.getResources().getString(R.string.msg0008), null);                                 
				isdel.create();
				isdel.show();
			}
		};
	}
	
	private void delCacheDeploy(String id)
	{
		 mysqlHelper = MySQLiteOpenHelper.getMySQLiteOpenHelper(context);
		 mysqlHelper.deleteDeployByID(id);
	}
	
	private void isNetWork( String id)
	{
		// When offline, no request is sent and code 13 is posted.
		if(NetUtils.isNetworkConnected(context))
		{
			// 删除 部门
			deleteDeployByid(id);
		}else
		{
			delHandler.sendEmptyMessage(13);
		}
		
	}
	// 删除 部门
	private void deleteDeployByid(final String id)
	{
		// The HTTP call runs off the UI thread; the adapter's list and views are touched only from
		// delHandler, never from this thread.
		new Thread(){

			@Override
			public void run() {
				
				try {
					
					String url = "https://biz.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20160224120100543";
	                Map<String, String> params = new HashMap<String, String>();
	                try
	                {
	                    // A null id is sent as a blank "suoshuID" value.
	                    params.put("suoshuID",StringUtil.changeNullToBlank(id));
	                    
	                    String jsonStr = HttpUtil.sendGrdData(url, params,context);
	                    
	                    // A null or blank response is treated like an unreadable one: code 12.
	                    if(!StringUtil.isNullOrBlank(jsonStr))
	        			{
	                    	JSONObject jsonObject = new JSONObject(jsonStr);
	                    	if (jsonObject.has("r"))
	                        {
	                            String r = jsonObject.getString("r");
	                            // "r" holds JSON text that is parsed a second time. For example
	                            // {"r":"{\"returnVal\":\"1\"}"} reaches the check below with tag
	                            // "1".
	                            JSONObject rObject = new JSONObject(r);

	                            
	                            if (rObject.has("returnVal"))
	                            {
	                            	String tag = rObject.getString("returnVal");
	                                // Only the exact string "1" counts as success; the id travels
	                                // as msg.obj so the handler can find the row.
	                                if ("1".equals(tag))
	                                {
	                                	//处理成功
	                                	delHandler.obtainMessage(0, id).sendToTarget();
	                                }
	                                else
	                                {
	                                	//处理失败
	                                	delHandler.sendEmptyMessage(1);
	                                }
	                            }
	                            else
	                            {
	                                // With no returnVal, a server "errmsg" becomes code 10 and
	                                // anything else becomes code 12.
	                                if (rObject.has("errmsg"))
	                                {
	                                    serviceErrMsg = rObject.getString("errmsg");
	                                    delHandler.sendEmptyMessage(10);
	                                }
	                                else
	                                {
	                                	delHandler.sendEmptyMessage(12);
	                                }
	                            }
	                        }else 
	                        {
	                            // With no "r" at all, a top-level "e" text becomes code 10 and
	                            // anything else becomes code 12.
	                            if (jsonObject.has("e"))
	                            {
	                                serviceErrMsg = jsonObject.getString("e");
	                                delHandler.sendEmptyMessage(10);
	                            }
	                            else
	                            {
	                            	delHandler.sendEmptyMessage(12);
	                            }
	                        }
	        			}	                    
	        			else
	        			{
	        				delHandler.sendEmptyMessage(12);
	        			}
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception from the request or from JSON parsing ends in the generic
						// code 12.
						delHandler.sendEmptyMessage(12);
					}
				} finally {
					
				}
			}
			
		}.start();
	}
	
	/**
	 * Message codes: 0 removes the row whose id is in msg.obj; 1 means the server refused; 10
	 * shows serviceErrMsg; 12 is a generic failure; 13 means no network.
	 */
	Handler delHandler = new Handler()
	{
		@Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 0:
                	//处理成功

		        	for (int i = 0; i < list.size(); i++)
		        	{
		        		// The row is matched by id, not by the confirmed position, so the right
		        		// row goes even if the list shifted meanwhile; both sides are
		        		// null-to-blank so null ids compare as blank.
		        		if (StringUtil.changeNullToBlank((String) msg.obj).equals(StringUtil.changeNullToBlank(list.get(i).getDeployID())))
		        		{
		        			list.remove(i);
		        			notifyDataSetChanged();
		        			// Only the first matching row is removed, and the loop stops before
		        			// indices shift after the removal.
		        			break;
		        		}
		        	}
                    break;
                case 1:
                	Toast.makeText(context,context.getResources().getString(R.string.msg0274),Toast.LENGTH_SHORT).show();
                    break;
                    
                case 10:
                    //显示服务器传过来的错误信息
                	Toast.makeText(context, serviceErrMsg,Toast.LENGTH_SHORT).show();
                    break;
                case 12:
                	Toast.makeText(context,context.getResources().getString(R.string.msg0137),Toast.LENGTH_SHORT).show();
                    break;
                case 13:
                	Toast.makeText(context,context.getResources().getString(R.string.msg0134),Toast.LENGTH_SHORT).show();
                    break;
		default:
			break;
            } 
	}};
	
	final protected class DRViewHolder {

		public TextView draId;
		public TextView draName;
		public TextView draNum;
		public Button draDelete;
	}

}
