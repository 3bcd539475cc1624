package com.zalvevan.android.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvevan.android.core.pic.UpDownLoadFile;
import com.zalvevan.android.core.util.service.NetUtils;
import com.zalvevan.android.furinsta.adapter.MessagechatAdapter;
import com.zalvevan.android.furinsta.bean.FilesItem;
import com.zalvevan.android.furinsta.bean.MessageList;
import com.zalvevan.android.furinsta.bean.XhatInfo;
import com.zalvevan.android.furinsta.constant.FileFormatConstant;
import com.zalvevan.android.furinsta.constant.IntentCodeConstant;
import com.zalvevan.android.furinsta.constant.PhotoConstant;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.JsonTools;
import com.zalvevan.android.furinsta.tools.KintaiApplication;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.OtherTools;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.android.furinsta.tools.UserTools;
import com.zalvevan.android.googlemap.IkintaiGoogleMapActivity;
import com.zalvevan.ikintai.ChatRoomSettingActivity;
import com.zalvevan.ikintai.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * One conversation: its messages, oldest first, and sending a text, a picture, a video, a voice
 * recording or a map snapshot of a location. Media go up through UpDownLoadFile first; the message
 * then carries the attach ID behind its marker ("SendMessageIsImage:<id>" and so on).
 */
public class ChatActivity extends BaseActivity {

	/**
	 * 1 once a chat screen closes, so the history list reloads when it shows again (it resets the
	 * flag). ChatRoomSettingActivity sets it after the user left the group, and this screen then
	 * closes too.
	 */
	public static int finishFlg;

	private static final int REQUEST_SETTING = 21;

	private MySQLiteOpenHelper mySQLiteOpenHelper;
	private ListView listview;
	private EditText etcontent;
	private TextView tvtitle;
	private MessagechatAdapter adapter;
	private List<MessageList> messagelist = new ArrayList<MessageList>();

	String msgID;
	String projectID;
	String grpID;
	String groupName;
	String oneORtwo;
	String lianxirenflg;
	String lianxirenNM;
	String myuserID;
	String myuserName;
	/** Every member of the group, as stored ("a,b,c"). */
	String userids;
	/** The members but me, joined by ",": who gets what I send. */
	String receivers;
	/** The last message the server gave; a refresh asks only for the ones after it. */
	String lastSubmsgID = "";
	/** Uploads waiting for their attach ID: {file type, local path, what follows the ID in the message}. */
	private List<String[]> uploading = new ArrayList<String[]>();
	/** Temporary IDs of the messages on their way to the server. */
	private Set<String> sending = new HashSet<String>();

