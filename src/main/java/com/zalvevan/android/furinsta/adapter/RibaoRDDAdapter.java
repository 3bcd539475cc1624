/*
 * Binds a list of RibaoInfo records to list rows, each showing a 1-based number, names looked up
 * by id through IkintaiInitialListData, times, allowance and detail text, plus a nested grid of
 * that record's files. The inner RRDDGridAdapter turns each file path into a thumbnail, first
 * handing missing or empty files to UpDownLoadFile together with a handler whose message 0 draws
 * the thumbnail. Tapping a row opens RibaoDetailedChangeActivity for that record, and tapping a
 * grid cell shows, plays or sounds the local file by its extension. Deleting asks for
 * confirmation, then either drops the row locally or runs a server request on a worker thread
 * whose result is posted to delHandler. The worker thread and delHandler share serviceErrMsg,
 * which is set before message 10 is sent.
 */
package com.zalvevan.android.furinsta.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zalvevan.android.core.pic.UpDownLoadFile;
import com.zalvevan.android.core.util.service.NetUtils;
import com.zalvevan.android.furinsta.bean.FilesItem;
import com.zalvevan.android.furinsta.bean.RibaoInfo;
import com.zalvevan.android.furinsta.ribao.IkintaiInitialListData;
import com.zalvevan.android.furinsta.ribao.MyVideoThumbLoader;
import com.zalvevan.android.furinsta.ribao.RibaoDetailedChangeActivity;
import com.zalvevan.android.furinsta.ribao.RibaoFiles;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.ikintai.R;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The context must be an Activity, because a row tap casts it to Activity to start the edit screen
 * for a result.
 */
