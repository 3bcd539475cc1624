/*
 * Runs the settings screen of a group chat: a grid of member ids that ends in an add cell, the
 * group name, and a leave button. Intent extras fill the fields. Tapping the last cell opens
 * AddnewChatActivity, and a 2016 result rebuilds the grid and the comma-joined userids. Renaming
 * and leaving do their network and SQLite work on worker threads. Leaving reports back through
 * delhander, and renaming through runOnUiThread. Both the back button and the back key finish with
 * result 21.
 */
package com.zalvevan.ikintai;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvevan.android.chat.BaseActivity;
import com.zalvevan.android.chat.ChatActivity;
import com.zalvevan.android.chat.ExpandGridView;
import com.zalvevan.android.furinsta.adapter.ChatRoomGridAdapter;
import com.zalvevan.android.furinsta.bean.GroupInfoModel;
import com.zalvevan.android.furinsta.bean.User;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.UserTools;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "SimpleDateFormat", "SdCardPath", "ClickableViewAccessibility", "InflateParams" })
public class ChatRoomSettingActivity extends BaseActivity implements
		OnClickListener {

	// Rebuilt each time userlist is replaced, both at start and after an add result.
	ChatRoomGridAdapter adapter;
	private ExpandGridView gridview;
	private TextView tv_groupname;
	private String group_name;
	private RelativeLayout re_change_groupname;
	private MySQLiteOpenHelper mySQLiteOpenHelper;
	// Created in initView, then replaced by ProgressDialog.show when leaving. delhander cancels it
	// for every answer.
	private ProgressDialog progressDialog;
	private String groupId;
	private JSONArray jsonarray;
	private JSONObject jsonObject;
	private String hxid;
	private TextView tv_m_total;
	int m_total = 0;
	boolean is_admin = false;
	List<User> members = new ArrayList<User>();
	String longClickUsername = null;
	private Button exitBtn;
	String msgflg = "";
	// 群名称
	String groupNM = "";
	// 联系人标识
	String lianxirenFlg = "";
	// 群消息标识
	String msgID = "";
	String projectID = "";
	// Member ids split from userids. deleteExite reads them to find the recipients other than the
	// current user. Stays null when no userids extra arrives.
	String[] userArr = null;
	// Comma-joined member ids. They come from the intent, are rebuilt after an add result, and are
	// sent with a rename.
	String userids;
	// Grid data: one entry per member id plus a final entry for the add cell, so its size is the
	// member count plus one.
	List<String> userlist;
	// Set in onCreate to the newest screen. It is also the context handed to the database helper.
	public static ChatRoomSettingActivity instance;

	// deleteExite's answer: 0 left, 5 session expired, 12 failed, 13 no network. Any other than 0
	// keeps the screen open and says why.
	Handler delhander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cancelled before the code is checked, so the dialog closes on success and on failure
			// alike.
			progressDialog.cancel();
			if (msg.what == 0) {
				// いったんチャット画面に戻る
				ChatActivity.finishFlg = 1;
				finish();
			} else {
				// Chooses the toast: 5 gives msg0135, 13 gives msg0121, and any other code, such
				// as 12, gives msg0137.
				Toast.makeText(ChatRoomSettingActivity.this, msg.what == 5 ? R.string.msg0135
						: msg.what == 13 ? R.string.msg0121 : R.string.msg0137, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat_room_setting);
		// Assigned before the helper is fetched, because it is the context passed in.
		instance = this;
		mySQLiteOpenHelper = MySQLiteOpenHelper
				.getMySQLiteOpenHelper(instance);
		// initView must run first, since initData sets text and listeners on the views it finds.
		initView();
		initData();
	}

	private void initView() {
		progressDialog = new ProgressDialog(this);
		tv_groupname = (TextView) findViewById(R.id.tv_groupname);
		gridview = (ExpandGridView) findViewById(R.id.gridview);
		re_change_groupname = (RelativeLayout) findViewById(R.id.re_change_groupname);
		exitBtn = (Button) findViewById(R.id.btn_exit_grp);
	}

	private void initData() {
		userids = getIntent().getStringExtra("userids");
		group_name = getIntent().getStringExtra("groupname");
		groupId = getIntent().getStringExtra("groupid");
		lianxirenFlg = getIntent().getStringExtra("lianxirenflg");
		msgID = getIntent().getStringExtra("msgID");
		projectID = getIntent().getStringExtra("projectid");
		// With a null or empty extra, userlist stays null and no adapter is set.
		if (userids != null && !userids.isEmpty()) {
			// Example: "a,b" becomes {"a","b"}, so userlist is ["a","b",""] with size 3, and the
			// add cell sits at position 2.
			userArr = userids.split(",");
			userlist = new ArrayList<String>();
			if (userArr.length > 0) {
				for (int m = 0; m < userArr.length; m++) {
					userlist.add(userArr[m]);
				}
				// 最后一格是添加按钮
				userlist.add("");
				adapter = new ChatRoomGridAdapter(ChatRoomSettingActivity.this,
						userlist);
				gridview.setAdapter(adapter);
			}
		}
		tv_groupname.setText(group_name);
		re_change_groupname.setOnClickListener(this);

		exitBtn.setOnClickListener(this);
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the last cell reacts. With two members the size is 3, so position 2 opens
				// the add screen and positions 0 and 1 do nothing.
				if (position == userlist.size() - 1) {
					// 实例化intent
					Intent intent = new Intent(ChatRoomSettingActivity.this,
							AddnewChatActivity.class);
					intent.putExtra("msgFlag", "1");
					intent.putExtra("groupID", groupId);
					// 基本数据
					intent.putExtra("userids", userids);
					intent.putExtra("groupname", group_name);
					intent.putExtra("lianxirenflg", lianxirenFlg);
					intent.putExtra("msgID", msgID);
					intent.putExtra("projectID", projectID);
					// 回传标示
					intent.putExtra("resultcode", "2016");
					// onActivityResult tests the result code 2016, not this request code.
					startActivityForResult(intent, 2016);

				}
			}
		});

	}

	@SuppressWarnings("static-access")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The new instance is never started; it only serves to read useridlist, the members now.
		// The rename, the next add and the leave message go to them. The appended entry keeps the
		// add cell last for the click check.
		if (resultCode == 2016) {
			AddnewChatActivity addnewChatActivity = new AddnewChatActivity();
			userlist = addnewChatActivity.useridlist;
			// Example: the list ["a","b"] joins to "a,b" and splits back to {"a","b"}. The add
			// entry is appended only after this, so it never reaches userids.
			userids = TextUtils.join(",", userlist);
			userArr = userids.split(",");
			userlist.add("add");
			adapter = new ChatRoomGridAdapter(ChatRoomSettingActivity.this,
					userlist);
			gridview.setAdapter(adapter);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_change_groupname:
			showNameAlert();
			break;
		case R.id.btn_exit_grp:
			// Shown before the worker starts, so it stays visible while the requests run.
			progressDialog = ProgressDialog
					.show(ChatRoomSettingActivity.this, getResources()
							.getString(R.string.leavename), getResources()
							.getString(R.string.tcqlmsg));
			deleteExite();
			break;
		}
	}

	// Without an active network it only reports that. Local deletion happens only after the server
	// call returns a non-logout answer.
	public void deleteExite() {
		// Runs off the main thread because it does network I/O. delhander was created on the UI
		// thread, so its replies are handled there.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 判断网络是否可用
				ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cwjManager.getActiveNetworkInfo();
				// With no active or available network the answer is 13, and nothing is sent or
				// deleted.
				if (info != null && info.isAvailable()) {
					// 自分以外のユーザーID
					String nwuserids = "";
					// 自分のユーザーID
					String myuserid = UserTools
							.getUserID(ChatRoomSettingActivity.this);
					// A null userArr leaves nwuserids empty, so the server calls get no other
					// recipients.
					if (userArr != null) {
					for (int m = 0; m < userArr.length; m++) {
						// Ids other than the user's own, joined by ",": {"u1","me","u3"} gives
						// "u1,u3".
						if (!myuserid.equals(userArr[m])) {
							nwuserids = nwuserids + (nwuserids.isEmpty() ? "" : ",") + userArr[m];
						}
					}
					}
					// Any exception answers 12, including one thrown after the local rows are
					// already deleted.
					try {
						// 1.通知服务器退出群
						String userIDS = HttpUtil.deleteExite(
								"https://www.service.example/ajaxUser/XRChatNewGrpUser.jsp",
								msgID, nwuserids, groupId, group_name, "", "2",
								ChatRoomSettingActivity.this);
						// 2. 删除本地消息和群成员信息
						if (userIDS.trim().endsWith("logout();")) {
							delhander.sendEmptyMessage(5);
						} else {
							// The group's messages are removed first, then its group row. Both are
							// keyed by groupId.
							mySQLiteOpenHelper.deleteChatInfo(groupId, msgID);
							mySQLiteOpenHelper.deleteGrpInfo(groupId);
							// 3."XXX"をグループから離脱しました。 写入服务器
							String myusernm = mySQLiteOpenHelper
									.getuserName(myuserid);
							// The leave text is the user's name followed by the leavename string.
							String usernm = myusernm
									+ getResources().getString(
											R.string.leavename);
							HttpUtil.sendcontenttoServer(
									"https://www.service.example/ajaxUser/XRChatAdd.jsp",
									projectID, msgID, nwuserids, "", usernm,
									"2", groupId, ChatRoomSettingActivity.this);
							// 4.信息通知 自分以外人推送
							HttpUtil.notycaceltoServer(
									"https://www.service.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20160316220009531",
									group_name, groupId, nwuserids,
									myusernm, ChatRoomSettingActivity.this);
							// 0 is sent only after the server exit, the local deletes, the leave
							// message and the notice have all returned.
							delhander.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						delhander.sendEmptyMessage(12);
					}

				} else {
					delhander.sendEmptyMessage(13);
				}
			}
		}).start();
	}

	/**
	 * 弹出提示修改群名称dialog
	 */
	private void showNameAlert() {
		// 创建一个AlertDialog对象
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// Shown first, so the custom layout set on its window replaces the default content instead
		// of being overwritten.
		dlg.show();

		// 获取Dialog中的Window示例
		Window window = dlg.getWindow();

		// 设置Window，显示的layout布局
		window.setContentView(R.layout.social_alertdialog);
		dlg.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); // 允许弹出软键盘

		Button ok = (Button) window.findViewById(R.id.btn_ok);
		final EditText ed_name = (EditText) window.findViewById(R.id.ed_name);

		ok.setOnClickListener(new OnClickListener() {

			@SuppressLint("ShowToast")
			@Override
			public void onClick(View arg0) {

				String new_name = ed_name.getText().toString().trim();
				// A blank or whitespace-only name does nothing, and the dialog stays open.
				if (!TextUtils.isEmpty(new_name)) {
					try {
						progressDialog.dismiss();
						// The field changes before the update thread starts, which reads group_name;
						// the label follows once the server has the name.
						group_name = new_name;
						// 2.修改群名称
						updategrpnhame();

					} catch (Exception e) {
						Toast.makeText(
								ChatRoomSettingActivity.this,
								getResources().getString(R.string.editefailed),
								Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}

					// Closes as soon as the rename thread starts, without waiting for its outcome.
					dlg.cancel();
				}
			}
		});

		Button cancel = (Button) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dlg.cancel();
			}
		});

	}

	/**
	 * 修改群名称 修改成功 群名称变更
	 */
	public void updategrpnhame() {
		// Sends msgID, userids, groupId and the new group_name. The local row is updated only if
		// the server call does not throw.
		new Thread(new Runnable() {
			public void run() {
				try {
					// 1.服务器更新群名称
					HttpUtil.updategroup("https://www.service.example/ajaxUser/XRChatNewGrpUser.jsp",
							msgID, userids, groupId,
							group_name, ChatRoomSettingActivity.this);
					// 2.本地数据库更新群名称
					GroupInfoModel groupInfoModel = new GroupInfoModel();
					groupInfoModel.setADDR_GRP_ID(groupId);
					groupInfoModel.setADDR_GRP_NM(group_name);
					mySQLiteOpenHelper.updategroupInfo3(groupInfoModel);
					// Reached only after the server call and the local update have both finished.
					renamed(true);
				} catch (IOException e) {
					e.printStackTrace();
					// Each of the three caught exceptions reports failure the same way.
					renamed(false);
				} catch (KeyManagementException e) {
					e.printStackTrace();
					renamed(false);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
					renamed(false);
				}
			}
		}).start();

	}

	/** The rename's result: the label takes the new name, or a failed one takes back the label's. */
	private void renamed(final boolean success) {
		// Views and toasts must be touched on the UI thread, and this is called from the rename
		// worker.
		runOnUiThread(new Runnable() {
			public void run() {
				if (success) {
					tv_groupname.setText(group_name);
				} else {
					// The label still shows the old name, because it changes only on success.
					// Copying it back undoes the early assignment made in the OK handler.
					group_name = tv_groupname.getText().toString();
				}
				Toast.makeText(ChatRoomSettingActivity.this, success ? R.string.editesuccess : R.string.editefailed,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void back(View view) {
		// Result 21 tells the caller this screen was closed by going back.
		setResult(21);
		finish();
	}

	@Override
	public void onBackPressed() {
		// The back key gives the same result 21 as the back button.
		setResult(21);
		finish();
	}

}
