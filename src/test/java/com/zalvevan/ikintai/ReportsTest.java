/*
 * Drives user sato's daily-report screens end to end. It logs in, opens the report tab (index 2 of
 * the main tabs), seeds reports through the app's own HTTP save call, and reads the list rows back
 * through their adapters. The helpers find the list by which activity holds it and match rows by
 * their content text. They also hand a finished screen's result back to its starter, because the
 * tests move between activities by hand. The tests cover paging, a new report with two
 * attachments, editing and deleting, the form's checks, and deleting a report the server already
 * dropped.
 */
package com.zalvevan.ikintai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ComponentCaller;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvevan.android.audio.MediaManager;
import com.zalvevan.android.furinsta.bean.RibaoInfo;
import com.zalvevan.android.furinsta.constant.PhotoConstant;
import com.zalvevan.android.furinsta.customizeview.ImageViewEnlargeActivity;
import com.zalvevan.android.furinsta.mainactivity.MainActivity;
import com.zalvevan.android.furinsta.mainactivity.RibaoSearchResultActivity;
import com.zalvevan.android.furinsta.ribao.RibaoDetailedChangeActivity;
import com.zalvevan.android.furinsta.ribao.RibaoResultDetailedDisplayActivity;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.ServiceURL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** sato's daily reports: the report tab, the entry screen with attachments, a day's details. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

	/**
	 * Each test starts here; the returned main activity hosts the tabs and later receives results
	 * meant for the report tab.
	 */
	static MainActivity login() {
		return AppDriver.mainTabs("sato", "sato123");
	}

	/** The report tab, its tutorial menu skipped, once the first page is shown. */
	static RibaoSearchResultActivity reportTab(MainActivity main) {
		// The tutorial menu is skipped first. The wait's condition holds only once the list has an
		// adapter, which is when the first page has arrived.
		RibaoSearchResultActivity tab = AppDriver.tab(main, 2);
		AppDriver.skipTutorial();
		AppDriver.waitFor("my reports", () -> list(tab).getAdapter() != null);
		return tab;
	}

	/** Saves reports through the app's own call, one per date, 09:00-17:00 at 新宿現場. */
	static void saveReports(Context ctx, String detail, String... dates) throws Exception {
		// Keys are indexed per report: cnt says how many there are, and report i gets keys ending
		// in _i. So two dates give cnt=2 with kinmuDate_0 and kinmuDate_1. The codes Q01, X01 and
		// S01 go out as they stand, and the lists later show them as 東都建設, 新宿現場 and 設置作業.
		Map<String, String> p = new HashMap<>();
		p.put("cnt", String.valueOf(dates.length));
		for (int i = 0; i < dates.length; i++) {
			p.put("kinmuDate_" + i, dates[i]);
			p.put("quyin_" + i, "Q01");
			p.put("xianch_" + i, "X01");
			p.put("zhizh_" + i, "S01");
			p.put("stattime_" + i, "09:00");
			p.put("endtime_" + i, "17:00");
			p.put("zuoyen_" + i, detail);
		}
		// The reply text must contain "success", so a failed seed stops the test before any screen
		// is checked.
		assertTrue(HttpUtil.sendGrdData(ServiceURL.RIBAOSAVEURL, p, ctx).contains("success"));
	}

	static ListView list(Activity a) {
		// The search tab and the day screen give their lists different ids, so the activity's type
		// picks the id; any other activity gets the day list's id.
		return (ListView) a.findViewById(a instanceof RibaoSearchResultActivity ? R.id.lv_ribao_search_result_list : R.id.lv_ribao_result_ddisplay_list_result);
	}

	static ListAdapter rows(Activity a) {
		return AppDriver.rows(list(a));
	}

	/** The shown row whose content text is this, or null. */
	static View row(Activity a, String detail) {
		// A fresh view is built for every position, and the text is compared against both layouts'
		// content fields, because tab rows and day rows name that field differently. The field a
		// layout lacks yields null, which never equals the detail. A null adapter ends the loop at
		// once, giving null.
		ListAdapter ad = rows(a);
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			View v = ad.getView(i, null, list(a));
			if (detail.equals(text(v, R.id.tv_ribao_sslistitem_neirong)) || detail.equals(text(v, R.id.tv_ribao_detailed_display_zynr))) return v;
		}
		return null;
	}

	static String text(View v, int id) {
		TextView t = (TextView) v.findViewById(id);
		// Null when this view's layout has no such id, so one lookup can serve both row layouts.
		return t == null ? null : t.getText().toString();
	}

	static List<String> dates(RibaoSearchResultActivity tab, String detail) {
		// Only items already loaded count, in adapter order, so a caller that wants every report
		// pages through first. A null detail keeps every item.
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows(tab).getCount(); i++) {
			RibaoInfo ri = (RibaoInfo) rows(tab).getItem(i);
			if (detail == null || detail.equals(ri.getTaskDetail())) out.add(ri.getQinwuDate());
		}
		return out;
	}

	static void fill(RibaoDetailedChangeActivity edit, String start, String end, String detail) {
		// The company is chosen before the site, because choosing a company replaces the site
		// list. A site picked first would be lost.
		AppDriver.select(edit.spribaogkhuishe, "東都建設");
		AppDriver.select(edit.spribaoxianchang, "新宿現場");
		AppDriver.select(edit.spribaozyqufen, "点検");
		AppDriver.select(edit.spribaosytime, start);
		AppDriver.select(edit.spribaozytime, end);
		AppDriver.type(edit, R.id.et_ribao_detailed_change_neirong, detail);
	}

	/** Taps the grid's add cell, picks the kind, and returns the file as the picker would. */
	static void attach(RibaoDetailedChangeActivity edit, int kind, String name, byte[] bytes) throws Exception {
		// The add cell is always the grid's last position, so with no files yet it is position 0,
		// and after one file it is position 1.
		GridView gv = edit.gvrbdcfiles;
		int add = gv.getAdapter().getCount() - 1;
		gv.performItemClick(gv.getAdapter().getView(add, null, gv), add, add);
		// The dialog item's index picks the kind: these tests pass 0 with a .png name and 2 with a
		// voice .m4a name.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(kind);
		// The next started intent is the picker request the dialog item sent; pickFile answers it
		// with the given name and bytes.
		AppDriver.pickFile(edit, shadowOf(edit).getNextStartedActivity(), name, bytes);
	}

	/** The local file an attachment cell shows once downloaded. */
	static String tag(View cell) {
		// The tag holds the local path and stays null until the download has finished, which the
		// tests wait on.
		return (String) cell.findViewById(R.id.item_grida_image).getTag();
	}

	/**
	 * Hands the result of a finished screen (request code 11) to the screen that started it, as the
	 * system does; a tab screen gets it through its tab host, by the tab's tag as `who`.
	 */
	static void returnTo(Activity to, String who, Activity done) {
		// The call goes reflectively through Activity's dispatchActivityResult with request code
		// 11, the done screen's recorded result code and intent, and no caller. Passing the tab
		// tag "RiBao_page" lets MainActivity route the result to the report tab; null suits an
		// ordinary starter like the day screen.
		ReflectionHelpers.callInstanceMethod(to, "dispatchActivityResult", ClassParameter.from(String.class, who),
				ClassParameter.from(int.class, 11), ClassParameter.from(int.class, shadowOf(done).getResultCode()),
				ClassParameter.from(Intent.class, shadowOf(done).getResultIntent()), ClassParameter.from(ComponentCaller.class, null),
				ClassParameter.from(String.class, "result"));
	}

	@Test
	public void browseMyReportsNewestFirstPageByPage() throws Exception {
		MainActivity main = login();
		String[] days = new String[25];
		// Twenty-five dates, 2001-01-01 through 2001-01-25, with two-digit days so that string
		// order matches date order.
		for (int i = 0; i < days.length; i++) days[i] = String.format("2001-01-%02d", i + 1);
		saveReports(main, "頁送り", days);
		RibaoSearchResultActivity tab = reportTab(main);
		// The first page shows 20 rows, with one footer offering more.
		assertEquals(20, rows(tab).getCount());
		assertEquals(1, list(tab).getFooterViewsCount());
		// The footer's view sits at the position just past the last row. Each tap waits for either
		// more rows or no footer, so the loop ends once the footer is removed after the last page.
		while (list(tab).getFooterViewsCount() > 0) {
			int shown = rows(tab).getCount();
			list(tab).getAdapter().getView(shown, null, list(tab)).performClick();
			AppDriver.waitFor("the next page", () -> rows(tab).getCount() > shown || list(tab).getFooterViewsCount() == 0);
		}
		List<String> all = dates(tab, null);
		List<String> sorted = new ArrayList<>(all);
		// A copy sorted descending by string comparison must equal the shown order, which proves
		// the list is newest first.
		sorted.sort((a, b) -> b.compareTo(a));
		assertEquals(sorted, all);
		List<String> mine = dates(tab, "頁送り");
		assertEquals(25, mine.size());
		// Newest first, the 25th is the first of these reports.
		assertEquals("2001-01-25", mine.get(0));
		View first = row(tab, "頁送り");
		// The row splits the date into day "25" and month "01月".
		assertEquals("25", text(first, R.id.tv_ribao_sslistitem_date));
		assertEquals("01月", text(first, R.id.tv_ribao_sslistitem_month));
		assertEquals("設置作業", text(first, R.id.tv_ribao_sslistitem_zuoyequfen));
		assertEquals("09:00-17:00", text(first, R.id.tv_ribao_sslistitem_zuoyeshijian));
		assertEquals("東都建設", text(first, R.id.tv_ribao_sslistitem_huishe));
		assertEquals("新宿現場", text(first, R.id.tv_ribao_sslistitem_xianchang));

		// The approved filter shows nothing, since none of sato's reports has been approved.
		AppDriver.click(tab, R.id.rb_ribao_search_result_shounin);
		AppDriver.waitFor("approved reports: none", () -> rows(tab).getCount() == 0);
	}

	@Test
	public void writeAReportWithAPhotoAndAVoiceThenViewTheDay() throws Exception {
		MainActivity main = login();
		RibaoSearchResultActivity tab = reportTab(main);
		AppDriver.click(tab, R.id.iv_ribao_search_result_add);
		RibaoDetailedChangeActivity edit = AppDriver.next(tab, RibaoDetailedChangeActivity.class);
		fill(edit, "09:00", "17:00", "配管の点検");
		// Kind 0 is used for the picture and kind 2 for the recording.
		attach(edit, 0, "photo.png", new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		attach(edit, 2, "voice.m4a", "voice".getBytes());
		// Two file cells plus the trailing add cell.
		assertEquals(3, edit.gvrbdcfiles.getAdapter().getCount());
		AppDriver.click(edit, R.id.tv_ribao_detailed_change_save);
		AppDriver.waitFor("the report and its files saved", edit::isFinishing);

		// Routed through the tab host under the report tab's tag, so the tab reloads and lists the
		// new report.
		returnTo(main, "RiBao_page", edit);
		AppDriver.waitFor("the report in my list", () -> row(tab, "配管の点検") != null);
		View listed = row(tab, "配管の点検");
		// The file count on the row counts the two attachments.
		assertEquals("2", text(listed, R.id.tv_ribao_sslistitem_filenum));
		assertEquals("点検", text(listed, R.id.tv_ribao_sslistitem_zuoyequfen));

		listed.performClick();
		RibaoResultDetailedDisplayActivity day = AppDriver.next(tab, RibaoResultDetailedDisplayActivity.class);
		AppDriver.waitFor("the day's reports", () -> row(day, "配管の点検") != null);
		View shown = row(day, "配管の点検");
		assertEquals("東都建設", text(shown, R.id.tv_ribao_detailed_display_qyhuishe));
		assertEquals("09:00", text(shown, R.id.tv_ribao_detailed_display_starttime));
		GridView files = (GridView) shown.findViewById(R.id.gv_ribao_detailed_display_files);
		assertEquals(2, files.getAdapter().getCount());
		View photo = files.getAdapter().getView(0, null, files);
		View voice = files.getAdapter().getView(1, null, files);
		// Both cells must first fetch their files; their tags are set only then.
		AppDriver.waitFor("the files downloaded and drawn", () -> tag(photo) != null && tag(voice) != null);

		files.performItemClick(photo, 0, 0);
		Intent enlarge = shadowOf(day).getNextStartedActivity();
		assertEquals(ImageViewEnlargeActivity.class.getName(), enlarge.getComponent().getClassName());
		assertEquals(tag(photo), enlarge.getStringExtra("filePath"));
		// The downloaded copy lives under DOWNLOADPATH with a .jpg name, although it was attached
		// as photo.png.
		assertTrue(tag(photo).startsWith(PhotoConstant.DOWNLOADPATH) && tag(photo).endsWith(".jpg"));
		assertEquals(new File(tag(photo)).getName(), enlarge.getStringExtra("portraitid"));
		assertTrue(enlarge.hasExtra("locationX") && enlarge.hasExtra("locationY") && enlarge.hasExtra("width") && enlarge.hasExtra("height"));

		// Every data source reports a 1000 ms duration with no preparation delay, so the shadow
		// player can prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		files.performItemClick(voice, 1, 1);
		// The player is read from MediaManager's static field, because the voice cell plays
		// through it.
		MediaPlayer player = ReflectionHelpers.getStaticField(MediaManager.class, "mMediaPlayer");
		assertTrue(player.isPlaying());
		assertEquals(DataSource.toDataSource(tag(voice)), shadowOf(player).getDataSource());
	}

	@Test
	public void editThenDeleteAReportAndTheListsFollow() throws Exception {
		MainActivity main = login();
		// One report dated 2003-03-03 with content 編集前, saved as 09:00 to 17:00.
		saveReports(main, "編集前", "2003-03-03");
		RibaoSearchResultActivity tab = reportTab(main);
		row(tab, "編集前").performClick();
		RibaoResultDetailedDisplayActivity day = AppDriver.next(tab, RibaoResultDetailedDisplayActivity.class);
		AppDriver.waitFor("the day's report", () -> row(day, "編集前") != null);
		// Tapping the row on the day screen opens the editor, preloaded with the saved values
		// checked below.
		row(day, "編集前").performClick();
		RibaoDetailedChangeActivity edit = AppDriver.next(day, RibaoDetailedChangeActivity.class);
		assertEquals("2003-03-03", AppDriver.text(edit, R.id.tv_ribao_detailed_change_date));
		assertEquals("東都建設", edit.spribaogkhuishe.getSelectedItem());
		assertEquals("新宿現場", edit.spribaoxianchang.getSelectedItem());
		assertEquals("設置作業", edit.spribaozyqufen.getSelectedItem());
		assertEquals("17:00", edit.spribaozytime.getSelectedItem());

		// A report without content is refused with the content toast, and the screen stays open.
		AppDriver.type(edit, R.id.et_ribao_detailed_change_neirong, "");
		AppDriver.click(edit, R.id.tv_ribao_detailed_change_save);
		assertEquals(edit.getString(R.string.ribao_check_neirong), ShadowToast.getTextOfLatestToast());
		AppDriver.type(edit, R.id.et_ribao_detailed_change_neirong, "編集後");
		AppDriver.select(edit.spribaozytime, "18:00");
		AppDriver.click(edit, R.id.tv_ribao_detailed_change_save);
		AppDriver.waitFor("the edit saved", edit::isFinishing);
		// The day screen is an ordinary starter, not a tab, so who is null.
		returnTo(day, null, edit);
		// The old text must also be gone, so a stale row keeps the wait going.
		AppDriver.waitFor("the day showing the edit", () -> row(day, "編集後") != null && row(day, "編集前") == null);
		assertEquals("18:00", text(row(day, "編集後"), R.id.tv_ribao_detailed_display_endtime));

		row(day, "編集後").findViewById(R.id.tv_ribao_detailed_display_delete).performClick();
		AppDriver.ok(ShadowAlertDialog.getLatestAlertDialog());
		AppDriver.waitFor("the report gone from the day", () -> row(day, "編集後") == null);
		// Back closes the day screen; its result then goes through the tab host so the report tab
		// reloads.
		day.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		returnTo(main, "RiBao_page", day);
		AppDriver.waitFor("the report gone from my list", () -> row(tab, "編集前") == null);
		assertEquals(null, row(tab, "編集後"));
	}

	/** The form's rules: nothing chosen, an end before the start, sites only of the chosen company. */
	@Test
	public void theFormStopsAnEmptyOrBackwardReport() {
		RibaoSearchResultActivity tab = reportTab(login());
		AppDriver.click(tab, R.id.iv_ribao_search_result_add);
		RibaoDetailedChangeActivity edit = AppDriver.next(tab, RibaoDetailedChangeActivity.class);
		// Saving with nothing chosen gives the selection toast.
		AppDriver.click(edit, R.id.tv_ribao_detailed_change_save);
		assertEquals(edit.getString(R.string.ribao_check_select), ShadowToast.getTextOfLatestToast());
		// The start of 17:00 is after the end of 09:00, so saving gives the time toast and the
		// screen stays open.
		fill(edit, "17:00", "09:00", "逆順");
		AppDriver.click(edit, R.id.tv_ribao_detailed_change_save);
		assertEquals(edit.getString(R.string.ribao_check_time), ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		// Changing the company refills the site list with two entries, 大阪倉庫 second, and clears the
		// work-kind choice.
		AppDriver.select(edit.spribaogkhuishe, "西日本物産");
		assertEquals(2, edit.spribaoxianchang.getCount());
		assertEquals("大阪倉庫", edit.spribaoxianchang.getItemAtPosition(1));
		assertEquals("", edit.spribaozyqufen.getSelectedItem());
	}

	/** Deleting a report that another device already deleted says so and keeps the row. */
	@Test
	public void deletingAReportAlreadyGoneKeepsItsRow() throws Exception {
		MainActivity main = login();
		saveReports(main, "他端末で削除", "2004-04-04");
		RibaoSearchResultActivity tab = reportTab(main);
		String no = null;
		// The report's number is taken from the loaded item whose detail matches, for the direct
		// delete call.
		for (int i = 0; i < rows(tab).getCount(); i++) {
			RibaoInfo ri = (RibaoInfo) rows(tab).getItem(i);
			if ("他端末で削除".equals(ri.getTaskDetail())) no = ri.getSagyouNo();
		}
		row(tab, "他端末で削除").performClick();
		RibaoResultDetailedDisplayActivity day = AppDriver.next(tab, RibaoResultDetailedDisplayActivity.class);
		AppDriver.waitFor("the day's report", () -> row(day, "他端末で削除") != null);
		// The del_n key sent to the save URL deletes the report on the server while the day screen
		// still shows it.
		Map<String, String> p = new HashMap<>();
		p.put("del_n", no);
		assertTrue(HttpUtil.sendGrdData(ServiceURL.RIBAOSAVEURL, p, main).contains("success"));

		row(day, "他端末で削除").findViewById(R.id.tv_ribao_detailed_display_delete).performClick();
		AppDriver.ok(ShadowAlertDialog.getLatestAlertDialog());
		// The app's own delete then finds the report gone, shows msg0274, and the row is kept.
		AppDriver.toast(R.string.msg0274);
		assertTrue(row(day, "他端末で削除") != null);
	}
}