	/**
	 * 0: the stored messages changed, show them again; 1: a message reached the server, obj =
	 * {temporary ID, message ID, date, time}; 2: a message could not be sent, obj = its temporary
	 * ID.
	 */
	Handler chathandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showMessages();
				break;
			case 1:
				String[] sent = (String[]) msg.obj;
				sending.remove(sent[0]);
				for (MessageList m : messagelist) {
					if (sent[0].equals(m.getSubmsgID())) {
						m.setSubmsgID(sent[1]);
						m.setSenddate(sent[2]);
						m.setSendTime(sent[3]);
						m.setSendFlg("0");
					}
				}
				adapter.notifyDataSetChanged();
				break;
			case 2:
				sending.remove(msg.obj);
				for (MessageList m : messagelist) {
					if (msg.obj.equals(m.getSubmsgID())) {
						m.setSendFlg("2");
					}
				}
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_chat);
		finishFlg = 0;

		Intent intent = getIntent();
		msgID = StringUtil.changeNullToBlank(intent.getStringExtra("msgID"));
		projectID = StringUtil.changeNullToBlank(intent.getStringExtra("projectID"));
		grpID = intent.getStringExtra("grpID");
		groupName = intent.getStringExtra("groupName");
		oneORtwo = StringUtil.changeNullToBlank(intent.getStringExtra("oneORtwo"));
		lianxirenflg = StringUtil.changeNullToBlank(intent.getStringExtra("lianxirenflg"));
		lianxirenNM = StringUtil.changeNullToBlank(intent.getStringExtra("lianxirenNM"));

		mySQLiteOpenHelper = MySQLiteOpenHelper.getMySQLiteOpenHelper(this);
		// The contacts screen opens the chat even when the group could not be made.
		if (grpID == null) {
			Toast.makeText(this, R.string.msg0137, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		myuserID = UserTools.getUserID(this);
		myuserName = StringUtil.changeNullToBlank(mySQLiteOpenHelper.getuserName(myuserID));
		userids = StringUtil.changeNullToBlank(intent.getStringExtra("receverids"));
		loadGroup();

		listview = (ListView) findViewById(R.id.lv_chat);
		etcontent = (EditText) findViewById(R.id.et_chat_content);
		tvtitle = (TextView) findViewById(R.id.tv_chat_title);
		showTitle();

		findViewById(R.id.btn_chat_send).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String content = etcontent.getText().toString();
				// Nothing is sent for an empty or blank text.
				if (TextUtils.isEmpty(content.trim())) {
					return;
				}
				etcontent.setText("");
				sendMessage(content);
			}
		});
		findViewById(R.id.btn_chat_picture).setOnClickListener(pickListener(
				new Intent(Intent.ACTION_GET_CONTENT).setType(FileFormatConstant.FILETYPEIMAGE),
				IntentCodeConstant.REQUEST_IMAGE));
		findViewById(R.id.btn_chat_video_shoot).setOnClickListener(pickListener(
				new Intent(MediaStore.ACTION_VIDEO_CAPTURE), IntentCodeConstant.REQUEST_VIDEO_SHOOTING));
		findViewById(R.id.btn_chat_video).setOnClickListener(pickListener(
				new Intent(Intent.ACTION_GET_CONTENT).setType(FileFormatConstant.FILETYPEVIDEO),
				IntentCodeConstant.REQUEST_VIDEO_CHOOSE));
		findViewById(R.id.btn_chat_voice).setOnClickListener(pickListener(
				new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), IntentCodeConstant.REQUEST_VOICE_RECORDING));
		findViewById(R.id.btn_chat_location).setOnClickListener(pickListener(
				new Intent(this, IkintaiGoogleMapActivity.class).putExtra("sendflg", 1),
				IntentCodeConstant.REQUEST_VOICE_ADDRESS));
		findViewById(R.id.tv_chat_setting).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent setting = new Intent(ChatActivity.this, ChatRoomSettingActivity.class);
				setting.putExtra("userids", userids);
				setting.putExtra("groupname", groupName);
				setting.putExtra("groupid", grpID);
				setting.putExtra("lianxirenflg", lianxirenflg);
				setting.putExtra("msgID", msgID);
				setting.putExtra("projectid", projectID);
				startActivityForResult(setting, REQUEST_SETTING);
			}
		});

		// The stored messages show at once; the server's newer ones follow.
		showMessages();
		getChatList();

		// GcmIntentService sends this when a push arrives while a chat is open.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refreshchat");
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);
	}

	private View.OnClickListener pickListener(final Intent intent, final int requestCode) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(intent, requestCode);
			}
		};
	}

	/** The members and name of the group as stored; the extras stand in until the group is stored. */
	private void loadGroup() {
		String stored = mySQLiteOpenHelper.getuseridBygroupid(grpID);
		if (stored != null) {
			userids = stored;
		}
		String storedName = mySQLiteOpenHelper.getgrpNMBygroupid(grpID);
		if (storedName != null) {
			groupName = storedName;
		}
		groupName = StringUtil.changeNullToBlank(groupName);
		receivers = "";
		for (String userid : userids.split(",")) {
			if (!userid.isEmpty() && !userid.equals(myuserID)) {
				receivers = receivers.isEmpty() ? userid : receivers + "," + userid;
			}
		}
	}

	/** A one-to-one chat is titled with the other's name, a group chat with the group's. */
	private void showTitle() {
		tvtitle.setText("1".equals(lianxirenflg) ? lianxirenNM : groupName);
	}

	private void showMessages() {
		messagelist = mySQLiteOpenHelper.getmessageList2(msgID, grpID);
		// A message still under its temporary ID and not on its way never reached the server.
		for (MessageList m : messagelist) {
			if (m.getSubmsgID().startsWith("tmp")) {
				m.setSendFlg(sending.contains(m.getSubmsgID()) ? "1" : "2");
			}
		}
		adapter = new MessagechatAdapter(this, messagelist);
		listview.setAdapter(adapter);
		listview.setSelection(messagelist.size() - 1);
	}

	/**
	 * Stores the thread's messages the server has and this device has not, marks the thread read
	 * on the server and shows the messages again. Without a network nothing happens.
	 */
	public void getChatList() {
		new Thread(new Runnable() {
			public void run() {
				if (!NetUtils.isNetworkConnected(ChatActivity.this)) {
					return;
				}
				try {
					synchronized (ChatActivity.this) {
						String url = lastSubmsgID.isEmpty() ? "https://www.service.example/ajaxUser/XRChatList.jsp"
								: "https://www.service.example/ajaxUser/XRChatLastInfoByMsg.jsp";
						String result = HttpUtil.getChatlist(url, msgID, lastSubmsgID, grpID, ChatActivity.this);
						if (result.contains(JsonTools.ERROR_CODE) || result.trim().endsWith("logout();")) {
							return;
						}
						for (MessageList message : JsonTools.conventChatlist(result)) {
							if (mySQLiteOpenHelper.getchatDetail(msgID, message.getSubmsgID()).size() == 0) {
								message.setGroupID(grpID);
								mySQLiteOpenHelper.insertchatDetail(message);
							}
							lastSubmsgID = message.getSubmsgID();
						}
					}
					HttpUtil.updateReaded("https://www.service.example/ajaxUser/XRChatUpdate.jsp", msgID, grpID, ChatActivity.this);
					chathandler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Shows the message at once with a progress mark, then posts it to the group's other members
	 * and asks the server to notify them. The server's message ID, date and time replace the
	 * temporary ones; a failed post leaves the resend mark.
	 */
	private void sendMessage(final String content) {
		final String tmpID = "tmp" + PhotoConstant.fileNameByTime();
		sending.add(tmpID);
		Date now = new Date();
		String senddt = new SimpleDateFormat("yyyy-MM-dd").format(now);
		String sendtm = new SimpleDateFormat("HH:mm:ss").format(now);
		MessageList sent = new MessageList(msgID, tmpID, receivers, senddt, sendtm, myuserID, myuserName, "", content,
				"1", grpID, "1");
		mySQLiteOpenHelper.insertchatDetail(sent);
		messagelist.add(sent);
		adapter.notifyDataSetChanged();
		listview.setSelection(messagelist.size() - 1);
		// "1" starts a thread, "2" answers in one.
		final String actFlg = "0".equals(oneORtwo) ? "1" : "2";
		oneORtwo = "1";
		new Thread(new Runnable() {
			public void run() {
				try {
					String result = HttpUtil.sendcontenttoServer("https://www.service.example/ajaxUser/XRChatAdd.jsp",
							projectID, msgID, receivers, "", content, actFlg, grpID, ChatActivity.this);
					if (result.contains(JsonTools.ERROR_CODE) || result.trim().endsWith("logout();")) {
						chathandler.sendMessage(chathandler.obtainMessage(2, tmpID));
						return;
					}
					JSONObject jo = new JSONObject(result);
					String submsgID = jo.getString("SUBMSG_ID");
					String dt = jo.getString("SEND_DT");
					String tm = jo.getString("SEND_TM");
					mySQLiteOpenHelper.updatechatDetail2(submsgID, dt, tm, msgID, grpID, tmpID, "");
					// The history list shows this as the conversation's last message.
					XhatInfo xhatInfo = new XhatInfo(grpID, groupName, projectID, content, msgID, dt, tm, "",
							myuserID, "0");
					if (mySQLiteOpenHelper.getsubjectbymsgiD(grpID, msgID) == null) {
						mySQLiteOpenHelper.insertchatInfo(xhatInfo);
					} else {
						mySQLiteOpenHelper.updatechatInfo(xhatInfo);
					}
					HttpUtil.sendNoticetoServer(
							"https://www.service.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20160316220009531",
							groupName, grpID, receivers, myuserName + ":" + noticeText(content), ChatActivity.this);
					chathandler.sendMessage(chathandler.obtainMessage(1, new String[] { tmpID, submsgID, dt, tm }));
				} catch (Exception e) {
					e.printStackTrace();
					chathandler.sendMessage(chathandler.obtainMessage(2, tmpID));
				}
			}
		}).start();
	}

	/** A media message is told by its label, as the history list shows it. */
	private String noticeText(String content) {
		if (content.startsWith("SendMessageIsRecorder:")) {
			return getResources().getString(R.string.msgrecorder);
		} else if (content.startsWith("SendMessageIsMovie:")) {
			return getResources().getString(R.string.msgflash);
		} else if (content.startsWith("SendMessageIsImage:")) {
			return getResources().getString(R.string.msgphoto);
		} else if (content.startsWith("SendMessageIsLocation:")) {
			return getResources().getString(R.string.msglocation);
		}
		return content;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SETTING) {
			// After leaving the group there is nothing left to show here.
			if (finishFlg == 1) {
				finish();
			} else {
				loadGroup();
				showTitle();
			}
			return;
		}
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case IntentCodeConstant.REQUEST_IMAGE:
			upload(copyToLocal(data.getData(), FileFormatConstant.IMAGESUFFIX), FileFormatConstant.IMAGE, "");
			break;
		case IntentCodeConstant.REQUEST_VIDEO_SHOOTING:
		case IntentCodeConstant.REQUEST_VIDEO_CHOOSE:
			upload(copyToLocal(data.getData(), FileFormatConstant.VIDEOSUFFIX), FileFormatConstant.VIDEO, "");
			break;
		case IntentCodeConstant.REQUEST_VOICE_RECORDING:
			upload(copyToLocal(data.getData(), FileFormatConstant.VOICESUFFIX), FileFormatConstant.VOICE, "");
			break;
		case IntentCodeConstant.REQUEST_VOICE_ADDRESS:
			upload(data.getStringExtra(IntentCodeConstant.RESPONSE_ONE), FileFormatConstant.LOCATION,
					":" + data.getDoubleExtra("latitude", 0) + ":" + data.getDoubleExtra("longitude", 0));
			break;
		default:
			break;
		}
	}

	/**
	 * A copy of the picked or recorded file in the app's folder, as upload shrinks pictures in
	 * place; null when it can't be read.
	 */
	private String copyToLocal(Uri uri, String suffix) {
		try {
			File file = new File(PhotoConstant.DOWNLOADPATH, PhotoConstant.fileNameByTime() + suffix);
			OtherTools.copyFile(getContentResolver().openInputStream(uri), file);
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.msg0137, Toast.LENGTH_SHORT).show();
			return null;
		}
	}

	private void upload(String path, String fileType, String after) {
		if (path == null) {
			return;
		}
		FilesItem filesItem = new FilesItem();
		filesItem.setFilePath(path);
		filesItem.setFilenm(new File(path).getName());
		filesItem.setFileType(fileType);
		uploading.add(new String[] { fileType, path, after });
		UpDownLoadFile udlFile = new UpDownLoadFile();
		udlFile.setContext(this);
		udlFile.setFilesItem(filesItem);
		udlFile.uploadchatFile();
	}

	/**
	 * UpDownLoadFile's answer to an upload: the oldest waiting file of that type is kept under its
	 * attach ID, where the message rows look for it, and its message is sent.
	 */
	public void updateataachID(String attachID, String fileType) {
		String[] pending = null;
		for (String[] p : uploading) {
			if (p[0].equals(fileType)) {
				pending = p;
				break;
			}
		}
		if (pending == null) {
			return;
		}
		uploading.remove(pending);
		new File(pending[1]).renameTo(new File(PhotoConstant.DOWNLOADPATH, attachID));
		String marker;
		if (FileFormatConstant.IMAGE.equals(fileType)) {
			marker = "SendMessageIsImage:";
		} else if (FileFormatConstant.VIDEO.equals(fileType)) {
			marker = "SendMessageIsMovie:";
		} else if (FileFormatConstant.VOICE.equals(fileType)) {
			marker = "SendMessageIsRecorder:";
		} else {
			marker = "SendMessageIsLocation:";
		}
		sendMessage(marker + attachID + pending[2]);
	}

	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if ("action.refreshchat".equals(intent.getAction())) {
				getChatList();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		KintaiApplication.getInstance().setCurActivity(this);
	}

	@Override
	protected void onPause() {
		KintaiApplication.getInstance().setCurActivity(null);
		if (isFinishing()) {
			finishFlg = 1;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (listview != null) {
			unregisterReceiver(mRefreshBroadcastReceiver);
		}
	}
}
