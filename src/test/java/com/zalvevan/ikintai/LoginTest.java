/*
 * Tests login, logout, the automatic re-login after a session expires, and sign-up, driving the
 * launcher screens with AppDriver and then asking the server directly. The private post helper
 * sends a raw form POST with a chosen cookie, so a test can see whether a session is live, refused
 * or ended without HttpUtil logging in again on its behalf. The phone's session is read through
 * UserTools.getSeesionInfo and, in one test, overwritten in the userinfo shared preferences under
 * CacheConstant.SESSION.
 */
package com.zalvevan.ikintai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.zalvevan.android.furinsta.constant.CacheConstant;
import com.zalvevan.android.furinsta.mainactivity.ChuqinActivity;
import com.zalvevan.android.furinsta.mainactivity.LoginActivity;
import com.zalvevan.android.furinsta.mainactivity.MainActivity;
import com.zalvevan.android.furinsta.manageractivity.ManagerMainActivity;
import com.zalvevan.android.furinsta.other.RegisteredActivity;
import com.zalvevan.android.furinsta.other.RegisteredInfoActivity;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.ServiceURL;
import com.zalvevan.android.furinsta.tools.UserTools;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** The launcher: log in and out, the silent re-login, and sign-up. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void employeeLogsInToTheMainTabs() throws Exception {
		// AppDriver.login returns the login screen after submitting; next yields the main screen
		// that it started.
		MainActivity main = AppDriver.next(AppDriver.login("tanaka", "tanaka123"), MainActivity.class);
		assertEquals("U0002", UserTools.getUserID(main));
		// The login registered this phone for push: a notice to tanaka has a phone to go to.
		String notice = post(ServiceURL.SENDNOTY, UserTools.getSeesionInfo(main), "users=U0002&msgID=G&projectID=&content=x");
		// The reply wraps its result as a JSON string under r, so it is parsed twice before
		// reading returnVal.
		assertEquals("1", new JSONObject(new JSONObject(notice).getString("r")).getString("returnVal"));
		assertEquals("田中 花子", UserTools.getUserName(main));
		// Tabs are added after the main screen opens, so the count is awaited rather than asserted
		// at once.
		AppDriver.waitFor("the six tabs", () -> main.getTabHost().getTabWidget().getTabCount() == 6);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof ChuqinActivity);
	}

	@Test
	public void allSixTabsWhenTheFlagsCannotBeRead() {
		LoginActivity login = AppDriver.login("tanaka", "tanaka123");
		// peekNextStartedActivity does not consume the intent, so the main screen is still built
		// afterward, now with no network, and must fall back to all six tabs.
		AppDriver.waitFor("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity main = AppDriver.next(login, MainActivity.class);
		AppDriver.waitFor("the six tabs", () -> main.getTabHost().getTabWidget().getTabCount() == 6);
	}

	@Test
	public void managerLogsInToTheManagerTabs() {
		ManagerMainActivity manager = AppDriver.next(AppDriver.login("kanri", "kanri123"), ManagerMainActivity.class);
		// The manager account opens ManagerMainActivity, whose tab count is checked right away.
		assertEquals(4, manager.getTabHost().getTabWidget().getTabCount());
	}

	@Test
	public void wrongPasswordIsRefusedWithNoSession() throws Exception {
		LoginActivity login = AppDriver.login("tanaka", "wrong-password");
		AppDriver.toast(R.string.login_failed);
		// No started activity means the refused login stayed on the login screen.
		assertNull(shadowOf(login).peekNextStartedActivity());
		// The cookie left after a refused login is no session: the server answers logout(); under
		// r.
		assertEquals("{\"r\":\"logout();\"}", post(ServiceURL.SYSTEMSEARCHURL, UserTools.getSeesionInfo(login), ""));

		// Clearing the ID and tapping login gives the login_noid toast.
		AppDriver.type(login, R.id.et_login_id, "");
		AppDriver.click(login, R.id.btn_login);
		assertEquals(login.getString(R.string.login_noid), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backKeyLogsOutToTheLoginScreen() throws Exception {
		MainActivity main = AppDriver.next(AppDriver.login("tanaka", "tanaka123"), MainActivity.class);
		AppDriver.waitFor("the clock-in tab", () -> main.getLocalActivityManager().getCurrentActivity() instanceof ChuqinActivity);
		String session = UserTools.getSeesionInfo(main);
		// The key goes to the tab's own activity inside the LocalActivityManager; it answers with
		// a confirm dialog that ok accepts.
		main.getLocalActivityManager().getCurrentActivity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppDriver.ok(ShadowAlertDialog.getLatestAlertDialog());
		AppDriver.next(main, LoginActivity.class);
		// The phone clears its session to "" only after the logout runs, so this is awaited.
		AppDriver.waitFor("the session to end", () -> "".equals(UserTools.getSeesionInfo(main)));
		// The cookie saved before logout now gets timeout, so the server ended the session too,
		// not only the phone.
		assertEquals("timeout", post(ServiceURL.SYSTEMSEARCHURL, session, ""));
	}

	@Test
	public void expiredSessionLogsInAgainAndRepeatsTheRequest() {
		MainActivity main = AppDriver.next(AppDriver.login("tanaka", "tanaka123"), MainActivity.class);
		// commit writes the bad cookie at once, so the very next request carries it.
		main.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString(CacheConstant.SESSION, "SID=expired").commit();
		// With the expired cookie, getDataFromService logs in again and repeats the request; the
		// reply has USE_KINTAI and a new session is stored.
		String reply = HttpUtil.getDataFromService(ServiceURL.SYSTEMSEARCHURL, main);
		assertTrue(reply, reply.contains("USE_KINTAI"));
		assertNotEquals("SID=expired", UserTools.getSeesionInfo(main));
	}

	@Test
	public void signUpMakesAnAccountThatLogsIn() {
		// The time stamp makes the ID new on every run, so it is not already taken.
		String id = "new" + System.currentTimeMillis() + "@example.jp";
		AppDriver.freshProcess();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		AppDriver.click(login, R.id.tv_login_register);
		RegisteredActivity reg = AppDriver.next(login, RegisteredActivity.class);
		AppDriver.type(reg, R.id.et_reg_id, id);
		AppDriver.type(reg, R.id.et_reg_password, id + "x");
		AppDriver.type(reg, R.id.et_reg_password_confirm, id + "x");
		((CheckBox) reg.findViewById(R.id.cb_reg_pact)).setChecked(true);
		// The first password, the ID plus x, is refused with msg0250 under the password field and
		// no next screen starts.
		AppDriver.click(reg, R.id.btn_reg_next);
		assertEquals(reg.getString(R.string.msg0250), AppDriver.text(reg, R.id.tv_reg_password_note));
		assertNull(shadowOf(reg).peekNextStartedActivity());

		AppDriver.type(reg, R.id.et_reg_password, "secret&99");
		AppDriver.type(reg, R.id.et_reg_password_confirm, "secret&99");
		AppDriver.click(reg, R.id.btn_reg_next);
		RegisteredInfoActivity info = AppDriver.next(reg, RegisteredInfoActivity.class);
		AppDriver.type(info, R.id.et_reg_info_family_name, "高橋");
		AppDriver.type(info, R.id.et_reg_info_first_name, "六郎");
		AppDriver.type(info, R.id.et_reg_info_email, "takahashi@example.jp");
		AppDriver.type(info, R.id.et_reg_info_company, "高橋工業");
		AppDriver.click(info, R.id.tv_reg_info_activation);
		AppDriver.waitFor("the success dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AppDriver.ok(ShadowAlertDialog.getLatestAlertDialog());
		// After the success dialog's OK, the info screen leads back to login.
		AppDriver.next(info, LoginActivity.class);

		// The same ID on the still-open RegisteredActivity now comes back as taken, msg0251 under
		// the ID field.
		AppDriver.click(reg, R.id.btn_reg_next);
		String taken = reg.getString(R.string.msg0251);
		AppDriver.waitFor("the ID to be taken", () -> taken.equals(AppDriver.text(reg, R.id.tv_reg_id_note)));

		// The new account logs in to the manager tabs.
		ManagerMainActivity manager = AppDriver.next(AppDriver.login(id, "secret&99"), ManagerMainActivity.class);
		assertEquals("高橋 六郎", UserTools.getUserName(manager));
	}

	/** A request to the stand-in with the given cookie and form body, as the app's HttpUtil sends it, with no re-login. */
	private static String post(String url, String cookie, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		// The cookie header carries the session exactly as given, empty or expired, with no
		// re-login.
		conn.setRequestProperty("cookie", cookie);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.getBytes("UTF-8"));
		}
		// The \A delimiter reads the whole body as one token; an empty body gives "", and trim
		// drops surrounding whitespace. An error status makes getInputStream throw an IOException.
		try (Scanner s = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A")) {
			return s.hasNext() ? s.next().trim() : "";
		}
	}
}
