/*
 * Shows a list of help entries fetched from a server and opens the tapped entry in
 * ProgramHelpVideosActivity. onCreate sets up the views and checks connectivity. When connected, a
 * background thread downloads a JSON object, turns each of its values into a HelpInfo, sorts them
 * by key and appends them to the shared list. The thread reports back through helpHandler message
 * codes: 0 attaches MyAdapter to the list view, and 12 or 13 show an error toast. Each row shows a
 * label and an image loaded by AsyncImageLoader, and tapping a row passes its HelpInfo under the
 * key "helpinfo".
 */
package com.zalvevan.android.furinsta.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvevan.android.core.pic.AsyncImageLoader;
import com.zalvevan.android.core.pic.AsyncImageLoader.ImageCallback;
import com.zalvevan.android.core.util.ImageUtil;
import com.zalvevan.android.core.util.service.NetUtils;
import com.zalvevan.android.furinsta.bean.HelpInfo;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.ikintai.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class IkintaiHelpMenuActivity extends Activity {

	ImageView ivihmClose;
	ListView lvihmList;
	/**
	 * Filled only by the download thread, and read by the adapter only after message 0 has
	 * attached it on the UI thread.
	 */
	List<HelpInfo> list;
	String serviceErrMsg;
	/**
	 * Built during field initialisation on the activity's thread, so work posted here from the
	 * download thread runs where views may be touched.
	 */
	Handler helpHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				// The adapter is created only after the list is complete, so getCount sees its
				// final size.
				MyAdapter myAdapter = new MyAdapter(IkintaiHelpMenuActivity.this);
				lvihmList.setAdapter(myAdapter);
				break;
			case 12:	//客户端异常
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.msg0137), Toast.LENGTH_SHORT).show();
				break;
			case 13:	//网络异常
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.msg0134), Toast.LENGTH_SHORT).show();
				break;
			case 10:	//服务器异常
				Toast.makeText(getApplicationContext(),serviceErrMsg, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_ikintai_help_menu);
		ivihmClose = (ImageView) findViewById(R.id.iv_ihm_dialogseven_delete);
		// Raises the close icon above overlapping siblings in its parent, so it stays tappable.
		ivihmClose.bringToFront();
		lvihmList = (ListView) findViewById(R.id.lv_ihelpmenu_list);
		ivihmClose.setOnClickListener(getIHMCloseListener());
		list = new ArrayList<HelpInfo>();
		isNetWork();
		
	}
	
	// 是否连接网络
	private void isNetWork() {
		if(NetUtils.isNetworkConnected(getApplicationContext())){
			gethelpInfoList();
		}else{
			// Without a connection only toast 13 appears, and the list view gets no adapter.
			helpHandler.sendEmptyMessage(13);
		}
	}
	
	/**
	 * 获取帮助信息列表
	 */
	private void gethelpInfoList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				String url = "https://www.service-host.example/regist/media.jsp";
				
				try {
					// A TreeMap orders entries by key as strings, so keys "1", "10", "2" are
					// listed in exactly that order.
					TreeMap<String, HelpInfo> hiDeploy = new TreeMap<String, HelpInfo>();
					
					String jsonStr = HttpUtil.getDataFromService(url, IkintaiHelpMenuActivity.this);
					
					if (!StringUtil.isNullOrBlank(jsonStr)) {
						JSONObject jsonObject = new JSONObject(jsonStr);
						Iterator<String> it = jsonObject.keys();
						while (it.hasNext()) {
							String key = it.next();
							// Each value is read as text and parsed again, so it must be a JSON
							// object with image, url, type and label; a missing field throws
							// JSONException, which ends in message 12.
							String value = jsonObject.getString(key);
							JSONObject jo = new JSONObject(value);
							HelpInfo helpInfo = new HelpInfo();
							helpInfo.setImage(jo.getString("image"));
							helpInfo.setUrl(jo.getString("url"));
							helpInfo.setType(jo.getString("type"));
							helpInfo.setLabel(jo.getString("label"));
							hiDeploy.put(key, helpInfo);
						}
						// Reuses the iterator variable to walk the keys in sorted order, so the
						// list order follows the TreeMap.
						it = hiDeploy.keySet().iterator();
						while (it.hasNext()) {
							String key = it.next();
							list.add(hiDeploy.get(key));
						}
						
						helpHandler.sendEmptyMessage(0);
					} else {
						// A null or blank response is reported with the same code as an exception.
						helpHandler.sendEmptyMessage(12);
					}
				} catch (Exception e) {
					e.printStackTrace();
					helpHandler.sendEmptyMessage(12);
				}
			}
		}).start();
	}
	
	/**
	 * 获取列表中的图片
	 */
	private void getListImage(){
		// Stores a bitmap on each entry whose image URL is not blank; entries without one keep no
		// bitmap.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if(!StringUtil.isNullOrBlank(list.get(i).getImage())){
					list.get(i).setBitmap(ImageUtil.returnBitMapByUrl(list.get(i).getImage()));
				}
			}
		}
	}
	
	/**
	 * 关闭
	 */
	private OnClickListener getIHMCloseListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
	}

	/**
	 * Rows are recycled through convertView, so every field of a row is set again on each bind.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		 private AsyncImageLoader asyncImageLoader;
		 
		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
			asyncImageLoader = new AsyncImageLoader();
		}

		public int getCount() {
			return list.size();
		}

		/**
		 * Returns the position itself, not the HelpInfo; callers must index list themselves.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.ikintai_help_listview, null);
				}
				ImageView ivImage = (ImageView) convertView.findViewById(R.id.iv_ihl_image);
				TextView tvihmContent = (TextView) convertView.findViewById(R.id.tv_ihl_content);
				tvihmContent.setText(StringUtil.changeNullToBlank(list.get(position).getLabel()));
				
				String url = list.get(position).getImage();
				// The tag lets the callback find the view still showing this position; if the view
				// has been recycled for another row, its tag has changed, the lookup returns null
				// and the late image is dropped.
				ivImage.setTag(position);
				// A non-null result is a ready drawable used at once; otherwise the placeholder
				// shows until the callback sets the image.
				Drawable cachedImage = asyncImageLoader.loadDrawable(url, new ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						ImageView imageViewByTag = (ImageView) lvihmList.findViewWithTag(position);
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
				if (cachedImage != null) {
					ivImage.setImageDrawable(cachedImage);
				} else {
					ivImage.setImageResource(R.drawable.loading_icon);
				}
				// The listener is replaced on every bind, so a recycled row opens its current
				// entry, not the one it showed before.
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(IkintaiHelpMenuActivity.this,
								ProgramHelpVideosActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("helpinfo", list.get(position));
						it.putExtras(bundle);
						startActivity(it);
					}
				});
				
			} catch (Exception e) {
				// On a binding error the row is still returned, possibly half filled.
				e.printStackTrace();
			}
			return convertView;
		}
	}
}
