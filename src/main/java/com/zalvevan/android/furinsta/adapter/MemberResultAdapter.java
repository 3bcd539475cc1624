/*
 * Shows a list of members as rows and lets the user open or delete each one. The constructor
 * builds three lookup maps once from the local SQLite helper, turning department, position and
 * employment IDs into names. getView fills each row, loading the portrait from a local file,
 * downloading it, or using a default picture chosen by the sex value. A delete confirms in a
 * dialog, checks the network, then posts the request on a worker thread. Each outcome returns as a
 * message code to delHandler on the adapter's thread, which removes the deleted member by ID and
 * refreshes the list.
 */
package com.zalvevan.android.furinsta.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvevan.android.core.pic.SavePhoto;
import com.zalvevan.android.core.util.service.NetUtils;
import com.zalvevan.android.furinsta.bean.Deploy;
import com.zalvevan.android.furinsta.bean.Employ;
import com.zalvevan.android.furinsta.bean.Member;
import com.zalvevan.android.furinsta.bean.Position;
import com.zalvevan.android.furinsta.constant.PhotoConstant;
import com.zalvevan.android.furinsta.customizeview.CircularImageView;
import com.zalvevan.android.furinsta.manageractivity.MemberActivity;
import com.zalvevan.android.furinsta.tools.DialogUtil;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.ikintai.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MemberResultAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, read string resources, build dialogs, start activities and check the
	 * network.
	 */
	private Context context;
	/**
	 * The caller's list reference, not a copy; delHandler removes deleted members from it in
	 * place, so the caller sees those removals too.
	 */
	List<Member> list = null;
	MySQLiteOpenHelper msoHelper = null;
	/**
	 * ID-to-name maps built once in the constructor; a duplicate ID in the source list keeps the
	 * name of its last entry.
	 */
	Map<String, String> deployMap = null;
	Map<String, String> posMap = null;
	Map<String, String> employMap = null;
	List<Deploy> deployList;
	List<Position> posList;
	List<Employ> employList;
	/**
	 * Written by the worker thread just before it sends code 10, and read by delHandler when it
	 * handles that code.
	 */
	String serviceErrMsg;
	MySQLiteOpenHelper mysqlHelper;
	int dellistid = -1;

	public MemberResultAdapter() {
		super();
	}

	/**
	 * Null or empty lists from the helper leave their map empty, so a lookup returns null and the
	 * row falls back to changeNullToBlank.
	 */
	public MemberResultAdapter(Context context, List<Member> list) {
		this.context = context;
		this.list = list;
		msoHelper = MySQLiteOpenHelper.getMySQLiteOpenHelper(context);
		deployList = msoHelper.getDeployList();
		deployMap = new HashMap<String, String>();
		if (deployList != null && deployList.size() > 0) {
			for (int i = 0; i < deployList.size(); i++) {
				deployMap.put(deployList.get(i).getDeployID(), deployList.get(i)
						.getDeployName());
			}
		}
		posList = msoHelper.getPositionList();
		posMap = new HashMap<String, String>();
		if (posList != null && posList.size() > 0) {
			for (int i = 0; i < posList.size(); i++) {
				posMap.put(posList.get(i).getPositionID(), posList.get(i)
						.getPositionNM());
			}
		}
		employList = msoHelper.getEmployList();
		employMap = new HashMap<String, String>();
		if (employList != null && employList.size() > 0) {
			for (int i = 0; i < employList.size(); i++) {
				employMap.put(employList.get(i).getEmployID(), employList.get(i)
						.getEmployNM());
			}
		}
	}

	@Override
	public int getCount() {
		// Reads the live list, so a member removed in delHandler drops out of the count once
		// notifyDataSetChanged runs.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Member; code that needs the record must index list
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final DRViewHolder viewHolder = new DRViewHolder();
		View view = inflater.inflate(R.layout.member_result_adapter, null);
		viewHolder.mraId = (TextView) view
				.findViewById(R.id.tv_mra_userid_value);
		viewHolder.mraName = (TextView) view
				.findViewById(R.id.tv_mra_username_value);
		viewHolder.mraDeploy = (TextView) view
				.findViewById(R.id.tv_mra_deploy_value);
		viewHolder.mramraLogin = (TextView) view
				.findViewById(R.id.tv_mra_loginid_value);
		viewHolder.mraEmploy = (TextView) view
				.findViewById(R.id.tv_mra_employ_value);
		viewHolder.mraPosition = (TextView) view
				.findViewById(R.id.tv_mra_position_value);
		viewHolder.mraHoliday = (TextView) view
				.findViewById(R.id.tv_mra_holiday_value);
		viewHolder.mraResign = (TextView) view
				.findViewById(R.id.tv_mra_resign_value);
		viewHolder.mraDelete = (Button) view.findViewById(R.id.btn_mra_delete);
		viewHolder.clvPortrait = (CircularImageView) view
				.findViewById(R.id.iv_mra_portrait);

		viewHolder.mraId.setText(StringUtil.changeNullToBlank(list.get(position).getmID()));
		viewHolder.mraName.setText(StringUtil.changeNullToBlank(list.get(position).getmName()));
		viewHolder.mraDeploy.setText(StringUtil.changeNullToBlank(deployMap.get(list.get(position).getmDeployID())));
		viewHolder.mramraLogin.setText(StringUtil.changeNullToBlank(list.get(position).getmLoginID()));
		viewHolder.mraEmploy.setText(StringUtil.changeNullToBlank(employMap.get(list.get(position).getmEmployID())));
		viewHolder.mraPosition.setText(StringUtil.changeNullToBlank(posMap.get(list.get(position).getmPositionID())));
		viewHolder.mraHoliday.setText(StringUtil.changeNullToBlank(list.get(position).getmHoliday()));
		// Only the exact string "1" counts as resigned; any other value, including null, shows the
		// not-resigned text.
		if ("1".equals(list.get(position).getmResign())) {
			viewHolder.mraResign.setText(context.getResources().getString(R.string.resignyes));
		} else {
			viewHolder.mraResign.setText(context.getResources().getString(R.string.resignno));
		}
		// Any exception while loading the portrait is only printed, so the row is still returned
		// with its text filled.
		try {
			String photoStr = list.get(position).getmPhoto();
			if (!StringUtil.isNullOrBlank(photoStr)) {
				File f = new File(PhotoConstant.FILEPATH + File.separator+ photoStr);
				if (f.exists()) {
					Bitmap bt = BitmapFactory.decodeFile(PhotoConstant.FILEPATH + File.separator+ photoStr);
					viewHolder.clvPortrait.setImageBitmap(bt);
				} else {
					// The photo name is used both as the download query value and as the local
					// file name to save under.
					SavePhoto.downloadFile(context, viewHolder.clvPortrait,"https://service.example/s/f?u=" + list.get(position).getmPhoto(), list.get(position).getmPhoto(),-1);
				}
			} else {
				// With no photo name, a sex value of "1" picks person2_1; any other value picks
				// person1_1.
				if ("1".equals(list.get(position).getmSex())) {
					viewHolder.clvPortrait.setImageResource(R.drawable.person2_1);
				} else {
					viewHolder.clvPortrait.setImageResource(R.drawable.person1_1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		viewHolder.mraDelete.setOnClickListener(getdraDeleteListener(position));
		// The tapped Member goes to MemberActivity as a Serializable extra under the key "member".
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("member", list.get(position));
				intent.putExtras(bundle);
				intent.setClass(context, MemberActivity.class);
				context.startActivity(intent);
			}
		});
		view.setTag(viewHolder);
		return view;
	}

	/**
	 * 刪除按鈕事件
	 */
	private View.OnClickListener getdraDeleteListener(final int position) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder isdel = new AlertDialog.Builder(context);
				isdel.setIcon(android.R.drawable.ic_dialog_alert);
				isdel.setTitle(context.getResources().getString(
						R.string.msg0002));
				isdel.setMessage(context
						.getResources()
						.getString(R.string.msg0293)
						.replace(
								"@@",
								StringUtil.changeNullToBlank(list.get(position)
										.getmName())));
				isdel.setPositiveButton(R.string.msg0006,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 刪除
								isNetWork(list.get(position).getmID());
								// Set after isNetWork returns, which happens right away because
								// the request itself runs on a separate thread.
								dellistid = position;
							}
						});
				isdel.setNegativeButton(context.getResources().getString(R.string.msg0008), null);
				isdel.create();
				isdel.show();
			}
		};
	}

	/**
	 * The connectivity check runs on the calling thread; when offline, code 13 is sent and no
	 * request is made.
	 */
	private void isNetWork(String id) {
		boolean isNetWorkOrWifi = NetUtils.isNetworkConnected(context);
		if (isNetWorkOrWifi) {
			deleteMemberByid(id);
		} else { // 网络、Wifi不可用
			delHandler.sendEmptyMessage(13);
		}
	}

	/**
	 * 根据id删除member
	 */
	private void deleteMemberByid(final String id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = "https://service.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20160223132741986";
				String jsonStr;
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userID", StringUtil.changeNullToBlank(id));
					jsonStr = HttpUtil.sendGrdData(url, params, context);
					if (!StringUtil.isNullOrBlank(jsonStr)) {
						JSONObject json = new JSONObject(jsonStr);
						if (json.has("r")) {
							// jsonStr is reused to hold the inner JSON text that is parsed next.
							jsonStr = json.getString("r");
						} else if (json.has("e")) {
							serviceErrMsg = json.getString("e");
							delHandler.sendEmptyMessage(10);
							return;
						} else {
							delHandler.sendEmptyMessage(12);
							return;
						}
						JSONObject updateMsg = new JSONObject(jsonStr);
						if (updateMsg.has("returnVal")) {
							jsonStr = updateMsg.getString("returnVal");
							if ("success".equals(jsonStr)) {
								// The ID travels as the message object so the handler finds the
								// member by ID, not by a position that may have shifted since the
								// dialog opened.
								delHandler.sendMessage(delHandler.obtainMessage(0, id));
								return;
							} else if("lastmanager".equals(jsonStr)) {
								delHandler.sendEmptyMessage(8);
								return;
							}else{
								delHandler.sendEmptyMessage(1);
								return;
							}
						} else if (updateMsg.has("errmsg")) {
							serviceErrMsg = updateMsg.getString("errmsg");
							delHandler.sendEmptyMessage(10);
							return;
						} else {
							delHandler.sendEmptyMessage(12);
							return;
						}
					} else {
						delHandler.sendEmptyMessage(12);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					delHandler.sendEmptyMessage(12);
					return;
				}

			}
		}).start();
	}

	/**
	 * Created when the adapter is built, so messages are handled on that thread's looper, where
	 * touching the list and views is allowed.
	 */
	Handler delHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 10:
					Toast.makeText(context, serviceErrMsg, Toast.LENGTH_SHORT).show();
					break;
				case 13:
					DialogUtil.showMsgDailogTwo(context, context.getResources().getString(R.string.msg0134));
					break;
				case 12:
					DialogUtil.showMsgDailogTwo(context, context.getResources().getString(R.string.msg0137));
					break;
				case 1:
					DialogUtil.showMsgDailogTwo(context, context.getResources().getString(R.string.msg0274));
					break;
				// Removes only the first member whose ID matches, then shows the msg0294 dialog
				// whether or not a match was found.
				case 0:
					for (int i = 0; i < list.size(); i++) {
						String mid = list.get(i).getmID();
						// Null-aware comparison, so a null ID matches a member whose ID is also
						// null.
						if (msg.obj == null ? mid == null : msg.obj.equals(mid)) {
							list.remove(i);
							notifyDataSetChanged();
							break;
						}
					}
					DialogUtil.showMsgDailogTwo(context, context.getResources().getString(R.string.msg0294));
					break;
			}
		}
	};

	/**
	 * Holds the row's views; getView fills it for each newly inflated row and stores it as the
	 * view's tag.
	 */
	protected final class DRViewHolder {
		public TextView mraId;
		public TextView mraName;
		public TextView mraDeploy;
		public TextView mramraLogin;
		public TextView mraNum;
		public TextView mraEmploy;
		public TextView mraPosition;
		public TextView mraHoliday;
		public TextView mraResign;
		public Button mraDelete;
		public CircularImageView clvPortrait;

	}

}
