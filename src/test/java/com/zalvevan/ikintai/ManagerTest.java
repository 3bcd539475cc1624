/*
 * Drives the manager screens for departments, employees and company feature switches, logging in
 * with the manager account and reaching each screen through ManagerMainActivity's tabs 0, 1 and 2.
 * Results are checked three ways: the dialog or toast a save shows, the rows of the result lists
 * read through column and rowView, and the local department cache read through MySQLiteOpenHelper.
 * dialogAfter notes the latest dialog before an action and waits for a different one that is not a
 * progress dialog. Tests that change the switches put the seeded values back in a finally block
 * through restoreSwitches, so later tests open on 50000 and the seeded flags again.
 */
package com.zalvevan.ikintai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zalvevan.android.furinsta.bean.Deploy;
import com.zalvevan.android.furinsta.mainactivity.MainActivity;
import com.zalvevan.android.furinsta.manageractivity.DeployActivity;
import com.zalvevan.android.furinsta.manageractivity.DeploySearchResultActivity;
import com.zalvevan.android.furinsta.manageractivity.ManagerMainActivity;
import com.zalvevan.android.furinsta.manageractivity.MemberActivity;
import com.zalvevan.android.furinsta.manageractivity.MemberSearchResultActivity;
import com.zalvevan.android.furinsta.manageractivity.SystemFunctionActivity;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.ServiceURL;
import com.zalvevan.android.furinsta.tools.UserTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The manager's jobs: departments, employees and the company's feature switches. */
@RunWith(RobolectricTestRunner.class)
public class ManagerTest {

