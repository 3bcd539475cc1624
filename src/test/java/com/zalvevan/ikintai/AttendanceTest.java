package com.zalvevan.ikintai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvevan.android.furinsta.IkintaiCalendar.CalendarQindaiActivity;
import com.zalvevan.android.furinsta.constant.PhotoConstant;
import com.zalvevan.android.furinsta.expense.PhotoChooseActivity;
import com.zalvevan.android.furinsta.mainactivity.ChuqinActivity;
import com.zalvevan.android.furinsta.mainactivity.MainActivity;
import com.zalvevan.android.furinsta.mainactivity.TuiqinActivity;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.ServiceURL;
import com.zalvevan.android.furinsta.tools.UserTools;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Today's attendance, clock-in and clock-out on the first two tabs. The stand-in decides late,
 * early and overnight from the shift and its clock: フレックス has no times, 終日 runs 00:00-23:59
 * (so late and early at any hour but the last minute). An employee clocks in once per work date,
 * which is the phone's date, so each test has its own employee (none of them has attendance written
 * by other parts), and a second day is a phone in a time zone where the date is a day off the
 * server's.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
	private final TimeZone zone = TimeZone.getDefault();
	private MainActivity main;

	@After
	public void phoneZoneBack() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void seesTodayAndClocksInLateWithThePhoto() throws Exception {
		ChuqinActivity in = open("tanaka", "tanaka123");
		String today = UserTools.getcurrentDate(in);
		phoneOn(today);
		assertEquals(today.replaceFirst("(\\d+)-(\\d+)-(\\d+)", "$1年$2月$3日"), AppDriver.text(in, R.id.chuqindate));
		assertEquals(new SimpleDateFormat("EEEE", Locale.JAPANESE).format(new Date()), AppDriver.text(in, R.id.chuqindayweek));
		assertEquals("田中 花子", AppDriver.text(in, R.id.chu_userNameTxt));
		List<Object> shifts = new ArrayList<>();
		for (int i = 0; i < in.cqqindaiSpinner.getCount(); i++) {
			shifts.add(in.cqqindaiSpinner.getItemAtPosition(i));
		}
		assertTrue(shifts.containsAll(Arrays.asList("日勤", "早番", "夜勤", "フレックス", "終日")));
		ImageView portrait = in.findViewById(R.id.iv_chuqin_portrait);
		// Her portrait on the stand-in is 16 pixels wide; the placeholder in the layout is 48.
		AppDriver.waitFor("the portrait", () -> ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth() == 16);

		AppDriver.place(35.6896, 139.7006);
		choose(in.cqqindaiSpinner, "終日");
		AppDriver.click(in, R.id.btn0);
		AlertDialog late = dialog(in.getString(R.string.codeToString_0030));
		ImageView slot = late.findViewById(R.id.late_imageView1);
		slot.performClick();
		Intent chooser = shadowOf(in).getNextStartedActivity();
		assertEquals(PhotoChooseActivity.class.getName(), chooser.getComponent().getClassName());
		assertEquals("1005", chooser.getStringExtra("resultcode"));
		// What the chooser returns: the picture saved in its folder, its name, the result code asked for.
		String name = "late" + System.currentTimeMillis() + ".jpg";
		shadowOf(in).receiveResult(chooser, 1005, AppDriver.chosenPhoto(name, 64, 48));
		assertEquals(64, ((BitmapDrawable) slot.getDrawable()).getBitmap().getWidth());
		AppDriver.ok(late);
		AppDriver.toast(R.string.msg0080);
		String time = AppDriver.text(in, R.id.chuqintime);
		assertTrue(time.matches("\\d\\d:\\d\\d"));
		assertFalse(in.cqButton.isEnabled());

		AppDriver.waitFor("the photo linked", () -> !today(in).getString("photo").isEmpty());
		JSONObject day = today(in);
		assertEquals("1 0", day.getString("late") + " " + day.getString("latereason"));
		assertArrayEquals(Files.readAllBytes(new File(PhotoConstant.FILEPATH, name).toPath()), AppDriver.download(day.getString("photo")));

		ChuqinActivity again = open("tanaka", "tanaka123");
		assertEquals(time, AppDriver.text(again, R.id.chuqintime));
		assertFalse(again.cqButton.isEnabled() || again.zqButton.isEnabled());
		assertEquals("終日", again.cqqindaiSpinner.getSelectedItem());
		assertTrue(MySQLiteOpenHelper.getMySQLiteOpenHelper(again).getQindaiInfo(today, "U0002").get(0).getChuqintime().startsWith(time + ":"));
	}

	@Test
	public void clocksInAtAPositionOnceThePhoneHasOne() throws Exception {
		ChuqinActivity in = open("kato", "kato123");
		phoneOn(UserTools.getcurrentDate(in));
		choose(in.cqqindaiSpinner, "フレックス");
		AppDriver.click(in, R.id.btn0);
		assertEquals(in.getString(R.string.msg0044), ShadowToast.getTextOfLatestToast());
		AppDriver.place(35.6896, 139.7006);
		AppDriver.click(in, R.id.btn0);
		AppDriver.toast(R.string.msg0080);
		JSONObject day = today(in);
		assertTrue(day.getString("chuqintime").startsWith(AppDriver.text(in, R.id.chuqintime) + ":"));
		assertEquals("9 0", day.getString("qindaiqufen") + " " + day.getString("late"));
		// The calendar names the day by its shift, not by a kind of the app's own (4 is 外勤).
		CalendarQindaiActivity cal = CalendarTest.calendar(in);
		TextView kind = CalendarTest.cell(cal, Integer.parseInt(UserTools.getcurrentDate(in).substring(8))).findViewById(R.id.tv_card_item_qindai);
		assertEquals("フレックス", kind.getText().toString());
	}

	@Test
	public void clocksInAndOutOnTwoDays() throws Exception {
		// Day one, on a phone whose date is a day off the server's: clock in at a position, clock out.
		ChuqinActivity in = open("ito", "ito123");
		phoneOn(otherDay(in));
		AppDriver.place(35.6896, 139.7006);
		choose(in.cqqindaiSpinner, "フレックス");
		AppDriver.click(in, R.id.btn0);
		AppDriver.toast(R.string.msg0080);
		TuiqinActivity out = tuiqin();
		choose(out.cqqindaiSpinner, "フレックス");
		AppDriver.click(out, R.id.tuiqinBtn);
		Dialog checklist = checklist();
		checklist.findViewById(R.id.sureBtn).performClick();
		assertEquals(out.getString(R.string.noallcomplete), ShadowToast.getTextOfLatestToast());
		confirm(checklist);
		AppDriver.toast(R.string.msg0049);
		assertTrue(AppDriver.text(out, R.id.tuiqintimeTxt).matches("\\d\\d:\\d\\d"));

		// Day two, the server's date: straight to a site, late for being unwell, and home early.
		in = open("ito", "ito123");
		phoneOn(UserTools.getcurrentDate(in));
		choose(in.cqqindaiSpinner, "終日");
		AppDriver.click(in, R.id.zhixin_btn);
		AlertDialog direct = dialog(in.getString(R.string.msg0084));
		((EditText) direct.findViewById(R.id.zhiqinReason)).setText("新宿現場&打合せ");
		AppDriver.ok(direct);
		AlertDialog late = dialog(in.getString(R.string.codeToString_0030));
		shadowOf(late).clickOnItem(1);
		AppDriver.ok(late);
		AppDriver.toast(R.string.msg0080);
		out = tuiqin();
		AppDriver.place(35.6896, 139.7006);
		AppDriver.click(out, R.id.tuiqinBtn);
		AlertDialog early = dialog(out.getString(R.string.codeToString_0034));
		shadowOf(early).clickOnItem(1);
		AppDriver.ok(early);
		confirm(checklist());
		AppDriver.toast(R.string.msg0049);
		JSONObject day = today(out);
		assertEquals("新宿現場&打合せ", day.getString("zhixingreason"));
		assertEquals("1 1 1 1", day.getString("late") + " " + day.getString("latereason") + " " + day.getString("early") + " " + day.getString("leaveearlyreason"));
		assertTrue(day.getString("tuiqintime").startsWith(AppDriver.text(out, R.id.tuiqintimeTxt)));
	}

	@Test
	public void overnightClockOutClosesTheDayBefore() throws Exception {
		ChuqinActivity in = open("sato", "sato123");
		String server = UserTools.getcurrentDate(in), other = otherDay(in);
		boolean otherFirst = other.compareTo(server) < 0;
		phoneOn(otherFirst ? other : server);
		AppDriver.place(35.6896, 139.7006);
		choose(in.cqqindaiSpinner, "フレックス");
		AppDriver.click(in, R.id.btn0);
		AppDriver.toast(R.string.msg0080);
		phoneOn(otherFirst ? server : other);
		TuiqinActivity out = tuiqin();
		choose(out.cqqindaiSpinner, "フレックス");
		AppDriver.click(out, R.id.tuiqinBtn);
		AppDriver.ok(dialog(out.getString(R.string.txdakename)));
		confirm(checklist());
		AppDriver.toast(R.string.msg0049);
		// The day before is closed now, and the new day has no clock-in to close.
		AppDriver.click(out, R.id.tuiqinBtn);
		AppDriver.toast(R.string.nostarttime);
	}

	@Test
	public void refusedClockInsSendNothing() throws Exception {
		ChuqinActivity in = open("suzuki", "suzuki123");
		phoneOn(UserTools.getcurrentDate(in));
		AppDriver.place(35.6896, 139.7006);
		choose(in.cqqindaiSpinner, "終日");
		ConnectivityManager cm = (ConnectivityManager) in.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		AppDriver.click(in, R.id.btn0);
		AppDriver.toast(R.string.msg0081);
		shadowOf(cm).setActiveNetworkInfo(network);
		AppDriver.click(in, R.id.zhixin_btn);
		AppDriver.ok(dialog(in.getString(R.string.msg0084)));
		assertEquals(in.getString(R.string.msg0019), ShadowToast.getTextOfLatestToast());
		AppDriver.click(in, R.id.btn0);
		// The first late reason (a delayed train) needs the certificate photo.
		AppDriver.ok(dialog(in.getString(R.string.codeToString_0030)));
		assertEquals(in.getString(R.string.codeToString_0037), ShadowToast.getTextOfLatestToast());
		assertEquals("", AppDriver.text(in, R.id.chuqintime));
		assertEquals("", today(in).getString("chuqintime"));
	}

	/** Logs in, leaves the help and the tutorial a new user meets, and waits for today on the first tab. */
	private ChuqinActivity open(String id, String password) {
		main = AppDriver.mainTabs(id, password);
		AppDriver.skipTutorial();
		ChuqinActivity in = AppDriver.tab(main, 0);
		AppDriver.waitFor("today's attendance", () -> !AppDriver.text(in, R.id.chuqindate).isEmpty());
		return in;
	}

	/** The clock-out tab, its tutorial skipped, once it shows today. */
	private TuiqinActivity tuiqin() {
		TuiqinActivity out = AppDriver.tab(main, 1);
		AppDriver.skipTutorial();
		AppDriver.waitFor("today's attendance", () -> !AppDriver.text(out, R.id.tuiqindateTxt).isEmpty());
		return out;
	}

	private static Dialog checklist() {
		AppDriver.waitFor("the checklist", () -> ShadowDialog.getLatestDialog().findViewById(R.id.promptmenulistview) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** Ticks every item of the clock-out checklist and confirms it. */
	private static void confirm(Dialog checklist) {
		ListView items = checklist.findViewById(R.id.promptmenulistview);
		for (int i = 0; i < items.getCount(); i++) {
			items.getAdapter().getView(i, null, items).performClick();
		}
		checklist.findViewById(R.id.sureBtn).performClick();
	}

	/** The dialog with this title, once it shows. */
	private static AlertDialog dialog(String title) {
		AppDriver.waitFor(title, () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** A date a day before or after the server's that it is now somewhere. */
	private static String otherDay(Activity a) {
		String server = UserTools.getcurrentDate(a);
		for (int h = -12; h <= 14; h++) {
			String date = dateIn(h);
			if (!date.equals(server)) {
				return date;
			}
		}
		throw new AssertionError("one date everywhere");
	}

	/** Puts the phone in a time zone where it is this date now. */
	private static void phoneOn(String date) {
		for (int h = -12; h <= 14; h++) {
			if (dateIn(h).equals(date)) {
				TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", h)));
				return;
			}
		}
		throw new AssertionError("no time zone on " + date);
	}

	private static String dateIn(int hours) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		f.setTimeZone(TimeZone.getTimeZone(String.format("GMT%+03d:00", hours)));
		return f.format(new Date());
	}

	private static void choose(Spinner spinner, String name) {
		AppDriver.select(spinner, name);
		AppDriver.settle(100);
	}

	/** The session user's record of the server's date, read through the app's own request. */
	private static JSONObject today(Activity a) throws Exception {
		return new JSONObject(new JSONObject(HttpUtil.getDataFromService(ServiceURL.GETDANGQIANQINDAI, a)).getString("r"));
	}
}
