/*
 * Drives the leave screens end to end under Robolectric through the AppDriver helpers, with each
 * application reaching the server over HTTP. Every test starts from attendanceTab, which logs in,
 * skips the tutorial and takes tab 0; leaveMenu then opens the leave menu, and newLeave and
 * myLeaves open the form and the list, each waiting until its data has loaded. row and text read
 * the list back, so a test checks what was stored by its start date. The offline tests set the
 * shadow ConnectivityManager's active network to null, and savedOffline counts the rows kept in
 * the phone's local holiday table.
 */
package com.zalvevan.ikintai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zalvevan.android.core.util.table.MyDBHelper;
import com.zalvevan.android.core.util.table.PhoneTableCreate;
import com.zalvevan.android.furinsta.detailed.HolidayActivity;
import com.zalvevan.android.furinsta.detailed.ModyHolidayActivity;
import com.zalvevan.android.furinsta.detailed.QinJia_IntentThreeActivity;
import com.zalvevan.android.furinsta.mainactivity.ChuqinActivity;
import com.zalvevan.android.furinsta.mainactivity.MainActivity;
import com.zalvevan.android.furinsta.mainactivity.XiuJiaActivity;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.ServiceURL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Leave applications of suzuki: apply, the form's checks, modify and cancel, apply offline. */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

	/** suzuki's attendance tab, with the tutorial menu it opens on skipped. */
	static ChuqinActivity attendanceTab() {
		MainActivity main = AppDriver.mainTabs("suzuki", "suzuki123");
		AppDriver.skipTutorial();
		// The generic AppDriver.tab result is cast to ChuqinActivity on return, so a change in the
		// tab order fails here with a ClassCastException.
		return AppDriver.tab(main, 0);
	}

	static XiuJiaActivity leaveMenu() {
		ChuqinActivity chuqin = attendanceTab();
		AppDriver.click(chuqin, R.id.iv_chuqin_holiday);
		// AppDriver.next yields the screen that the click started, built as the given class, so it
		// must come after the click.
		return AppDriver.next(chuqin, XiuJiaActivity.class);
	}

	static QinJia_IntentThreeActivity newLeave(XiuJiaActivity menu) {
		AppDriver.click(menu, R.id.xiujia_button12);
		QinJia_IntentThreeActivity form = AppDriver.next(menu, QinJia_IntentThreeActivity.class);
		// The form fills the remaining-days field only after it opens; waiting for text there
		// keeps date picks and submits from racing that load.
		AppDriver.waitFor("the remaining days", () -> text(form.findViewById(R.id.et_xiujianew_canyou)).length() > 0);
		return form;
	}

	static HolidayActivity myLeaves(XiuJiaActivity menu) {
		AppDriver.click(menu, R.id.xiujia_button22);
		HolidayActivity list = AppDriver.next(menu, HolidayActivity.class);
		// The adapter is set only once the list has loaded; row would throw a NullPointerException
		// on a null adapter.
		AppDriver.waitFor("my leave list", () -> list.holidayListView.getAdapter() != null);
		return list;
	}

	/** The list row whose start date is `date`, or null. */
	static View row(HolidayActivity list, String date) {
		ListAdapter a = list.holidayListView.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// A null convertView makes every row a freshly built view, so rows off the screen are
			// searched too; the first row whose start date matches exactly is returned.
			View v = a.getView(i, null, list.holidayListView);
			if (date.equals(text(v.findViewById(R.id.xiujiariqi_editText1)))) return v;
		}
		return null;
	}

	static String text(View v) {
		// A null view reads as "" instead of throwing; a non-null view must be a TextView or the
		// cast fails.
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	@Test
	public void applyForLeaveShowsInMyList() {
		XiuJiaActivity menu = leaveMenu();
		QinJia_IntentThreeActivity form = newLeave(menu);
		// The list row is later expected to show this type's name, radio3name.
		AppDriver.click(form, R.id.radio3);
		// The list shows this start as 2027-03-01, so month 3 here means March.
		AppDriver.pickDate(form, R.id.kaishishijian_editText, 2027, 3, 1);
		AppDriver.pickDate(form, R.id.jieshushijian_editText, 2027, 3, 2);
		AppDriver.type(form, R.id.et_xiujianew_neirong, "家族の法事");
		AppDriver.click(form, R.id.tijiao_btn);
		// The form finishes only after the submit completes, so the toast is checked once
		// isFinishing is true.
		AppDriver.waitFor("the application to be stored", form::isFinishing);
		assertEquals(form.getString(R.string.msg0066), ShadowToast.getTextOfLatestToast());

		// Dates on the form read 2027年03月01日, but list rows are matched as 2027-03-01; a null row
		// would make the next line throw instead of failing an assertion.
		View row = row(myLeaves(menu), "2027-03-01");
		assertEquals(form.getString(R.string.radio3name), text(row.findViewById(R.id.sqqf_editText1)));
		assertEquals(form.getString(R.string.msg0038), text(row.findViewById(R.id.chenrenzhuangtai_editText1)));
	}

	/** End before start and an empty reason stop on the phone; a leave overlapping an approved one is refused by the server. */
	@Test
	public void mistakesAreRefused() {
		XiuJiaActivity menu = leaveMenu();
		QinJia_IntentThreeActivity form = newLeave(menu);
		AppDriver.pickDate(form, R.id.kaishishijian_editText, 2027, 6, 10);
		// An end before the start toasts msg0101 and sets the end back to the start date, which
		// the next assertion checks.
		AppDriver.pickDate(form, R.id.jieshushijian_editText, 2027, 6, 8);
		assertEquals(form.getString(R.string.msg0101), ShadowToast.getTextOfLatestToast());
		assertEquals("2027年06月10日", text(form.findViewById(R.id.jieshushijian_editText)));

		// The reason field is still empty here, so this submit is the empty-reason case.
		AppDriver.click(form, R.id.tijiao_btn);
		assertEquals(form.getString(R.string.applyReasonD), ShadowToast.getTextOfLatestToast());

		// The offline test opens an existing row starting 2025-06-05, so this one-day leave
		// overlaps it and the server's answer contains 重なっています.
		AppDriver.pickDate(form, R.id.kaishishijian_editText, 2025, 6, 5);
		AppDriver.pickDate(form, R.id.jieshushijian_editText, 2025, 6, 5);
		AppDriver.type(form, R.id.et_xiujianew_neirong, "通院");
		AppDriver.click(form, R.id.tijiao_btn);
		AppDriver.waitFor("the server's answer", () -> ShadowToast.getTextOfLatestToast().contains("重なっています"));
		// A refused submit leaves the form open.
		assertFalse(form.isFinishing());
		// No application was stored for the earlier dates either.
		assertNull(row(myLeaves(menu), "2027-06-10"));
	}

	@Test
	public void modifyThenCancelShowsInMyList() throws Exception {
		XiuJiaActivity menu = leaveMenu();
		// One application goes straight to qingjiadateurl as a form map (keys suffixed _0, cnt 1),
		// giving the modify screen a row without using the new-leave form.
		Map<String, String> apply = new HashMap<>();
		apply.put("qufen_0", "1");
		apply.put("etSdate_0", "2027-04-05");
		apply.put("etEdate_0", "2027-04-05");
		apply.put("authorizer_0", "U0001");
		apply.put("applyReason_0", "通院");
		apply.put("cnt", "1");
		String reply = HttpUtil.sendGrdData(ServiceURL.qingjiadateurl, apply, menu);
		// The r field is itself a JSON string, hence the second parse before reading msg.
		assertEquals("OK", new JSONObject(new JSONObject(reply).getString("r")).getString("msg"));

		HolidayActivity list = myLeaves(menu);
		row(list, "2027-04-05").performClick();
		ModyHolidayActivity mody = AppDriver.next(list, ModyHolidayActivity.class);
		// The modify screen loads the application after opening; waiting for 2027年04月05日 makes the
		// pick below change a loaded value.
		AppDriver.waitFor("the application", () -> text(mody.findViewById(R.id.kaishishijian_editText2)).equals("2027年04月05日"));
		// A start after the end moves the end along with it.
		AppDriver.pickDate(mody, R.id.kaishishijian_editText2, 2027, 4, 7);
		assertEquals("2027年04月07日", text(mody.findViewById(R.id.jieshushijian_editText2)));
		AppDriver.click(mody, R.id.holidaymody_btn);
		AppDriver.waitFor("the change to be stored", mody::isFinishing);
		assertEquals(mody.getString(R.string.msg0066), ShadowToast.getTextOfLatestToast());

		list = myLeaves(menu);
		// The change moved the application, so it is found only under its new start date.
		assertNull(row(list, "2027-04-05"));
		row(list, "2027-04-07").performClick();
		ModyHolidayActivity cancel = AppDriver.next(list, ModyHolidayActivity.class);
		AppDriver.waitFor("the application", () -> text(cancel.findViewById(R.id.kaishishijian_editText2)).length() > 0);
		// With the cancel checkbox ticked, the same holidaymody_btn submit stores a cancel instead
		// of a change.
		AppDriver.click(cancel, R.id.cb_xiujiaupdate_quxia);
		AppDriver.click(cancel, R.id.holidaymody_btn);
		AppDriver.waitFor("the cancel to be stored", cancel::isFinishing);

		View row = row(myLeaves(menu), "2027-04-07");
		// The cancelled application stays in the list; only its status text becomes msg0187.
		assertEquals(menu.getString(R.string.msg0187), text(row.findViewById(R.id.chenrenzhuangtai_editText1)));
	}

	/** Opened offline, a leave that only the server keeps is reported missing; its form can't be sent and its dates still open a picker. */
	@Test
	public void aLeaveOpenedOfflineThatThePhoneDoesNotKeepSaysSo() {
		// The list is loaded while still online; the network is cut afterward, so the row from the
		// server is there to tap.
		HolidayActivity list = myLeaves(leaveMenu());
		ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		row(list, "2025-06-05").performClick();
		ModyHolidayActivity mody = AppDriver.next(list, ModyHolidayActivity.class);
		AppDriver.toast(R.string.msg0138);
		// The form of a leave the phone does not keep has its submit disabled.
		assertFalse(mody.findViewById(R.id.holidaymody_btn).isEnabled());
		// The date field still opens its picker and takes the new value although the form can't be
		// sent.
		AppDriver.pickDate(mody, R.id.kaishishijian_editText2, 2027, 8, 2);
		assertEquals("2027年08月02日", text(mody.findViewById(R.id.kaishishijian_editText2)));
	}

	@Test
	public void leaveAppliedOfflineIsUploadedWhenTheNetworkReturns() {
		XiuJiaActivity menu = leaveMenu();
		QinJia_IntentThreeActivity form = newLeave(menu);
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current NetworkInfo is kept so the same object can be put back later to come online
		// again.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		AppDriver.pickDate(form, R.id.kaishishijian_editText, 2027, 5, 10);
		AppDriver.pickDate(form, R.id.jieshushijian_editText, 2027, 5, 10);
		AppDriver.type(form, R.id.et_xiujianew_neirong, "帰省");
		AppDriver.click(form, R.id.tijiao_btn);
		AppDriver.waitFor("the application to be kept", form::isFinishing);
		// Offline, the submit keeps the application on the phone and toasts msg0068 rather than
		// msg0066.
		assertEquals(form.getString(R.string.msg0068), ShadowToast.getTextOfLatestToast());
		// Exactly one kept row matches this user ID and 2027-05-10.
		assertEquals(1, savedOffline(app));

		shadowOf(cm).setActiveNetworkInfo(online);
		// Restoring the network info notifies nothing by itself; the connectivity broadcast is
		// what lets a listener start the upload.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The upload removes the kept row, so a count back at 0 marks it done.
		AppDriver.waitFor("the upload", () -> savedOffline(app) == 0);
		AppDriver.waitFor("the upload's toast", () -> ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.xjsqtitlename)));
		assertNotNull(row(myLeaves(menu), "2027-05-10"));
	}

	static int savedOffline(Context app) {
		// Counts local rows by SHINSEI_USER_ID and SHINSEI_DATE; the cursor is closed before
		// returning because waitFor may call this many times.
		Cursor c = MyDBHelper.getMyDBHelper(app).queryselect(PhoneTableCreate.HOLIDAYTABLE, null,
				"SHINSEI_USER_ID=? AND SHINSEI_DATE=?", new String[] { "U0003", "2027-05-10" }, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}
}