	/**
	 * The application context serves departments and restoreSwitches, which need no live activity.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void departmentWithTwoIpsIsAddedEditedSearchedAndDeleted() {
		ManagerMainActivity manager = managerLogsIn();
		DeployActivity deploy = deployTab(manager);
		addDepartment(deploy, "MGD1", "開発部");
		addDepartment(deploy, "MGD2", "資材部");

		ListView rows = search(deploy).findViewById(R.id.lv_deploy_search_result);
		// B01 exists before these adds, next to the two new IDs.
		assertTrue(column(rows, R.id.tv_dra_id_value).containsAll(List.of("B01", "MGD1", "MGD2")));
		// Rows are found by their ID, so the test does not rely on the list order.
		DeployActivity edit = open(rows, column(rows, R.id.tv_dra_id_value).indexOf("MGD1"), DeployActivity.class);
		AppDriver.type(edit, R.id.et_deploy_name, "開発一部");
		for (String ip : new String[] { "10.0.0.1", "192.168.1.20" }) {
			// Each tap adds an IP row; the last row is the new one and its field is filled through
			// setText.
			AppDriver.click(edit, R.id.btn_deploy_ip_add);
			ListView ips = edit.findViewById(R.id.lv_deploy_ip);
			View row = ips.getAdapter().getView(ips.getAdapter().getCount() - 1, null, ips);
			((TextView) row.findViewById(R.id.et_deploy_ip)).setText(ip);
		}
		AppDriver.click(edit, R.id.tv_deploy_save);
		// The save renames the department in the local cache too, which is awaited.
		AppDriver.waitFor("the local department renamed", () -> departments().contains("MGD1=開発一部"));

		// A new search is needed because the old list still holds the names from before the edit.
		rows = search(deploy).findViewById(R.id.lv_deploy_search_result);
		assertTrue(column(rows, R.id.tv_dra_name_value).contains("開発一部"));
		// This index belongs to the new list, which is the one the delete below acts on.
		int second = column(rows, R.id.tv_dra_id_value).indexOf("MGD2");
		DeployActivity again = open(rows, column(rows, R.id.tv_dra_id_value).indexOf("MGD1"), DeployActivity.class);
		ListView ips = again.findViewById(R.id.lv_deploy_ip);
		// The saved IPs load after the screen opens, in the order they were added.
		AppDriver.waitFor("the saved IPs", () -> ips.getAdapter().getCount() == 2);
		assertEquals("10.0.0.1", ((TextView) ips.getAdapter().getView(0, null, ips).findViewById(R.id.et_deploy_ip)).getText().toString());
		assertEquals("192.168.1.20", ((TextView) ips.getAdapter().getView(1, null, ips).findViewById(R.id.et_deploy_ip)).getText().toString());

		// The confirm dialog's OK is what runs the delete.
		rowView(rows, second).findViewById(R.id.btn_dra_delete).performClick();
		AppDriver.ok(ShadowAlertDialog.getLatestAlertDialog());
		// rows is reassigned, so the lambda needs this effectively final copy.
		ListView listed = rows;
		AppDriver.waitFor("the row removed", () -> !column(listed, R.id.tv_dra_id_value).contains("MGD2"));
		// The delete also drops the department from the local cache.
		assertFalse(departments().contains("MGD2=資材部"));
		// A fresh search shows the server dropped MGD2 and kept MGD1.
		rows = search(deploy).findViewById(R.id.lv_deploy_search_result);
		assertFalse(column(rows, R.id.tv_dra_id_value).contains("MGD2"));
		assertTrue(column(rows, R.id.tv_dra_id_value).contains("MGD1"));
	}

	@Test
	public void employeeIsAddedRefusedTwiceSearchedEditedDeletedAndLogsIn() {
		ManagerMainActivity manager = managerLogsIn();
		// The department comes first because addEmployee picks 人事部 in the department spinner.
		addDepartment(deployTab(manager), "MGD3", "人事部");
		MemberActivity member = tab(manager, 1);
		// The ID field is filled with the server's next ID, U plus four digits; waiting keeps that
		// fill from overwriting the typed ID.
		AppDriver.waitFor("the next employee ID", () -> AppDriver.text(member, R.id.et_member_id).matches("U\\d{4}"));
		assertEquals(AppDriver.getString(R.string.msg0066), addEmployee(member, "MGU1", "mgtakahashi", "正社員"));
		// A new ID with a login already in use is refused with msg0290; the next line succeeds
		// with a new login, so the refusal is about the login.
		assertEquals(AppDriver.getString(R.string.msg0290), addEmployee(member, "MGU2", "mgtakahashi", "契約社員"));
		assertEquals(AppDriver.getString(R.string.msg0066), addEmployee(member, "MGU2", "mgmori", "契約社員"));

		// The result screen is built directly with a department and an employment filter; of the
		// employees in MGD3 only MGU1 is expected.
		Intent filtered = new Intent(app, MemberSearchResultActivity.class).putExtra("deployid", "MGD3").putExtra("employid", "K1");
		ListView only = loaded(Robolectric.buildActivity(MemberSearchResultActivity.class, filtered).setup().get());
		assertEquals(List.of("MGU1"), column(only, R.id.tv_mra_userid_value));
		assertEquals(List.of("人事部"), column(only, R.id.tv_mra_deploy_value));

		AppDriver.click(member, R.id.tv_member_search);
		ListView rows = loaded(AppDriver.next(member, MemberSearchResultActivity.class));
		List<String> ids = column(rows, R.id.tv_mra_userid_value);
		assertTrue(ids.containsAll(List.of("U0001", "MGU1", "MGU2")));
		assertEquals("契約社員", column(rows, R.id.tv_mra_employ_value).get(ids.indexOf("MGU2")));
		MemberActivity edit = open(rows, ids.indexOf("MGU1"), MemberActivity.class);
		assertEquals("mgtakahashi", AppDriver.text(edit, R.id.et_member_loginID));
		AppDriver.type(edit, R.id.et_member_first_name, "健二");
		// The save's answer is read from the dialog it leads to.
		assertEquals(AppDriver.getString(R.string.msg0066), dialogAfter(() -> AppDriver.click(edit, R.id.tv_member_save)));

		rowView(rows, ids.indexOf("MGU2")).findViewById(R.id.btn_mra_delete).performClick();
		// After the OK, the delete answers with msg0294 and the row leaves the same list.
		assertEquals(AppDriver.getString(R.string.msg0294), dialogAfter(() -> AppDriver.ok(ShadowAlertDialog.getLatestAlertDialog())));
		assertFalse(column(rows, R.id.tv_mra_userid_value).contains("MGU2"));

		// The edited employee logs in with the default password set at creation and shows the
		// renamed first name.
		MainActivity main = AppDriver.next(AppDriver.login("mgtakahashi", "mgpass1"), MainActivity.class);
		assertEquals("MGU1", UserTools.getUserID(main));
		assertEquals("高橋 健二", UserTools.getUserName(main));
	}

	@Test
	public void featureSwitchesAreSavedAndDecideTheEmployeesTabs() {
		// The finally block puts the switches back even when an assertion fails; otherwise later
		// tests waiting for 50000 would time out.
		try {
			ManagerMainActivity manager = managerLogsIn();
			SystemFunctionActivity system = tab(manager, 2);
			// The screen loads its values from the server; 50000 is the cap restoreSwitches seeds.
			AppDriver.waitFor("the switches", () -> "50000".equals(AppDriver.text(system, R.id.et_system_regular)));
			// fund and daily start checked, and one click turns each off, as the reopened screen
			// shows.
			AppDriver.click(system, R.id.switch_system_fund);
			AppDriver.click(system, R.id.switch_system_daily);
			AppDriver.click(system, R.id.rb_system_time_thirty);
			AppDriver.type(system, R.id.et_system_regular, "30000");
			AppDriver.click(system, R.id.tv_system_save);
			AppDriver.toast(R.string.msg0066);

			// A new instance outside the tab host reads the saved values back.
			SystemFunctionActivity reopened = Robolectric.buildActivity(SystemFunctionActivity.class).setup().get();
			AppDriver.waitFor("the saved switches", () -> "30000".equals(AppDriver.text(reopened, R.id.et_system_regular)));
			assertTrue(((Switch) reopened.findViewById(R.id.switch_system_qindai)).isChecked());
			assertFalse(((Switch) reopened.findViewById(R.id.switch_system_fund)).isChecked());
			assertFalse(((Switch) reopened.findViewById(R.id.switch_system_daily)).isChecked());
			assertTrue(((RadioButton) reopened.findViewById(R.id.rb_system_time_thirty)).isChecked());

			// Another employee logs in after the change and gets only the four tabs listed, in
			// that order.
			MainActivity main = AppDriver.next(AppDriver.login("kato", "kato123"), MainActivity.class);
			TabWidget tabs = main.getTabHost().getTabWidget();
			AppDriver.waitFor("the tabs", () -> tabs.getTabCount() > 0);
			List<String> titles = new ArrayList<>();
			for (int i = 0; i < tabs.getTabCount(); i++) {
				titles.add(((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString());
			}
			assertEquals(List.of(AppDriver.getString(R.string.bt0name), AppDriver.getString(R.string.tqbutton), AppDriver.getString(R.string.msg0174), AppDriver.getString(R.string.chattab)), titles);
		} finally {
			restoreSwitches();
		}
	}

	@Test
	public void departmentWithATakenIdOrAHalfWidthNameIsRefused() {
		DeployActivity deploy = deployTab(managerLogsIn());
		AppDriver.type(deploy, R.id.et_deploy_id, "B01");
		AppDriver.type(deploy, R.id.et_deploy_name, "営業二部");
		assertEquals(AppDriver.getString(R.string.msg0272), dialogAfter(() -> AppDriver.click(deploy, R.id.tv_deploy_save)));
		AppDriver.type(deploy, R.id.et_deploy_id, "MGD9");
		AppDriver.type(deploy, R.id.et_deploy_name, "Sales");
		// The half-width name is stopped on the phone: a note under the name field and no new
		// dialog.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		AppDriver.click(deploy, R.id.tv_deploy_save);
		assertEquals(AppDriver.getString(R.string.msg0317), AppDriver.text(deploy, R.id.tv_deploy_name_note));
		// The pause gives a late dialog time to show before asserting that none did.
		AppDriver.settle(500);
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(departments().contains("MGD9=Sales"));
	}

	@Test
	public void aDepartmentSavedWithNoNetworkSaysSo() {
		DeployActivity deploy = deployTab(managerLogsIn());
		AppDriver.type(deploy, R.id.et_deploy_id, "MGD8");
		AppDriver.type(deploy, R.id.et_deploy_name, "営業三部");
		ConnectivityManager cm = (ConnectivityManager) deploy.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The saved network is put back in finally, so no later test runs offline.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			assertEquals(AppDriver.getString(R.string.msg0134), dialogAfter(() -> AppDriver.click(deploy, R.id.tv_deploy_save)));
		} finally {
			shadowOf(cm).setActiveNetworkInfo(network);
		}
		assertFalse(departments().contains("MGD8=営業三部"));
	}

	@Test
	public void aCommuterPassCapThatIsNoNumberIsNotSaved() {
		try {
			SystemFunctionActivity system = tab(managerLogsIn(), 2);
			AppDriver.waitFor("the switches", () -> "50000".equals(AppDriver.text(system, R.id.et_system_regular)));
			// A cap that is no number is refused with msg0120, and the reopened screen still shows
			// 50000.
			AppDriver.type(system, R.id.et_system_regular, "5万円");
			AppDriver.click(system, R.id.tv_system_save);
			AppDriver.toast(R.string.msg0120);
			SystemFunctionActivity reopened = Robolectric.buildActivity(SystemFunctionActivity.class).setup().get();
			AppDriver.waitFor("the kept cap", () -> "50000".equals(AppDriver.text(reopened, R.id.et_system_regular)));
		} finally {
			restoreSwitches();
		}
	}

	// ---- helpers ----

	private ManagerMainActivity managerLogsIn() {
		return AppDriver.loggedIn(AppDriver.login("kanri", "kanri123"), ManagerMainActivity.class);
	}

	private static <T extends Activity> T tab(ManagerMainActivity manager, int index) {
		T tab = AppDriver.tab(manager, index);
		// The pause lets the tab's startup work run before the caller uses it.
		AppDriver.settle(100);
		return tab;
	}

	/** The department tab, once the server's next free ID is in. */
	private static DeployActivity deployTab(ManagerMainActivity manager) {
		DeployActivity deploy = tab(manager, 0);
		// The ID field reads B followed by digits once the server's next ID is in.
		AppDriver.waitFor("the next department ID", () -> AppDriver.text(deploy, R.id.et_deploy_id).matches("B\\d+"));
		return deploy;
	}

