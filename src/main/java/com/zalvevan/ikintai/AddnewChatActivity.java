package com.zalvevan.ikintai;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.Toast;

import com.zalvevan.android.chat.ChatActivity;
import com.zalvevan.android.dialogzd.CustAlertView;
import com.zalvevan.android.furinsta.adapter.LianluoxianBumenAdpter;
import com.zalvevan.android.furinsta.bean.Bumen;
import com.zalvevan.android.furinsta.bean.GroupInfoModel;
import com.zalvevan.android.furinsta.bean.MessageList;
import com.zalvevan.android.furinsta.mainactivity.ChatMessageActivity;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.JsonTools;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.UserTools;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新しく友達を追加する
 * 
 */
public class AddnewChatActivity extends Activity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks {

	// Fragment managing the behaviors, interactions and presentation of the
	// navigation drawer.
	public NavigationDrawerFragment mNavigationDrawerFragment;
	CustAlertView custAlertView;
	/**
	 * Used to store the last screen title.
	 */
	private CharSequence mTitle;
	String groupID = "";
	String userids = "";
	String userNMs = "";
	String farenID = "";
	String anjianID = "";
	String ribaoID = "";
	String forword = "";
	String msgFlag = "";
	String groupNM = "";
	String lianxirenFlg = "";
	String msgID = "";
	String projectID = "";
	String resultcode = "";
	String[] userArr;
	// メッセージDB
	private MySQLiteOpenHelper mySQLiteOpenHelper;
	/**
	 * This list is static, so it is shared across instances and survives this activity. Each
	 * opening starts it afresh: empty, or with the ids of a non-empty "userids" extra.
	 */
	public static List<String> useridlist = new ArrayList<String>();
	List<GroupInfoModel> grouplist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addnew_chat);

		mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();

		farenID = getIntent().getStringExtra("farenID");
		anjianID = getIntent().getStringExtra("anjianID");
		ribaoID = getIntent().getStringExtra("ribaoID");
		msgFlag = getIntent().getStringExtra("msgFlag");
		groupID = getIntent().getStringExtra("groupID");
		userids = getIntent().getStringExtra("userids");
		groupNM = getIntent().getStringExtra("groupname");
		lianxirenFlg = getIntent().getStringExtra("lianxirenflg");
		msgID = getIntent().getStringExtra("msgID");
		projectID = getIntent().getStringExtra("projectID");
		resultcode = getIntent().getStringExtra("resultcode");
		// "userids" is a comma-separated id list, for example "a,b" becomes ["a","b"].
		useridlist = new ArrayList<String>();
		if(userids!=null && !"".equals(userids)){
			userArr = userids.split(",");
			if (userArr.length > 0) {
				for (int i = 0; i < userArr.length; i++) {
					useridlist.add(userArr[i]);
				}
			}
		}
		
		
		// Set up the drawer.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));

		// メッセージDB
		mySQLiteOpenHelper = MySQLiteOpenHelper
				.getMySQLiteOpenHelper(AddnewChatActivity.this);
		
		// get groud and userid by get request
		getGroupUserInfo();			
		showtutorialstep();
	}
	
	/**
	 * Shows the step 2 tutorial dialog once the layout is ready.
	 * 
	 */	
	public void showtutorialstep(){
		// The tutorial dialog appears only while ChatMessageActivity.skipflg is 0.
		if(ChatMessageActivity.skipflg==0){
			ViewTreeObserver vto2 = AddnewChatActivity.this.getWindow().getDecorView().getViewTreeObserver();			
			vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				public void onGlobalLayout() {					
					// The listener removes itself first so the step dialog opens only once, after
					// the first layout pass.
					AddnewChatActivity.this.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);	
					custAlertView = new CustAlertView(AddnewChatActivity.this,6,"Step2");
					custAlertView.testDialog2();;
				}
			});
		}
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// update the main content by replacing fragments
		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager
				.beginTransaction()
				.replace(R.id.container,
						PlaceholderFragment.newInstance(position + 1)).commit();
	}

	/**
	 * Fragment to show the list of 部門
	 * 
	 */
	public static class PlaceholderFragment extends Fragment {
		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";
		public ListView bumenlistview;
		private int position;
		private MySQLiteOpenHelper mySQLiteOpenHelper;
		private List<Bumen> bumenlist2;
		private List<Bumen> bumenlist3;
		LianluoxianBumenAdpter adpter;

		/**
		 * Returns a new instance of this fragment for the given section number.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber) {
			// The stored position is the drawer position, while the argument keeps the 1-based
			// section number.
			PlaceholderFragment fragment = new PlaceholderFragment(
					sectionNumber - 1);
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		public PlaceholderFragment(int position) {
			this.position = position;
		}

		/** For the system, which recreates the fragment with this constructor; the drawer then replaces it. */
		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_addnew_chat,
					container, false);
			bumenlistview = (ListView) rootView.findViewById(R.id.listView1);
			// メッセージDB
			mySQLiteOpenHelper = MySQLiteOpenHelper
					.getMySQLiteOpenHelper(getActivity());

			bumenlist2 = mySQLiteOpenHelper.getBumenList();
			// Drawer position 0 shows every 部門. Position n shows only the n-th entry, at index
			// n-1; for example, position 2 shows bumenlist2.get(1).
			if (position == 0) {
				bumenlist3 = bumenlist2;
			} else {
				bumenlist3 = new ArrayList<Bumen>();
				bumenlist3.add(bumenlist2.get(position - 1));
			}
			adpter = new LianluoxianBumenAdpter(getActivity(), bumenlist3, "1");
			bumenlistview.setAdapter(adpter);
			return rootView;
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			((AddnewChatActivity) activity)
					.onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
		}
	}

	/**
	 * get group info and user info
	 * 
	 */
	public void getGroupUserInfo() {
		new Thread(new Runnable() {
			public void run() {
				ConnectivityManager manager = (ConnectivityManager) AddnewChatActivity.this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = manager.getActiveNetworkInfo();
				// With no usable network the sync is skipped silently, and the local group table
				// keeps its old rows.
				if (networkInfo == null || !networkInfo.isAvailable()) {
					return;
				}

				try {
					String url = "https://www.kintai-service.example/ajaxUser/XRChatGetGrpUser.jsp";
					String strUserID = "";
					String strGroupID = "";
					String result = HttpUtil.getgroupInfo(url, strUserID,
							strGroupID, AddnewChatActivity.this);
					// An error code in the body or a body ending in "logout();" counts as failure,
					// and local data is left unchanged.
					if (result.contains(JsonTools.ERROR_CODE)
							|| result.trim().endsWith("logout();")) {
						return;
					}

					JSONObject jsonObject = new JSONObject(result);
					String userstr = jsonObject.getString("grpuserdefn");
					if (JsonTools.conventgroupinfolist(userstr).size() == 0) {
						return;
					} else {
						grouplist = JsonTools
								.conventgroupinfolist(userstr);
						if (grouplist.size() != 0) {
							for (int i = 0; i < grouplist.size(); i++) {
								GroupInfoModel groupInfoModel = new GroupInfoModel(
										grouplist.get(i).getADDR_GRP_ID(),
										grouplist.get(i).getADDR_GRP_NM(),
										grouplist.get(i).getUSERIDS(),
										grouplist.get(i).getMANAGERID(),
										grouplist.get(i).getMSG_ID());
								// This is an upsert by group id: insert when no user ids are
								// stored for it, otherwise update.
								if (mySQLiteOpenHelper
										.getuseridBygroupid(grouplist.get(i)
												.getADDR_GRP_ID()) == null) {
									mySQLiteOpenHelper
											.insertgroupinfo(groupInfoModel);
								} else {
									mySQLiteOpenHelper
											.updategroupInfo(groupInfoModel);
								}
							}
						}
					}
				} catch (JSONException e) {

				} catch (Exception e) {

				}
			}

		}).start();

	}

	public void onSectionAttached(int number) {
	}

	public void restoreActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(R.string.deploy);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu items are inflated only while the drawer is closed; returning false shows no menu.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			// Only show items in the action bar relevant to this screen
			// if the drawer is not showing. Otherwise, let the drawer
			// decide what to show in the action bar.
			getMenuInflater().inflate(R.menu.addnew_chat, menu);
			restoreActionBar();
			return true;
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_example) {
			if(useridlist.size() != 0){
			if("1".equals(msgFlag)){
				Intent i=new Intent();
				// When msgFlag is "1", the resultcode extra must be a numeric string, or
				// Integer.valueOf throws.
				setResult(Integer.valueOf(resultcode),i);
				GroupInfoModel groupInfoModel = new GroupInfoModel();
				userids = "";
				for(int ii = 0;ii< useridlist.size();ii++){
					userids = userids+ "," + useridlist.get(ii);
				}
				// The size check above guarantees at least one id, so the leading comma is always
				// there to drop.
				userids = userids.substring(1);
				groupInfoModel.setADDR_GRP_ID(groupID);
				groupInfoModel.setUSERIDS(userids);
				mySQLiteOpenHelper.updategroupInfo2(groupInfoModel);	
				updategroup();
				this.finish();
			}else{
			intoChat();
			}
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void updategroup(){
		new Thread(new Runnable() {
			public void run() {
				String url = "https://www.kintai-service.example/ajaxUser/XRChatNewGrpUser.jsp";
				try {
					HttpUtil.updategroup(url, msgID, userids,
							groupID, groupNM, AddnewChatActivity.this);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (KeyManagementException e) {
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
		    }
		}).start();

	}
	
	public void intoChat() {
		groupID = saveGroup();
		// An empty id means no group is known. "lianxiren" means lianxiRenchat already opened the
		// chat, so no second ChatActivity is started here.
		if ("".equals(groupID) || "lianxiren".equals(groupID)) {
			return;
		}
		Intent intent = new Intent(this, ChatActivity.class);
		// The chat message id joins the two extras with "_", for example "12_34".
		intent.putExtra("msgID", farenID + "_" + anjianID);
		intent.putExtra("projectID", ribaoID);
		intent.putExtra("grpID", groupID);
		intent.putExtra("receverids", userids);
		intent.putExtra("groupName", userNMs);
		intent.putExtra("oneORtwo", "0");

		// The sent message is recorded in the history DB before the chat screen opens.
		String myuserid = UserTools.getUserID(this);
		// 送信のメッセージとして、履歴のメッージＤＢに挿入する
		mySQLiteOpenHelper.inserthistorychat(myuserid, myuserid, "",
				farenID + "_" + anjianID, groupID);

		startActivity(intent);

	}

	/**
	 * 選択の友達にグループを作成します。
	 */
	public String saveGroup() {
		userids = "";
		userNMs = "";
		Boolean flg = true; // 自分がRECIPIENTIDに入っているかどうかチェック
		String myuserID = UserTools.getUserID(this);
		String myusername = mySQLiteOpenHelper.getuserName(myuserID);
		for (int i = 0; i < useridlist.size(); i++) {
			if (myuserID.equals(useridlist.get(i))) {
				flg = false;
			}
			userids = userids + "," + useridlist.get(i);
			userNMs = userNMs + ","
					+ mySQLiteOpenHelper.getuserName(useridlist.get(i));
		}
		if (flg) {
			userids = userids + "," + myuserID;
			userNMs = userNMs + "," + myusername;
		}
		// This drops the leading comma left by the join loop. It needs at least one id, which
		// holds because the current user is appended when absent.
		userids = userids.substring(1);
		userNMs = userNMs.substring(1);
		
		// if select one user,connect directly to chat activity
		int rtstuserids = userids.split(",").length;
		// Two ids means one chosen user plus the current user, because saveGroup always ends up
		// with the current user in the list. For example, picking only "a" as user "m" gives
		// "a,m", and picking "m" then "a" gives "m,a". That case goes to a one-to-one chat with the
		// id that isn't the user's own and returns the "lianxiren" marker instead of a group id.
		if (rtstuserids == 2) {
			if (forword == "") {
				String[] pair = userids.split(",");
				lianxiRenchat(myuserID.equals(pair[0]) ? pair[1] : pair[0]);
			}
			return "lianxiren";
		} else {
			// group name is cut to 30 characters
			int usernmLength = userNMs.toCharArray().length;
			// The name is cut to 30 chars. For example, a 42-char joined name keeps only its first
			// 30 chars.
			if (usernmLength > 30) {
				userNMs = userNMs.substring(0, 30);
			}
			// The request thread is started and then joined, so saveGroup blocks until the thread
			// has written groupID. If the request fails, groupID stays "" and the user is told.
			groupID = "";
			Thread sendrequest = saveGroudp(myuserID, 1);
			sendrequest.start();
			try {
				sendrequest.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if ("".equals(groupID)) {
				Toast.makeText(this, R.string.msg0137, Toast.LENGTH_SHORT).show();
			}
		}
		return groupID;
	}

	/**
	 * 友達（一人を友達に変えます）とメッセージを送る場合
	 * 
	 */
	public void lianxiRenchat(String userid) {
		String curmyuserid = UserTools.getUserID(this);
		userids = userid;
		userNMs = mySQLiteOpenHelper.getuserName(userids);
		userids = userid + "," + curmyuserid;
		groupID = mySQLiteOpenHelper
				.getgroupIDByuserid(userids);
		Intent intent = new Intent(this, ChatActivity.class);
		if (groupID == null) {
			Thread sendrequest = saveGroudp(curmyuserid, 0);
			sendrequest.start();
			try {
				sendrequest.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			intent.putExtra("oneORtwo", "0");
		} else {
			// "0v0" is the message id used for one-to-one chats. oneORtwo is "1" only when a
			// message already exists for this group.
			List<MessageList> list = mySQLiteOpenHelper
					.getmessageList("0v0", groupID, 0, 1);
			if (list.size() == 0) {
				intent.putExtra("oneORtwo", "0");
			} else {
				intent.putExtra("oneORtwo", "1");
			}
		}
		intent.putExtra("msgID", "0v0");
		intent.putExtra("projectID", "0v0");
		intent.putExtra("grpID", groupID);
		intent.putExtra("receverids", userids);
		intent.putExtra("groupName", userNMs);
		intent.putExtra("lianxirenflg", "1");
		intent.putExtra("lianxirenNM", userNMs);

		startActivity(intent);
	}

	/**
	 * グループは存在しない場合、グピアップを作成します。
	 */
	public Thread saveGroudp(final String managerid, final int flg) {
		return new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String strResult;
					// A flg of 0 saves a one-to-one group from ids and names. Any other value also
					// sends farenID + "_" + anjianID as the message key.
					if (flg == 0) {
						final String url = "https://www.kintai-service.example/ajaxUser/XRChatNewGrpUser.jsp";
						strResult = HttpUtil.saveGroup(url, userids, userNMs,
								AddnewChatActivity.this);
					} else {
						final String url = "https://www.kintai-service.example/ajaxUser/XRChatNewGrpUser.jsp";
						strResult = HttpUtil.saveGroup2(url, farenID + "_" + anjianID, userids,
								userNMs, AddnewChatActivity.this);
					}
					if (strResult.contains(JsonTools.ERROR_CODE)
							|| strResult.trim().endsWith("logout();")) {
						return;
					}
					JSONObject jsonObject = new JSONObject(strResult);
					// This runs on the worker thread; callers read groupID only after join()
					// returns.
					groupID = jsonObject.getString("groupid");
					mySQLiteOpenHelper = MySQLiteOpenHelper
							.getMySQLiteOpenHelper(AddnewChatActivity.this);
					GroupInfoModel groupInfoModel2 = new GroupInfoModel(
							groupID, userNMs, userids, managerid, "0v0");
					mySQLiteOpenHelper.insertgroupinfo(groupInfoModel2);
				} catch (JSONException e) {

				} catch (Exception e) {

				}
			}
		});
	};

	public void getQunZuID() {
		new Thread(new Runnable() {
			public void run() {

			}
		}).start();
	}

}
