/*
 * Exercises chat end to end under Robolectric, logging in as different users and checking the
 * screens, the local database and the server after each step. The helpers chain in a fixed order:
 * chatTab() logs in and opens tab 5, newGroup() or contactChat() starts a conversation from it,
 * and send(), pick() and sent() add messages and wait until each one has a server ID. row() then
 * waits on another user's conversation list. serverGroups(), serverGroup(), pairs() and
 * serverThread() ask the server through HttpUtil for the state to compare against. The @After wait
 * lets background threads finish before the test's database goes away.
 */
package com.zalvevan.ikintai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvevan.android.chat.ChatActivity;
import com.zalvevan.android.furinsta.bean.GroupInfoModel;
import com.zalvevan.android.furinsta.bean.MessageList;
import com.zalvevan.android.furinsta.bean.XhatInfo;
import com.zalvevan.android.furinsta.constant.IntentCodeConstant;
import com.zalvevan.android.furinsta.mainactivity.ChatMessageActivity;
import com.zalvevan.android.furinsta.mainactivity.LoginActivity;
import com.zalvevan.android.furinsta.mainactivity.MainActivity;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.JsonTools;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.ServiceURL;
import com.zalvevan.android.googlemap.IkintaiGoogleMapActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Chat: conversations, new group, contacts, messages with attachments, room settings, push. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ChatTest {

	@Test
	public void conversationsShowLastMessageTimeAndUnreadAndRefreshWhenPulled() throws Exception {
		// A message is sent from another login first, so this user has an unread conversation to
		// fetch.
		send(newGroup(chatTab("ito", "ito123"), "加藤 五月", "鈴木 次郎"), "お疲れ様です");
		LoginActivity login = AppDriver.login("kato", "kato123");
		AppDriver.waitFor("the login", () -> shadowOf(login).peekNextStartedActivity() != null);
		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With the active network cleared, the conversation list loads nothing, so no group title
		// is found after the settle.
		shadowOf(cm).setActiveNetworkInfo(null);
		ChatMessageActivity tab = chatTab(login);
		RefreshListView list = (RefreshListView) tab.findViewById(R.id.histoychatlistview);
		AppDriver.settle(500);
		assertNull(text(list, GROUP));

		shadowOf(cm).setActiveNetworkInfo(online);
		// A down, a drag of 590 pixels and an up at the top of the list make a pull-to-refresh.
		// Once the network is back, the list reloads and the group row appears.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 600, 0));
		View row = row(tab, GROUP, "伊藤 四郎:お疲れ様です");
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_unread)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_unread).getVisibility());
		// The last-message time must be three two-digit fields joined by colons.
		assertTrue(((TextView) row.findViewById(R.id.tv_time11)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void startsAGroupChatWithTwoColleaguesPickedInTheDrawer() throws Exception {
		ChatActivity chat = newGroup(chatTab("ito", "ito123"), "加藤 五月", "鈴木 次郎");
		String grpID = chat.getIntent().getStringExtra("grpID");
		assertEquals(GROUP, AppDriver.text(chat, R.id.tv_chat_title));
		GroupInfoModel group = serverGroup(chat, grpID);
		// The server keeps the member IDs in this order and makes U0005, the creating user, the
		// manager; the local database holds the same member list for the group.
		assertEquals("U0006,U0003,U0005", group.getUSERIDS());
		assertEquals("U0005", group.getMANAGERID());
		assertEquals("U0006,U0003,U0005", MySQLiteOpenHelper.getMySQLiteOpenHelper(chat).getuseridBygroupid(grpID));
	}

	@Test
	public void chatsOneToOneWithTheOneColleaguePickedInTheDrawer() throws Exception {
		ChatMessageActivity tab = chatTab("ito", "ito123");
		ChatActivity chat = newGroup(tab, "佐藤 三郎");
		assertEquals("佐藤 三郎", AppDriver.text(chat, R.id.tv_chat_title));
		// A one-to-one chat is marked on the server by MSG_ID 0v0, which pairs() also relies on.
		assertEquals("0v0", serverGroup(chat, chat.getIntent().getStringExtra("grpID")).getMSG_ID());

		// The picker survives a turn of the phone, and ticking myself first still chats with the other.
		AppDriver.click(tab, R.id.addnewchat);
		// recreate() destroys and rebuilds the picker as a rotation does, with the intent the tab
		// started, so the ticks must survive it.
		AddnewChatActivity add = Robolectric.buildActivity(AddnewChatActivity.class, AppDriver.started(tab)).setup().recreate().get();
		// Ticking the user's own name before the colleague must still give the one-to-one chat,
		// with the same group ID as the first time.
		tap(add.findViewById(R.id.container), "伊藤 四郎");
		tap(add.findViewById(R.id.container), "佐藤 三郎");
		shadowOf(add).clickMenuItem(R.id.action_example);
		ChatActivity again = AppDriver.next(add, ChatActivity.class);
		assertEquals("佐藤 三郎", AppDriver.text(again, R.id.tv_chat_title));
		assertEquals(chat.getIntent().getStringExtra("grpID"), again.getIntent().getStringExtra("grpID"));
	}

	@Test
	public void chatsOneToOneFromTheContacts() throws Exception {
		ChatActivity chat = contactChat(chatTab("ito", "ito123"), "加藤 五月");
		assertEquals("加藤 五月", AppDriver.text(chat, R.id.tv_chat_title));
		GroupInfoModel group = serverGroup(chat, chat.getIntent().getStringExtra("grpID"));
		assertEquals("0v0", group.getMSG_ID());
		// One group for the pair, however often either of them starts the chat.
		assertEquals(1, pairs(chat, "U0005,U0006|U0006,U0005"));
	}

	@Test
	public void theNextPickerStartsUntickedAndATapOnATickedMemberUnticksIt() throws Exception {
		ChatMessageActivity tab = chatTab("kato", "kato123");
		String pair = newGroup(tab, "鈴木 次郎").getIntent().getStringExtra("grpID");
		ChatActivity again = newGroup(tab, "鈴木 次郎");
		// Starting the same pair a second time reuses its group: the grpID is the same and the
		// server still holds one pair.
		assertEquals(pair, again.getIntent().getStringExtra("grpID"));
		assertEquals(1, pairs(again, "U0003,U0006|U0006,U0003"));

		ChatActivity chat = newGroup(tab, "鈴木 次郎", "伊藤 四郎");
		String grpID = chat.getIntent().getStringExtra("grpID");
		AppDriver.click(chat, R.id.tv_chat_setting);
		// asked() takes the settings intent off both started lists, so later next-activity lookups
		// do not see it again.
		ChatRoomSettingActivity setting = Robolectric.buildActivity(ChatRoomSettingActivity.class, asked(chat).intent).setup().get();
		GridView grid = (GridView) setting.findViewById(R.id.gridview);
		// The last grid item opens the member picker for this group.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		AddnewChatActivity add = Robolectric.buildActivity(AddnewChatActivity.class, asked(setting).intent).setup().get();
		// In this picker the current members are already ticked, so tapping one unticks it, and
		// saving removes that member from the group on the server.
		tap(add.findViewById(R.id.container), "伊藤 四郎");
		shadowOf(add).clickMenuItem(R.id.action_example);
		AppDriver.waitFor("ito out of the group", () -> "U0003,U0006".equals(serverGroup(setting, grpID).getUSERIDS()));
	}

	@Test
	public void textPhotoAndVoiceReachTheOtherInOrderUnreadUntilOpened() throws Exception {
		// Every media file reports a duration of 2000 ms, so the voice message can be prepared
		// without real audio.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		ChatActivity chat = newGroup(chatTab("ito", "ito123"), "加藤 五月", "鈴木 次郎");
		String grpID = chat.getIntent().getStringExtra("grpID");
		// Pressing send with an empty field must add no message.
		AppDriver.click(chat, R.id.btn_chat_send);
		assertEquals(0, ((ListView) chat.findViewById(R.id.lv_chat)).getAdapter().getCount());
		send(chat, "こんにちは");
		pick(chat, R.id.btn_chat_picture, IntentCodeConstant.REQUEST_IMAGE, "photo.jpg");
		// sent() counts the locally stored messages, so after the photo the conversation holds
		// two.
		sent(chat, 2);
		pick(chat, R.id.btn_chat_voice, IntentCodeConstant.REQUEST_VOICE_RECORDING, "voice.m4a");
		sent(chat, 3);

		ChatMessageActivity tab = chatTab("kato", "kato123");
		// The other user's row shows the voice message as [音声], the latest of three unread.
		View row = row(tab, GROUP, "伊藤 四郎:[音声]");
		assertEquals("3", ((TextView) row.findViewById(R.id.tv_unread)).getText().toString());
		tap(tab.findViewById(R.id.histoychatlistview), GROUP);
		ChatActivity opened = AppDriver.next(tab, ChatActivity.class);
		ListView list = (ListView) opened.findViewById(R.id.lv_chat);
		// All three rows must be laid out, in sending order: text, then picture, then voice.
		AppDriver.waitFor("the three messages", () -> list.getChildCount() == 3);
		assertEquals("こんにちは", ((TextView) list.getChildAt(0).findViewById(R.id.tv_chatcontent)).getText().toString());
		assertNotNull(list.getChildAt(1).findViewById(R.id.iv_sendPicture4));
		assertNotNull(list.getChildAt(2).findViewById(R.id.iv_voice2));
		// Opening the conversation marks it read on the server, which the chat info list shows as
		// unread count 0.
		AppDriver.waitFor("read on the server", () -> "0".equals(serverThread(opened, grpID).getUNREAD_COUNT()));
	}

	@Test
	public void sharesALocationThatOpensTheMapInViewMode() throws Exception {
		ChatActivity chat = contactChat(chatTab("ito", "ito123"), "加藤 五月");
		String grpID = chat.getIntent().getStringExtra("grpID");
		// Fixes the location shared in the message at 35.681, 139.767.
		AppDriver.place(35.681, 139.767);

		AppDriver.click(chat, R.id.btn_chat_location);
		ShadowActivity.IntentForResult asked = asked(chat);
		// The location button asks for a result under REQUEST_VOICE_ADDRESS.
		assertEquals(IntentCodeConstant.REQUEST_VOICE_ADDRESS, asked.requestCode);
		IkintaiGoogleMapActivity map = Robolectric.buildActivity(IkintaiGoogleMapActivity.class, asked.intent).setup().get();
		// The first save takes the map snapshot and shows it. The second save, made once the
		// snapshot is visible, confirms it, and the map's result then goes back to the chat.
		AppDriver.click(map, R.id.tv_ikintai_googlemap_save);
		AppDriver.waitFor("the snapshot", () -> map.findViewById(R.id.iv_ikintai_googlemap_shot).getVisibility() == View.VISIBLE);
		AppDriver.click(map, R.id.tv_ikintai_googlemap_save);
		AppDriver.returnResult(chat, asked.intent, map);

		ListView list = (ListView) chat.findViewById(R.id.lv_chat);
		AppDriver.waitFor("the location message", () -> {
			// Waits until the last local message is a location message whose submsg ID starts with
			// M, meaning the server has confirmed it.
			List<MessageList> stored = MySQLiteOpenHelper.getMySQLiteOpenHelper(chat).getmessageList2("0v0", grpID);
			MessageList last = stored.isEmpty() ? null : stored.get(stored.size() - 1);
			return last != null && last.getMessagecontext().startsWith("SendMessageIsLocation:") && last.getSubmsgID().startsWith("M");
		});
		String content = null;
		// The loop leaves content holding the last message of the server's list for this group.
		for (MessageList m : JsonTools.conventChatlist(HttpUtil.getChatlist(ServiceURL.CHATLISTURL, "0v0", "", grpID, chat))) {
			content = m.getMessagecontext();
		}
		// The server content is the prefix, then a snapshot file named f plus digits .jpg, then
		// latitude and longitude, all joined by colons.
		assertTrue(content, content.matches("SendMessageIsLocation:f\\d+\\.jpg:35\\.681:139\\.767"));
		AppDriver.waitFor("the row", () -> list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tv_location) != null);
		list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tv_location).performClick();
		Intent view = shadowOf(chat).getNextStartedActivity();
		assertEquals(IkintaiGoogleMapActivity.class.getName(), view.getComponent().getClassName());
		// sendflg 2 opens the map in view mode at the shared coordinates.
		assertEquals(2, view.getIntExtra("sendflg", 0));
		assertEquals(35.681, view.getDoubleExtra("latiude", 0), 1e-9);
		assertEquals(139.767, view.getDoubleExtra("longtidue", 0), 1e-9);
	}

	@Test
	public void roomSettingsRenameAddAMemberAndLeaveWhichTheOthersSee() throws Exception {
		ChatActivity chat = newGroup(chatTab("ito", "ito123"), "加藤 五月", "鈴木 次郎");
		String grpID = chat.getIntent().getStringExtra("grpID");
		AppDriver.click(chat, R.id.tv_chat_setting);
		ShadowActivity.IntentForResult asked = asked(chat);
		ChatRoomSettingActivity setting = Robolectric.buildActivity(ChatRoomSettingActivity.class, asked.intent).setup().get();

		GridView grid = (GridView) setting.findViewById(R.id.gridview);
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		ShadowActivity.IntentForResult adding = asked(setting);
		AddnewChatActivity add = Robolectric.buildActivity(AddnewChatActivity.class, adding.intent).setup().get();
		tap(add.findViewById(R.id.container), "佐藤 三郎");
		shadowOf(add).clickMenuItem(R.id.action_example);
		AppDriver.returnResult(setting, adding.intent, add);
		// After one member is added, the grid has five items and the server's member list ends in
		// U0004.
		assertEquals(5, grid.getAdapter().getCount());
		AppDriver.waitFor("sato in the group", () -> "U0006,U0003,U0005,U0004".equals(serverGroup(setting, grpID).getUSERIDS()));

		AppDriver.click(setting, R.id.re_change_groupname);
		// The rename dialog is the latest AlertDialog; its OK button sends the new name to the
		// server.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.ed_name)).setText("現場連絡");
		dialog.findViewById(R.id.btn_ok).performClick();
		AppDriver.waitFor("the new name", () -> "現場連絡".equals(serverGroup(setting, grpID).getADDR_GRP_NM()));
		// The success toast is checked first; the title on the screen must then show the new name
		// too.
		AppDriver.toast(R.string.editesuccess);
		assertEquals("現場連絡", AppDriver.text(setting, R.id.tv_groupname));

		// Without a network the leave stops and says so.
		ConnectivityManager cm = (ConnectivityManager) setting.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no network, leaving shows msg0121, closes its dialog and keeps the settings screen
		// open.
		shadowOf(cm).setActiveNetworkInfo(null);
		AppDriver.click(setting, R.id.btn_exit_grp);
		AppDriver.toast(R.string.msg0121);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(setting.isFinishing());
		shadowOf(cm).setActiveNetworkInfo(online);

		AppDriver.click(setting, R.id.btn_exit_grp);
		// After leaving, the settings result finishes the chat screen as well, and serverGroup()
		// no longer finds the group for this user.
		AppDriver.waitFor("the settings to close", setting::isFinishing);
		AppDriver.returnResult(chat, asked.intent, setting);
		assertTrue(chat.isFinishing());
		assertNull(serverGroup(chat, grpID));

		ChatMessageActivity tab = chatTab("kato", "kato123");
		// The remaining members see the leave notice as the last message with one unread, and the
		// member list no longer has U0005.
		View row = row(tab, "現場連絡", "伊藤 四郎:伊藤 四郎がグループから退出しました");
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_unread)).getText().toString());
		assertEquals("U0006,U0003,U0004", serverGroup(tab, grpID).getUSERIDS());
	}

	@Test
	public void aPushForANewMessageNotifiesAndOpensThatConversation() throws Exception {
		ChatActivity chat = newGroup(chatTab("ito", "ito123"), "加藤 五月", "鈴木 次郎");
		String grpID = chat.getIntent().getStringExtra("grpID");
		send(chat, "明日の予定");
		ChatMessageActivity tab = chatTab("kato", "kato123");
		row(tab, GROUP, "伊藤 四郎:明日の予定");

		Application app = RuntimeEnvironment.getApplication();
		// The broadcast carries msg and groupid as a push would. It must lead to GcmIntentService
		// being started.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", "伊藤 四郎:明日の予定")
				.putExtra("groupid", grpID));
		shadowOf(Looper.getMainLooper()).idle();
		Intent work = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), work.getComponent().getClassName());
		GcmIntentService service = Robolectric.buildIntentService(GcmIntentService.class, work).create().get();
		// onHandleIntent runs on its own thread because it sleeps after notifying; on the test
		// thread it would hold up the waits below.
		Thread worker = new Thread(() -> service.onHandleIntent(work));
		worker.start();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		AppDriver.waitFor("the notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
		// The service pretends to work for a while after notifying; cut its sleeps short.
		while (worker.isAlive()) {
			// Each interrupt cuts one sleep short, and join(100) gives the thread time to end
			// before the loop checks again.
			worker.interrupt();
			worker.join(100);
		}
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("伊藤 四郎:明日の予定", shadowOf(notification).getContentText().toString());

		// The notification's content intent starts MainActivity, which must switch to tab 5 and
		// open the chat of that group.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
		AppDriver.waitFor("the chat tab", () -> main.getTabHost().getCurrentTab() == 5);
		ChatActivity opened = AppDriver.next(main, ChatActivity.class);
		assertEquals(grpID, opened.getIntent().getStringExtra("grpID"));
		AppDriver.waitFor("the message", () -> text(opened.findViewById(R.id.lv_chat), "明日の予定") != null);
	}

	/** Lets the app's threads of this test post their last results while its database is still there. */
	@After
	public void letTheAppFinish() {
		// Waits 1500 ms before the test ends.
		AppDriver.settle(1500);
	}

	// ---- helpers ----

	/** The name a group of kato, suzuki and ito gets. */
	static final String GROUP = "加藤 五月,鈴木 次郎,伊藤 四郎";

	static ChatMessageActivity chatTab(String loginID, String password) {
		return chatTab(AppDriver.login(loginID, password));
	}

	/** The user's chat tab after the login, its tutorial skipped. */
	static ChatMessageActivity chatTab(LoginActivity login) {
		// Tab 5 is the chat tab. Idling the main looper after skipping the tutorial runs the work
		// the tab posted while opening.
		ChatMessageActivity tab = AppDriver.tab(AppDriver.mainTabs(login), 5);
		AppDriver.skipTutorial();
		shadowOf(Looper.getMainLooper()).idle();
		return tab;
	}

	/** A new group chat with the colleagues picked from every department in the drawer. */
	static ChatActivity newGroup(ChatMessageActivity tab, String... names) {
		AppDriver.click(tab, R.id.addnewchat);
		AddnewChatActivity add = AppDriver.next(tab, AddnewChatActivity.class);
		// The drawer's first item is the all-departments entry, which fills the container with
		// every colleague.
		ListView drawer = (ListView) add.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
		drawer.performItemClick(null, 0, 0);
		for (String name : names) {
			tap(add.findViewById(R.id.container), name);
		}
		// The action_example menu item confirms the ticked members and opens the chat.
		shadowOf(add).clickMenuItem(R.id.action_example);
		return AppDriver.next(add, ChatActivity.class);
	}

	/** The one-to-one chat with the colleague tapped on the contacts screen. */
	static ChatActivity contactChat(ChatMessageActivity tab, String name) {
		AppDriver.click(tab, R.id.lianluoxiantxt);
		LianluoxianActivity contacts = AppDriver.next(tab, LianluoxianActivity.class);
		tap(contacts.findViewById(R.id.lv_lianluoxian), name);
		return AppDriver.next(contacts, ChatActivity.class);
	}

	/** Sends a text and waits until the server has it. */
	static void send(ChatActivity chat, String text) {
		// Counts the stored messages first, so the wait knows the one count that means this send
		// arrived.
		int before = stored(chat).size();
		AppDriver.type(chat, R.id.et_chat_content, text);
		AppDriver.click(chat, R.id.btn_chat_send);
		sent(chat, before + 1);
	}

	static List<MessageList> stored(ChatActivity chat) {
		// Reads the local messages for this chat, keyed by the msgID and grpID extras the screen
		// was started with.
		return MySQLiteOpenHelper.getMySQLiteOpenHelper(chat).getmessageList2(chat.getIntent().getStringExtra("msgID"),
				chat.getIntent().getStringExtra("grpID"));
	}

	/** Waits until the conversation holds this many messages, each with the server's ID and none still sending. */
	static void sent(ChatActivity chat, int count) {
		ViewGroup list = (ViewGroup) chat.findViewById(R.id.lv_chat);
		AppDriver.waitFor(count + " messages sent", () -> {
			List<MessageList> stored = stored(chat);
			for (MessageList m : stored) {
				// A submsg ID that starts with tmp marks a message the server has not yet
				// confirmed.
				if (m.getSubmsgID().startsWith("tmp")) {
					return false;
				}
			}
			for (int i = 0; i < list.getChildCount(); i++) {
				View sending = list.getChildAt(i).findViewById(R.id.pb_sending);
				// Text rows have pb_sending and other row kinds have progressBar; if either is
				// visible, the message is still sending.
				sending = sending != null ? sending : list.getChildAt(i).findViewById(R.id.progressBar);
				if (sending != null && sending.getVisibility() == View.VISIBLE) {
					return false;
				}
			}
			// The count is checked last, so a wait for n messages keeps waiting while more or
			// fewer are stored.
			return stored.size() == count;
		});
	}

	/** What the activity started for a result last, taken off the list of started activities. */
	static ShadowActivity.IntentForResult asked(Activity activity) {
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		// Also takes the same intent off the plain started list, asserting that it matches, so
		// later lookups do not return it again.
		assertEquals(asked.intent, shadowOf(activity).getNextStartedActivity());
		return asked;
	}

	/** Presses the button and returns a file to the screen as the picker or recorder it asks for would. */
	static void pick(ChatActivity chat, int button, int requestCode, String name) throws Exception {
		AppDriver.click(chat, button);
		ShadowActivity.IntentForResult asked = asked(chat);
		assertEquals(requestCode, asked.requestCode);
		// The file's bytes are its own name in UTF-8, which is enough for a file that is not
		// empty.
		AppDriver.pickFile(chat, asked.intent, name, name.getBytes("UTF-8"));
	}

	/** The conversation row named name, once it shows this last message. */
	static View row(ChatMessageActivity tab, String name, String content) {
		View list = tab.findViewById(R.id.histoychatlistview);
		AppDriver.waitFor(name + " " + content, () -> {
			TextView title = text(list, name);
			// The last message is read from tv_content11 in the title's parent row. A match on the
			// title alone would pass before the new message arrived.
			return title != null && content.equals(((TextView) ((View) title.getParent()).findViewById(R.id.tv_content11)).getText().toString());
		});
		return (View) text(list, name).getParent();
	}

	static List<GroupInfoModel> serverGroups(Activity activity) throws Exception {
		// The reply's grpuserdefn field holds the groups as JSON, which JsonTools turns into
		// models.
		String reply = HttpUtil.getgroupInfo(ServiceURL.GROUPINFO, "", "", activity);
		return JsonTools.conventgroupinfolist(new JSONObject(reply).getString("grpuserdefn"));
	}

	/** How many pair chats the server keeps whose members match this pattern. */
	static int pairs(Activity activity, String members) throws Exception {
		int pairs = 0;
		for (GroupInfoModel g : serverGroups(activity)) {
			// Only groups with MSG_ID 0v0 count as pairs. members is a regex over the comma-joined
			// IDs, for example U0005,U0006|U0006,U0005 for either order.
			if ("0v0".equals(g.getMSG_ID()) && g.getUSERIDS().matches(members)) {
				pairs++;
			}
		}
		return pairs;
	}

	static GroupInfoModel serverGroup(Activity activity, String grpID) throws Exception {
		for (GroupInfoModel g : serverGroups(activity)) {
			if (grpID.equals(g.getADDR_GRP_ID())) {
				return g;
			}
		}
		// Returns null when the server has no group with this ID, which the leave test expects.
		return null;
	}

	static XhatInfo serverThread(Activity activity, String grpID) throws Exception {
		String reply = HttpUtil.getChatlist2(ServiceURL.CHATINFO, "", "", activity);
		for (XhatInfo t : JsonTools.conventChatInfolist(new JSONObject(reply).getString("grpuserlist"))) {
			if (grpID.equals(t.getADDR_GRP_ID())) {
				return t;
			}
		}
		return null;
	}

	/** The view under root that shows exactly this text, or null. */
	static TextView text(View root, String text) {
		// Searches depth first, and the first match in child order wins, so when a text appears
		// twice the earlier view is returned.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = text(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the row that shows this text, once it is on screen. */
	static void tap(View root, String text) {
		AppDriver.waitFor(text, () -> text(root, text) != null);
		View v = text(root, text);
		// Climbs to the nearest ancestor with a click listener, since the text view itself often
		// has none.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		// Idles the main looper so the work the click posted runs before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