	private void addDepartment(DeployActivity deploy, String id, String name) {
		AppDriver.type(deploy, R.id.et_deploy_id, id);
		AppDriver.type(deploy, R.id.et_deploy_name, name);
		// Every add must answer msg0066 and appear in the local cache as ID=name.
		assertEquals(AppDriver.getString(R.string.msg0066), dialogAfter(() -> AppDriver.click(deploy, R.id.tv_deploy_save)));
		assertTrue(departments().contains(id + "=" + name));
	}

	/** Fills the new-employee form in the department MGD3 and saves; returns the dialog's message. */
	private String addEmployee(MemberActivity member, String id, String loginID, String employType) {
		AppDriver.type(member, R.id.et_member_id, id);
		AppDriver.type(member, R.id.et_member_loginID, loginID);
		AppDriver.type(member, R.id.et_member_family_name, "高橋");
		AppDriver.type(member, R.id.et_member_first_name, "健");
		AppDriver.type(member, R.id.et_member_defaultpwd, "mgpass1");
		AppDriver.select(member.findViewById(R.id.sp_member_deploy), "人事部");
		AppDriver.select(member.findViewById(R.id.sp_member_employ), employType);
		AppDriver.click(member, R.id.rb_member_boy);
		return dialogAfter(() -> AppDriver.click(member, R.id.tv_member_save));
	}