public class RibaoRDDAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list is held by reference, so local and server deletes remove entries from the
	 * caller's own list.
	 */
	private List<RibaoInfo> list = null;
	
	MySQLiteOpenHelper mysqlHelper;
	/**
	 * Written by the delete worker thread just before it sends message 10, and read by delHandler
	 * to build the toast.
	 */
	String serviceErrMsg;
	
	public RibaoRDDAdapter() {}

	public RibaoRDDAdapter(Context context,List<RibaoInfo> list) {
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the RibaoInfo; code that needs the record must index
		// list directly.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		RRDDViewHolder viewHolder;
		if (v == null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
			viewHolder = new RRDDViewHolder();
			v = inflater.inflate(R.layout.activity_ribaord_display_listitem, null);
			viewHolder.tvnumber = (TextView) v.findViewById(R.id.tv_ribao_detailed_display_number);
			viewHolder.tvhuishe = (TextView) v.findViewById(R.id.tv_ribao_detailed_display_qyhuishe);
			viewHolder.tvxianchang = (TextView) v.findViewById(R.id.tv_ribao_detailed_display_xianch);
			viewHolder.tvzyqufen = (TextView) v.findViewById(R.id.tv_ribao_detailed_display_zhiwei);
			viewHolder.tvsytime = (TextView) v.findViewById(R.id.tv_ribao_detailed_display_starttime);
			viewHolder.tvzytime = (TextView) v.findViewById(R.id.tv_ribao_detailed_display_endtime);
			viewHolder.tvkongchutime = (TextView) v.findViewById(R.id.tv_ribao_detailed_display_kongchutime);
			viewHolder.tvshoudang = (TextView) v.findViewById(R.id.tv_ribao_detailed_display_jintie);
			viewHolder.tvneirong = (TextView) v.findViewById(R.id.tv_ribao_detailed_display_zynr);
			viewHolder.gvrrddfiles = (GridView) v.findViewById(R.id.gv_ribao_detailed_display_files);
			viewHolder.rrddDelete = (Button) v.findViewById(R.id.tv_ribao_detailed_display_delete);
			v.setTag(viewHolder);
		}else{
			viewHolder = (RRDDViewHolder) v.getTag();
		}
		// The row number is 1-based: position 0 shows "1".
		viewHolder.tvnumber.setText(String.valueOf((position+1)));
		viewHolder.tvhuishe.setText(StringUtil.changeNullToBlank(IkintaiInitialListData.getqyhuisheByid(context, list.get(position).getKaishaId())));
		viewHolder.tvxianchang.setText(StringUtil.changeNullToBlank(IkintaiInitialListData.getxianchangByid(context, list.get(position).getGembaid())));
		viewHolder.tvzyqufen.setText(StringUtil.changeNullToBlank(StringUtil.changeNullToBlank(IkintaiInitialListData.getzuoyeByid(context, list.get(position).getTaskid()))));
		viewHolder.tvsytime.setText(StringUtil.changeNullToBlank(list.get(position).getStartTime()));
		viewHolder.tvzytime.setText(StringUtil.changeNullToBlank(list.get(position).getEndTime()));
		viewHolder.tvkongchutime.setText(StringUtil.changeNullToBlank(list.get(position).getKoujoTime()));
		viewHolder.tvshoudang.setText(StringUtil.changeNullToBlank(list.get(position).getAllowDecimal()));
		viewHolder.tvneirong.setText(StringUtil.changeNullToBlank(list.get(position).getTaskDetail())); 
		// The path list and the grid adapter are rebuilt on every bind, recycled rows included, so
		// the grid shows only this record's files. The holder keeps the list so that the click
		// listener reads the same paths the grid shows.
		viewHolder.filepathList = RibaoFiles.getdownFilesPathList(list.get(position));
		viewHolder.rrddgadapter = new RRDDGridAdapter(context, viewHolder.filepathList);
		viewHolder.gvrrddfiles.setAdapter(viewHolder.rrddgadapter);
		viewHolder.gvrrddfiles.setOnItemClickListener(imageListener(viewHolder));
		// This must run after setAdapter, because the height is computed from the adapter's item
		// views; it sizes the grid to its content inside the list row.
		setGridViewHeightBasedOnChildren(viewHolder.gvrrddfiles);
		
		// Both listeners are recreated on each bind so that they capture the current position
		// rather than the position a recycled view had before.
		viewHolder.rrddDelete.setOnClickListener(getdraDeleteListener(position));
		v.setOnClickListener(getturnListener(position));
		
	    return v;
	}
	
	/**
	 * The height is the sum of the measured heights of items 0 to rows-1, plus one vertical
	 * spacing between each pair of rows. This equals the full grid's height when all cells are the
	 * same height.
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView){     
	    ListAdapter listAdapter = gridView.getAdapter();     
	    if (listAdapter == null)
	    {     
	        return;     
	    }
	    
	    int columns = 0;
        int verticalBorderHeight = 0;
        Class<?> myClass = gridView.getClass();
        // GridView keeps column count and spacing in private fields
        try
        {
            // The grid's column count and spacing are read from its private fields by reflection.
            // If that fails, the public getters are used instead.
            Field numColumns = myClass.getDeclaredField("mRequestedNumColumns");
            numColumns.setAccessible(true);
            columns = (Integer) numColumns.get(gridView);

            Field verticalSpacing = myClass.getDeclaredField("mVerticalSpacing");
            verticalSpacing.setAccessible(true);
            verticalBorderHeight = (Integer) verticalSpacing.get(gridView);
            
        }
        catch(Exception e)
        {
            e.printStackTrace();
            columns = gridView.getNumColumns();
            verticalBorderHeight = gridView.getVerticalSpacing();
        }
        // GridView.AUTO_FIT is -1, so an auto-fitting grid keeps its current height; this check
        // also prevents a division by zero below.
        if (columns <= 0) {
            return;
        }
        
        // This is a ceiling division: 7 items in 3 columns gives 7 % 3 = 1 > 0, so 7 / 3 + 1 = 3
        // rows.
        int rows;
        if (listAdapter.getCount() % columns > 0) {
			rows = listAdapter.getCount() / columns + 1;
		} else {
			rows = listAdapter.getCount() / columns;
		}

	    int totalHeight = 0;
	    for (int i = 0; i < rows; i++) {
	            // Passing a null convertView inflates a fresh view just for measuring; with
	            // RRDDGridAdapter this also runs download for that item.
	            View listItem = listAdapter.getView(i, null, gridView);
	            // measure(0, 0) passes UNSPECIFIED specs in both directions, so each item reports
	            // its natural height.
	            listItem.measure(0, 0);
	            totalHeight += listItem.getMeasuredHeight();
	    }
	    
	    ViewGroup.LayoutParams params = gridView.getLayoutParams();     
        // Example: 3 rows of 80 px with 5 px spacing give 240 + 5 * 2 = 250 px.
        params.height = totalHeight + verticalBorderHeight * (rows - 1);
	    gridView.setLayoutParams(params);     
	}
	
	/**
	 * Sends the record at the bound index to the edit screen under the key "responseone" and
	 * starts it with request code 11, so the result arrives in the hosting Activity's
	 * onActivityResult.
	 */
	private View.OnClickListener getturnListener(final int index){
		
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {	// 画面跳转
				Intent intent = new Intent();

				Bundle bundle = new Bundle();
				// RibaoInfo must implement Serializable, otherwise this cast throws
				// ClassCastException.
				bundle.putSerializable("responseone", (Serializable) list.get(index));
				intent.putExtras(bundle);
				intent.setClass(context, RibaoDetailedChangeActivity.class);
				((Activity)context).startActivityForResult(intent,11); 
			}
		};
	}
	/**
	 * Reads the path from the holder's list, whose positions match the grid cells. Nothing happens
	 * if the file is not yet on disk or has no image, video or audio extension. Any exception is
	 * printed and ignored.
	 */
	private AdapterView.OnItemClickListener imageListener(final RRDDViewHolder viewHolder){
		
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		    	try {
					ImageView iv=(ImageView)view.findViewById(R.id.item_grida_image);
					String filepath = viewHolder.filepathList.get(position);
					File file = new File(filepath);
					if(file.exists()){
						if(StringUtil.isImage(file.getName())){				// 图片格式
			    			RibaoFiles.showEnlargePhoto(context, iv, file);
			    		}else if(StringUtil.isVideo(file.getName())){			// 视频格式
			    			RibaoFiles.playVedio(context, file);
			    		}else if(StringUtil.isAudio(file.getName())){			// 音频格式
			    			RibaoFiles.playvoice(context, iv, file);
			    		}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}			
			}
		};
	}
	
	/**
	 * This is a non-static inner class, so download and showpicture use the outer adapter's
	 * context.
	 */
	public class RRDDGridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
	    /**
	     * -1 means no cell is selected.
	     */
	    private int selectedPosition = -1;
	    private List<String> galist = null;
	    private MyVideoThumbLoader mVideoThumbLoader;
	    
	    public RRDDGridAdapter(Context gacontext) {
	    	inflater = LayoutInflater.from(gacontext);
	    	galist = new ArrayList<String>();
		}
	    
		public RRDDGridAdapter(Context context, List<String> galist) {
			inflater = LayoutInflater.from(context);
			this.galist = galist;
			mVideoThumbLoader = new MyVideoThumbLoader();
		}
		private boolean shape;
		public boolean isShape() {return shape;}
		public void setShape(boolean shape) {this.shape = shape;}
		
		public void update() {
			loading();
		}
		/**
		 * This replaces the list without refreshing the grid; call update() afterwards to redraw.
		 */
		public void setGalist(List<String> galist) {
			this.galist = galist;
		}

		public int getCount() {return galist.size();}

		public Object getItem(int arg0) {return null;}
		public long getItemId(int arg0) {return 0;}
	
		/**记录选中的位置*/
		public void setSelectedPosition(int position) {selectedPosition = position;}
		/**获取选中的位置*/
		public int getSelectedPosition() {return selectedPosition;}
		
		public View getView(int gap, View convertView, ViewGroup parent) {
			RrddaViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,parent, false);
				holder = new RrddaViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.delimage = (ImageView) convertView.findViewById(R.id.item_grida_delete_image);
				// The delete badge is hidden once, when the cell view is created, and recycled
				// cells keep it hidden.
				holder.delimage.setVisibility(View.GONE);	// 删除图像不可见
				convertView.setTag(holder);
			} else {
				holder = (RrddaViewHolder) convertView.getTag();
			}
			// fipath is set before download because the download callback carries the holder, not
			// the path. A recycled holder therefore draws whatever path it holds when the callback
			// arrives.
			holder.fipath = galist.get(gap);
			download(holder);
			
			return convertView;
		}
		
		/**
		 * A file that is already present is drawn at once. Otherwise a FilesItem is built from the
		 * file name and path, and UpDownLoadFile receives the handler, context and holder so that
		 * message 0 can later draw the thumbnail.
		 */
		public void download(RrddaViewHolder vh){		// 下载服务器文件
			try {
				String filepath = vh.fipath;
				File file = new File(filepath);
				// A zero-length file counts as missing and is downloaded again.
				if(file.exists() && file.length()>0){
					showpicture(vh);
				}else{
					FilesItem filesitem = new FilesItem();
					filesitem.setFilenm(file.getName());
					filesitem.setFilePath(filepath);
					UpDownLoadFile udlFile = new UpDownLoadFile();
					udlFile.setRrddgahandler(rrddgahandler);									
					udlFile.setContext(context);
					udlFile.setFilesItem(filesitem);
					udlFile.setRrddaViewHolder(vh);
					udlFile.downloadFile();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * The handler is bound to the Looper of the thread that creates the adapter. Only what ==
		 * 0, with a RrddaViewHolder in obj, is acted on; other codes are ignored.
		 */
		Handler rrddgahandler = new Handler() {
			public void handleMessage(Message msg) {
					switch (msg.what) {
						case 0:
							RrddaViewHolder rvh = (RrddaViewHolder) msg.obj;
							showpicture(rvh);	
							break;
					}
					super.handleMessage(msg);
				}
			};
		
		/**
		 * Images are loaded by Picasso from the file at 70x70 with a centre crop, videos get a
		 * thumbnail from MyVideoThumbLoader, and audio shows a fixed drawable. A missing file or
		 * any other extension leaves the ImageView as it was.
		 */
		private void showpicture(RrddaViewHolder vh){
			try {
				String filepath = vh.fipath;
				ImageView iv = vh.image;
				// The tag records which path this ImageView is now assigned to.
				iv.setTag(filepath);
				File file = new File(filepath);
				if(file.exists()){
					if(StringUtil.isImage(file.getName())){
						Picasso.with(context).load(file)
								.placeholder(R.drawable.loading_icon)
								.error(R.drawable.default_error)
								.resize(70, 70)
								.centerCrop().into(iv);
					}else if(StringUtil.isVideo(file.getName())){
						mVideoThumbLoader.showThumbByAsynctack(filepath, iv);
					}else if(StringUtil.isAudio(file.getName())){
						Picasso.with(context).load(R.drawable.adj)
								.placeholder(R.drawable.loading_icon)
								.error(R.drawable.default_error)
								.resize(70, 70)
								.centerCrop().into(iv);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public void loading() {notifyDataSetChanged();}
	
		public class RrddaViewHolder {
			public String fipath;
			public ImageView image;
	    	public ImageView delimage;
	    }
	}
	
	/**
	 * Stored as each row view's tag; the grid adapter and path list it holds are replaced on every
	 * bind.
	 */
	protected final class RRDDViewHolder {
    	public TextView tvnumber;
    	public TextView tvhuishe;
    	public TextView tvxianchang;
    	public TextView tvzyqufen;
    	public TextView tvsytime;
    	public TextView tvzytime;
    	public TextView tvkongchutime;
    	public TextView tvshoudang;
    	public TextView tvneirong;
    	public GridView gvrrddfiles;
    	public Button rrddDelete;
    	public RRDDGridAdapter rrddgadapter;
    	public List<String> filepathList;
    }
	/**
	 * When what is 0, refreshes the RRDDGridAdapter passed in obj on this handler's thread;
	 * notifyDataSetChanged must run on the UI thread.
	 */
	Handler updategvHandler = new Handler() {
        public void handleMessage(Message msg) {
				if(msg.what == 0) {
					RRDDGridAdapter rbgridadpter = (RRDDGridAdapter) msg.obj;
						rbgridadpter.notifyDataSetChanged();
				}
			}
		};
		
	private int dellistid = -1;
	
	private View.OnClickListener getdraDeleteListener(final int position){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder isdel = new AlertDialog.Builder(context);  
		        isdel.setIcon(android.R.drawable.ic_dialog_alert);	// 设置图标  
		        isdel.setTitle(context.getResources().getString(R.string.msg0002));  
		        isdel.setMessage(context.getResources().getString(R.string.msg0340)+String.valueOf(position+1) +context.getResources().getString(R.string.msg0341));	// 设置显示内容  
		        isdel.setPositiveButton(R.string.msg0006, new DialogInterface.OnClickListener() {  
		            public void onClick(DialogInterface dialog, int which) {
		        		// A record with a blank SagyouNo is removed from the list without any
		        		// request, while one with a SagyouNo goes through the network check and
		        		// the server delete.
		        		if(StringUtil.isNullOrBlank(list.get(position).getSagyouNo())){
		        			// The position was captured at bind time, so the code checks that it
		        			// still lies within the list before removing.
		        			if(list.size() >0 && list.size()>position){
		        				list.remove(position);
			            		notifyDataSetChanged();			            		
			            	}
		        		}else{
		        			// The server result comes back to delHandler later, and delHandler
		        			// finds the row by SagyouNo rather than by this position.
		        			isNetWork(list.get(position).getSagyouNo());
		        			dellistid = position;
		        		}
		            }  
		        });  
		        isdel.setNegativeButton(context.getResources().getString(R.string.msg0008), null);  
		        isdel.create();  
		        isdel.show();
			}
		};
	}
	
	 /**
	  * Message codes: 0 means success, with the SagyouNo in obj; 10 means a server error text in
	  * serviceErrMsg; 1 means the reply's msg was not "success"; 12 means an empty, unrecognised
	  * or failed reply; 13 means there is no network.
	  */
	 Handler delHandler = new Handler() {
		public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:		// 删除成功
						// Removes the row whose SagyouNo the reply was for once the server reports
						// success, along with its downloaded files. Nothing is removed if that row
						// is no longer in the list.
						int delidx = -1;
						for(int i = 0; i < list.size(); i++){
							if(((String) msg.obj).equals(list.get(i).getSagyouNo())){
								delidx = i;
								break;
							}
						}
						if(delidx >= 0){
							delCacheFiles(RibaoFiles.getdownFilesPathList(list.get(delidx)));
	        				list.remove(delidx);
		            		notifyDataSetChanged();			            		
		            	}
						// The flag is set on every success reply, whether or not a matching row
						// was found.
						RibaoFiles.deleteupdateflg=true;
						break;
					case 10:	
						Toast.makeText(context, serviceErrMsg, Toast.LENGTH_SHORT).show();
						break;
					case 1:	
						Toast.makeText(context, context.getResources().getString(R.string.msg0274), Toast.LENGTH_SHORT).show();
						break;
					case 12:
						Toast.makeText(context, context.getResources().getString(R.string.msg0137), Toast.LENGTH_SHORT).show();
						break;
					case 13:
						Toast.makeText(context, context.getResources().getString(R.string.msg0134), Toast.LENGTH_SHORT).show();
						break;
				}
			}
		};
	
	/**
	 * A null or empty list does nothing; otherwise each path is passed to RibaoFiles.deleteFile.
	 */
	private void delCacheFiles(List<String> delfilepathList){	// 删除下载的文件
		if(delfilepathList != null && delfilepathList.size()>0){
			for(String paht : delfilepathList){
				RibaoFiles.deleteFile(paht);
			}
		}
	}
	
	/**
	 * When there is no connection, message 13 is queued at once and no thread is started.
	 */
	private void isNetWork(String sagyouNo) {		// 判断网络是否连接
		if (NetUtils.isNetworkConnected(context)) {		// 连接
			deleteribaoByid(sagyouNo);			
		}else{
			delHandler.sendEmptyMessage(13);
		}
	}
	
	/**
	 * Posts del_n = id on a new thread and maps the JSON reply to a delHandler message code. If
	 * the reply has "r", its string is parsed again: a msg of "success" sends 0 with the id, any
	 * other msg sends 1, errmsg sends 10, and anything else sends 12. A top-level "e" sends 10,
	 * and anything else sends 12.
	 */
	private void deleteribaoByid(final String id){			// 线程处理
        new Thread(new Runnable(){
			public void run() {
				String url = "https://www.service.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20160329174541209";
				try{				
					Map<String,String> paramss = new HashMap<String, String>();
					paramss.put("del_n",StringUtil.changeNullToBlank(id));
					
					// The request runs off the main thread, because Android forbids network calls
					// on the main thread.
					String response = HttpUtil.sendGrdData(url,paramss,context);
					if(!StringUtil.isNullOrBlank(response)){
						JSONObject object = new JSONObject(response);
						if(object.has("r")){
							response = object.getString("r");
							// The value of "r" is itself JSON text, so it is parsed a second time:
							// {"r":"{\"msg\":\"success\"}"} ends in message 0.
							object = new JSONObject(response);
							if(object.has("msg")){
								response = object.getString("msg");
								if("success".equals(response)){
									delHandler.obtainMessage(0, id).sendToTarget();
								}else{
									delHandler.sendEmptyMessage(1);
								}
							}else if(object.has("errmsg")){
								// The text is stored before the message is sent so that the
								// handler finds it when building the toast.
								serviceErrMsg = object.getString("errmsg");
								delHandler.sendEmptyMessage(10);
							}else{
								delHandler.sendEmptyMessage(12);
							}
						}else if(object.has("e")){
							serviceErrMsg = object.getString("e");
							delHandler.sendEmptyMessage(10);
						}else{
							delHandler.sendEmptyMessage(12);
						}
					}else{
						delHandler.sendEmptyMessage(12);
					}
				}catch(Exception e){
					// Any failure, including a network error or invalid JSON, is reported as
					// message 12.
					e.printStackTrace();
					delHandler.sendEmptyMessage(12);
				}
			}
        }).start();
	}
	
}
