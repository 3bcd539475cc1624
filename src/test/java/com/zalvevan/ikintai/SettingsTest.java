/*
 * Exercises the settings tab (main tab index 4) as user kato. The tests cover the about pages,
 * help links and videos, notices, the portrait, name and password changes, master-data refresh,
 * the map, feedback and the tutorial reset. Each test logs in again through settings, taps rows by
 * id, and then follows the next screen or reads the intent it started. Results are checked on
 * screen, in the local SQLite helper or in the latest toast. installViewer registers a made-up
 * viewer so the app's URL and map intents have an activity to resolve to.
 */
package com.zalvevan.ikintai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvevan.android.furinsta.constant.CacheConstant;
import com.zalvevan.android.furinsta.constant.PhotoConstant;
import com.zalvevan.android.furinsta.customizeview.ImageViewEnlargeActivity;
import com.zalvevan.android.furinsta.expense.PhotoChooseActivity;
import com.zalvevan.android.furinsta.install.AccountNameChangeActivity;
import com.zalvevan.android.furinsta.install.AccountSiteActivity;
import com.zalvevan.android.furinsta.install.IkintaiHelpActivity;
import com.zalvevan.android.furinsta.install.IkintaiInterrelateActivity;
import com.zalvevan.android.furinsta.install.IkintaiVersionInfoActivity;
import com.zalvevan.android.furinsta.install.NoticeItemContentActivity;
import com.zalvevan.android.furinsta.install.NoticeResultListActivity;
import com.zalvevan.android.furinsta.mainactivity.ChuqinActivity;
import com.zalvevan.android.furinsta.mainactivity.IkintaiInstallActivity;
import com.zalvevan.android.furinsta.mainactivity.MainActivity;
import com.zalvevan.android.furinsta.other.FeedBack;
import com.zalvevan.android.furinsta.other.IkintaiHelpMenuActivity;
import com.zalvevan.android.furinsta.other.ModifyMM;
import com.zalvevan.android.furinsta.other.ProgramHelpVideosActivity;
import com.zalvevan.android.furinsta.other.RegisteredPersonalPactActivity;
import com.zalvevan.android.furinsta.other.RegisteredUsePactActivity;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.ServiceURL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The settings tab, as kato (U0006) uses it: every job its rows offer, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Logs kato in and opens the settings tab. */
	static IkintaiInstallActivity settings(String password) {
		// Every call logs in anew, so a test that calls it twice checks what survives a fresh
		// login.
		return AppDriver.tab(AppDriver.mainTabs("kato", password), 4);
	}

	/** An app on the device that views URIs of this scheme, so the app's openUrl finds one. */
	static void installViewer(String scheme) {
		// An implicit VIEW intent resolves only to a filter with the DEFAULT category, so the
		// filter needs both the action and that category, plus the scheme.
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName viewer = new ComponentName("viewer.example", "viewer.example.View");
		pm.addActivityIfNotPresent(viewer);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		pm.addIntentFilterForActivity(viewer, filter);
	}

	@Test
	public void versionAndLegalPages() {
		IkintaiInstallActivity install = settings("kato123");
		AppDriver.click(install, R.id.rl_install_interrelate);
		IkintaiInterrelateActivity about = AppDriver.next(install, IkintaiInterrelateActivity.class);
		AppDriver.click(about, R.id.rl_ikintai_interrelate_version);
		IkintaiVersionInfoActivity version = AppDriver.next(about, IkintaiVersionInfoActivity.class);
		// The newest version comes from the server, hence the wait; the current version "2.0.1" is
		// the app's own.
		AppDriver.waitFor("the server's version", () -> AppDriver.text(version, R.id.tv_ikintai_vsersion_newest).equals("2.1.0"));
		assertEquals("2.0.1", AppDriver.text(version, R.id.tv_ikintai_vsersion_now));

		AppDriver.click(about, R.id.rl_ikintai_interrelate_usepact);
		// Both legal rows just start their screens; only the started component is checked.
		assertEquals(RegisteredUsePactActivity.class.getName(), AppDriver.started(about).getComponent().getClassName());
		AppDriver.click(about, R.id.rl_ikintai_interrelate_personalpact);
		assertEquals(RegisteredPersonalPactActivity.class.getName(), AppDriver.started(about).getComponent().getClassName());
	}

	@Test
	public void helpVideoListPlaysOneAndFaqAndManualOpenTheBrowser() throws Exception {
		// FAQ and manual open http URLs in a viewer, which needs a registered viewer to resolve
		// to.
		installViewer("http");
		// Every source reports a 1000 ms duration, so the video player can prepare and reach
		// STARTED.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		IkintaiInstallActivity install = settings("kato123");
		AppDriver.click(install, R.id.rl_install_help);
		IkintaiHelpActivity help = AppDriver.next(install, IkintaiHelpActivity.class);
		AppDriver.click(help, R.id.rl_ikintai_help_asked_questions);
		assertEquals("http://www.vendor.example/iKintai/faq.html", AppDriver.started(help).getDataString());
		AppDriver.click(help, R.id.rl_ikintai_help_manual);
		assertEquals("http://www.vendor.example/iKintai/android", AppDriver.started(help).getDataString());

		AppDriver.click(help, R.id.rl_ikintai_help_animation);
		IkintaiHelpMenuActivity menu = AppDriver.next(help, IkintaiHelpMenuActivity.class);
		ListView list = menu.findViewById(R.id.lv_ihelpmenu_list);
		// The list arrives from the server with exactly two entries.
		AppDriver.waitFor("the help list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// help01.png, 16 pixels wide, in place of the 48-pixel loading icon
		AppDriver.waitFor("the thumbnails", () -> list.getChildCount() == 2 && ((BitmapDrawable) ((ImageView) list.getChildAt(1)
				.findViewById(R.id.iv_ihl_image)).getDrawable()).getBitmap().getWidth() == 16);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("出勤・退勤の打刻", ((TextView) first.findViewById(R.id.tv_ihl_content)).getText().toString());
		first.performClick();
		ProgramHelpVideosActivity video = AppDriver.next(menu, ProgramHelpVideosActivity.class);
		// The video screen's player is read from its mediaPlayer field.
		MediaPlayer player = ReflectionHelpers.getField(video, "mediaPlayer");
		AppDriver.waitFor("the video to play", () -> shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals(DataSource.toDataSource(ServiceURL.RELOADFILE_URL + "help01.mp4"), shadowOf(player).getDataSource());
		// Bytes 4 to 7 of the served file read "ftyp", which marks an MP4 container.
		assertEquals("ftyp", new String(AppDriver.download("help01.mp4"), 4, 4, "US-ASCII"));
	}

	@Test
	public void noticesListWithTheAdAndOneNoticeWithItsAttachment() {
		IkintaiInstallActivity install = settings("kato123");
		AppDriver.click(install, R.id.rl_install_notice);
		NoticeResultListActivity notices = AppDriver.next(install, NoticeResultListActivity.class);
		ListView list = notices.findViewById(R.id.lv_notice_list_result);
		// Two notices must load, then the ad bar appears with its text.
		AppDriver.waitFor("the notices", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		AppDriver.waitFor("the ad", () -> notices.findViewById(R.id.ll_common_ad).getVisibility() == View.VISIBLE);
		assertEquals("iKintaiで勤怠も経費もまとめて管理", AppDriver.text(notices, R.id.tv_common_ad));
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("年末年始の休業について", ((TextView) newest.findViewById(R.id.tv_notice_list_item_title)).getText().toString());
		// The image icon on the newest notice marks that it has an attachment.
		assertEquals(View.VISIBLE, newest.findViewById(R.id.iv_notice_item_image).getVisibility());

		newest.performClick();
		NoticeItemContentActivity notice = AppDriver.next(notices, NoticeItemContentActivity.class);
		assertEquals("12月29日から1月3日まで休業します。", AppDriver.text(notice, R.id.tv_notice_item_content));
		// The attachment is saved under FILEPATH as notice01.pdf; its length turns nonzero once
		// downloaded.
		File pdf = new File(PhotoConstant.FILEPATH, "notice01.pdf");
		AppDriver.waitFor("the attachment", () -> pdf.length() > 0);
		AppDriver.click(notice, R.id.iv_notice_item_content_file1);
		// Tapping the file opens it by its file URI with the PDF type.
		Intent open = AppDriver.started(notice);
		assertEquals(Uri.fromFile(pdf), open.getData());
		assertEquals("application/pdf", open.getType());
	}

	@Test
	public void portraitIsUploadedShownAndEnlarged() throws Exception {
		IkintaiInstallActivity install = settings("kato123");
		AppDriver.click(install, R.id.rl_install_account);
		AccountSiteActivity site = AppDriver.next(install, AccountSiteActivity.class);
		AppDriver.click(site, R.id.rl_account_site_portrait);
		// The portrait row starts PhotoChooseActivity; its result is handed back under request
		// code 11.
		Intent choose = AppDriver.started(site);
		assertEquals(PhotoChooseActivity.class.getName(), choose.getComponent().getClassName());
		// What PhotoChooseActivity returns: the chosen and cropped picture, saved under tianfuID.
		shadowOf(site).receiveResult(choose, 11, AppDriver.chosenPhoto("kato_portrait.jpg", 40, 30));
		MySQLiteOpenHelper db = MySQLiteOpenHelper.getMySQLiteOpenHelper(site);
		// The stored photo name ends in .jpg once the server has taken the upload and the local
		// user row is updated.
		AppDriver.waitFor("the server to take the portrait", () -> db.selectUserByUserID("U0006").getPhoto().endsWith(".jpg"));
		String photo = db.selectUserByUserID("U0006").getPhoto();
		ImageView portrait = site.findViewById(R.id.iv_account_site_portrait);
		// The shown picture keeps the chosen picture's 40-pixel width.
		assertEquals(40, ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth());

		portrait.performClick();
		Intent enlarge = AppDriver.started(site);
		assertEquals(ImageViewEnlargeActivity.class.getName(), enlarge.getComponent().getClassName());
		assertEquals(photo, enlarge.getStringExtra("portraitid"));
		// The full path is the stored name under FILEPATH.
		assertEquals(PhotoConstant.FILEPATH + "/" + photo, enlarge.getStringExtra("filePath"));
		for (String key : new String[] { "locationX", "locationY", "width", "height" }) {
			// A default of -1 fails for a missing extra, so each key must be present and not
			// negative.
			assertTrue(key, enlarge.getIntExtra(key, -1) >= 0);
		}
		// The uploaded picture is not yet on the phone under the server's name: it comes from the server.
		ImageView big = Robolectric.buildActivity(ImageViewEnlargeActivity.class, enlarge).setup().get().findViewById(R.id.iv_image_view_enlarge);
		AppDriver.waitFor("the enlarged portrait", () -> big.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) big.getDrawable()).getBitmap().getWidth() == 40);

		// At the next login the header shows the server's picture.
		IkintaiInstallActivity again = settings("kato123");
		ImageView header = again.findViewById(R.id.iv_install_account_portrait);
		AppDriver.waitFor("the server's portrait in the header", () -> header.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) header.getDrawable()).getBitmap().getHeight() == 30);
	}

	/** Opens the name editor from the account screen, types the names, saves and returns the result. */
	static String changeName(IkintaiInstallActivity install, String last, String first) {
		AppDriver.click(install, R.id.rl_install_account);
		AccountSiteActivity site = AppDriver.next(install, AccountSiteActivity.class);
		AppDriver.click(site, R.id.rl_account_site_name);
		AccountNameChangeActivity edit = AppDriver.next(site, AccountNameChangeActivity.class);
		AppDriver.type(edit, R.id.et_account_name_change_family_name, last);
		AppDriver.type(edit, R.id.et_account_name_change_first_name, first);
		AppDriver.click(edit, R.id.tv_account_name_change_activation);
		AppDriver.closeRegistered();
		// The editor's result goes back to the account screen with the intent the screen started
		// for a result.
		AppDriver.returnResult(site, shadowOf(site).getNextStartedActivityForResult().intent, edit);
		return AppDriver.text(site, R.id.tv_account_site_name);
	}

	@Test
	public void displayNameIsChangedOnTheServer() {
		IkintaiInstallActivity install = settings("kato123");
		assertEquals("加藤 皐月", changeName(install, "加藤", "皐月"));
		IkintaiInstallActivity again = settings("kato123");
		assertEquals("加藤 皐月", AppDriver.text(again, R.id.tv_install_account_name));
		// The second change starts from a fresh login, so the first name must have been kept by
		// the server.
		assertEquals("加藤 五月", changeName(again, "加藤", "五月"));
	}

	/** Logs in and opens the password screen from the account screen. */
	static ModifyMM passwordScreen(String password) {
		IkintaiInstallActivity install = settings(password);
		AppDriver.click(install, R.id.rl_install_account);
		AccountSiteActivity site = AppDriver.next(install, AccountSiteActivity.class);
		AppDriver.click(site, R.id.rl_account_site_password);
		return AppDriver.next(site, ModifyMM.class);
	}

	/**
	 * Types the current password and the new one twice, then taps save.
	 */
	static void savePassword(ModifyMM screen, String old, String new1, String new2) {
		AppDriver.type(screen, R.id.oldPassword, old);
		AppDriver.type(screen, R.id.newPassword1, new1);
		AppDriver.type(screen, R.id.newPassword2, new2);
		AppDriver.click(screen, R.id.savenewmima_btn);
	}

	@Test
	public void passwordChangeShowsThePolicyRefusesBadInputAndTheNewOneLogsIn() {
		ModifyMM screen = passwordScreen("kato123");
		AppDriver.waitFor("the policy", () -> screen.findViewById(R.id.tv_pwd_msg1).getVisibility() == View.VISIBLE);
		assertEquals("パスワードは6文字以上で入力してください", AppDriver.text(screen, R.id.tv_pwd_msg1));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_pwd_msg2).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_pwd_msg3).getVisibility());
		// Refusals in order: a wrong current password, new entries that differ, and letters
		// without digits. Then a valid change gives msg0177 and closes the screen.
		savePassword(screen, "kato999", "sakura2016", "sakura2016");
		AppDriver.toast("現在のパスワードが正しくありません");
		savePassword(screen, "kato123", "sakura2016", "sakura2017");
		AppDriver.toast(R.string.msg0176);
		savePassword(screen, "kato123", "sakurasakura", "sakurasakura");
		AppDriver.toast("パスワードは英字と数字を組み合わせてください");
		savePassword(screen, "kato123", "sakura2016", "sakura2016");
		AppDriver.toast(R.string.msg0177);
		assertTrue(screen.isFinishing());

		// Logging in with the new password proves the change, and the change back restores
		// kato123, the password the other tests log in with.
		ModifyMM back = passwordScreen("sakura2016");
		savePassword(back, "sakura2016", "kato123", "kato123");
		AppDriver.toast(R.string.msg0177);
	}

	@Test
	public void updateMasterRefillsTheLocalTables() {
		IkintaiInstallActivity install = settings("kato123");
		MySQLiteOpenHelper db = MySQLiteOpenHelper.getMySQLiteOpenHelper(install);
		// The transport table is emptied through the helper's database, opened with the app's key
		// constant.
		db.getWritableDatabase(CacheConstant.KEYDEORE).delete(MySQLiteOpenHelper.TRANSPORT_TBL, null, null);
		assertEquals(0, db.getTransPortList().size());
		AppDriver.click(install, R.id.rl_install_updatemaster);
		AppDriver.toast(R.string.msg0233);
		// The third entry being T03 shows the table was refilled.
		assertEquals("T03", db.getTransPortList().get(2).getTransportID());
	}

	@Test
	public void placeOpensTheMapAtMyPosition() {
		installViewer("geo");
		IkintaiInstallActivity install = settings("kato123");
		// Fine location is granted and a position is set, so the place row can read it.
		shadowOf(install.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		AppDriver.place(35.681236, 139.767125);
		AppDriver.click(install, R.id.rl_install_place);
		// The map intent carries the position as a geo URI, latitude first.
		assertEquals("geo:35.681236,139.767125", AppDriver.started(install).getDataString());
	}

	@Test
	public void feedbackIsSentAndStoredAndAnEmptyOneIsRefused() {
		IkintaiInstallActivity install = settings("kato123");
		AppDriver.click(install, R.id.rl_install_feedback);
		FeedBack feedback = AppDriver.next(install, FeedBack.class);
		// Sending empty feedback is refused with a toast.
		AppDriver.click(feedback, R.id.tv_feedback_send);
		AppDriver.toast("ご意見・ご要望を入力してください");
		AppDriver.type(feedback, R.id.et_feedback_content, "打刻の画面に地図を表示してほしい");
		AppDriver.click(feedback, R.id.tv_feedback_send);
		AppDriver.toast("ご意見を送信しました。ありがとうございました");
		assertTrue(feedback.isFinishing());
		// The sent text is stored with kato's id and a send flag of 1, in a single row.
		Cursor c = MySQLiteOpenHelper.getMySQLiteOpenHelper(feedback).getReadableDatabase(CacheConstant.KEYDEORE)
				.rawQuery("SELECT userID, suggstion_txt, sendflg FROM suggestion_tbl", null);
		assertTrue(c.moveToFirst());
		assertEquals("U0006|打刻の画面に地図を表示してほしい|1", c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2));
		assertEquals(1, c.getCount());
	}

	/** The calendar item's button of the clock-in tutorial menu on screen; green once its tip was seen. */
	static Button calendarTutorial() {
		// The latest dialog must be showing; the calendar item sits at position 1 in its list.
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(menu.isShowing());
		ListView items = menu.findViewById(R.id.tutorialmenulistview);
		return items.getAdapter().getView(1, null, items).findViewById(R.id.operatebtn);
	}

	static int background(Button b) {
		// The resource id the drawable was made from tells the round button from the green one.
		return shadowOf(b.getBackground()).getCreatedFromResId();
	}

	@Test
	public void tutorialTipIsRecordedLocallyAndOnTheServerAndResetShowsItAgain() {
		MainActivity main = AppDriver.mainTabs("kato", "kato123");
		MySQLiteOpenHelper db = MySQLiteOpenHelper.getMySQLiteOpenHelper(main);
		assertTrue(AppDriver.tab(main, 0) instanceof ChuqinActivity);
		// The tip is unseen at first, so the button is round.
		assertEquals(R.drawable.buttonround, background(calendarTutorial()));
		calendarTutorial().performClick();
		// Clicking records Step8 as seen (1) for kato in the local table.
		assertEquals(1, db.gettutorialisorno("1", "U0006", "Step8"));
		AppDriver.settle(1000);

		// Refreshing the master data re-fills the records from the server.
		IkintaiInstallActivity install = AppDriver.tab(main, 4);
		AppDriver.click(install, R.id.rl_install_updatemaster);
		AppDriver.toast(R.string.msg0233);
		// After a master-data refresh the record is still 1, since the refill comes from the
		// server.
		assertEquals(1, db.gettutorialisorno("1", "U0006", "Step8"));
		AppDriver.tab(main, 0);
		// Back on the clock-in tab the button is green, because the tip was seen.
		assertEquals(R.drawable.buttogroundgreen, background(calendarTutorial()));

		install = AppDriver.tab(main, 4);
		AppDriver.click(install, R.id.rl_install_tutorialreset);
		// Resetting after the confirmation clears the record to 0, and the button is round again.
		AppDriver.ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, db.gettutorialisorno("1", "U0006", "Step8"));
		AppDriver.tab(main, 0);
		assertEquals(R.drawable.buttonround, background(calendarTutorial()));
	}
}