	private static DeploySearchResultActivity search(DeployActivity from) {
		AppDriver.click(from, R.id.tv_deploy_search);
		DeploySearchResultActivity result = AppDriver.next(from, DeploySearchResultActivity.class);
		// search returns only after the result adapter is set.
		loaded(result.findViewById(R.id.lv_deploy_search_result));
		return result;
	}

	private static ListView loaded(Activity result) {
		// The member result list has its own view ID; this overload finds it and waits like the
		// ListView one.
		return loaded((ListView) result.findViewById(R.id.lv_member_search_result));
	}

	private static ListView loaded(ListView rows) {
		AppDriver.waitFor("the search result", () -> rows.getAdapter() != null);
		return rows;
	}

	private static View rowView(ListView rows, int i) {
		// Each call builds the row fresh from the adapter, so it shows the data at that moment,
		// such as after a delete.
		return AppDriver.rows(rows).getView(i, null, rows);
	}

	private static List<String> column(ListView rows, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < AppDriver.rows(rows).getCount(); i++) {
			// The view under id in every row must be a TextView or the cast fails.
			out.add(((TextView) rowView(rows, i).findViewById(id)).getText().toString());
		}
		return out;
	}

	/** Taps a row of a result list and returns the screen it opens. */
	private static <T extends Activity> T open(ListView rows, int i, Class<T> type) {
		// The list's context is the activity holding it, the one AppDriver.next must look at for
		// the started screen.
		Activity from = (Activity) rows.getContext();
		rowView(rows, i).performClick();
		return AppDriver.next(from, type);
	}

	/** Runs the action and waits for the new dialog it leads to; returns its message. */
	private static String dialogAfter(Runnable action) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		// Dialogs are compared by identity; ProgressDialog extends AlertDialog, so a spinner shown
		// meanwhile is not taken as the answer.
		AppDriver.waitFor("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The local department cache as "ID=name" entries. */
	private List<String> departments() {
		List<String> out = new ArrayList<>();
		// Reads the phone's local department table, not the server.
		for (Deploy d : MySQLiteOpenHelper.getMySQLiteOpenHelper(app).getDeployList()) {
			out.add(d.getDeployID() + "=" + d.getDeployName());
		}
		return out;
	}

	/** Sets the seeded switches back, as the manager, through the app's own calls. */
	private void restoreSwitches() {
		try {
			// The manager logs in again because another account may hold the session by now, as
			// after the switches test; sendGrdData then carries that session.
			HttpUtil.getLoginConnect(ServiceURL.LOGINURL, "userid=kanri&pwd=kanri123", app);
			// These are the values the switch tests expect on open, such as keihimaxSum 50000 for
			// the cap field.
			Map<String, String> seed = new HashMap<>(Map.of("usekintai", "1", "usekeihi", "1", "usedaily", "1", "roudhaba", "15", "keihimaxSum", "50000"));
			HttpUtil.sendGrdData(ServiceURL.SYSTEMSAVEURL, seed, app);
		} catch (Exception e) {
			// Failures become unchecked so this can run in finally blocks without the tests
			// declaring exceptions.
			throw new IllegalStateException(e);
		}
	}
}
