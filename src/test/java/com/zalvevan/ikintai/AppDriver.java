package com.zalvevan.ikintai;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvevan.android.furinsta.constant.PhotoConstant;
import com.zalvevan.android.furinsta.mainactivity.LoginActivity;
import com.zalvevan.android.furinsta.mainactivity.MainActivity;
import com.zalvevan.android.furinsta.tools.ServiceURL;
import com.zalvevan.android.googlemap.IkintaiLocation;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

/**
 * Drives the app as a user does, against the running backend stand-in: the app's own threads do
 * the requests and post their results to the main looper, which the helpers here run.
 */
public final class AppDriver {

	private AppDriver() {
	}

	/**
	 * Clears what the app keeps in statics for the life of its process, since every test starts
	 * the app anew in the same JVM: the database singletons and the location source.
	 */
	public static void freshProcess() {
		clear("com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper", "mySQLiteOpenHelper", "sqlitedb");
		clear("com.zalvevan.android.core.util.table.MyDBHelper", "dbHelper", "db");
		clear("com.zalvevan.android.furinsta.ribao.IkintaiInitialListData", "qyhuisheList", "xianchangList", "zuoyeList", "WorkTimeList", "mySQLiteOpenHelper");
		// The position source starts anew, as KintaiApplication.onCreate starts it with the process.
		clear("com.zalvevan.android.googlemap.IkintaiLocation", "instance");
		IkintaiLocation.getInstance().setContext(RuntimeEnvironment.getApplication());
		IkintaiLocation.getInstance().getLocation();
		// The app's folders are constants of its process (PhotoConstant), while Robolectric gives
		// each test a new external storage folder: keep the one the constants name.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(PhotoConstant.SDFILEPATH));
		com.zalvevan.android.furinsta.constant.CacheConstant.TUTORIALRESETE = 0;
		clear("com.zalvevan.android.furinsta.mainactivity.ChuqinActivity", "alertDialog");
		AddnewChatActivity.useridlist = new java.util.ArrayList<String>();
		// The tab screens start through ActivityThread.startActivityNow, which asks the system
		// context that Robolectric leaves unset.
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
	}

	private static void clear(String className, String... fields) {
		try {
			Class<?> c = Class.forName(className);
			for (String name : fields) {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				f.set(null, null);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds, while the app's threads talk to the stand-in. */
	public static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		fail("timed out waiting for " + what);
	}

	/** Runs the main looper for a while, for background work whose end shows no sign. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		ShadowLooper.idleMainLooper();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity any screen started, once there is one. */
	public static Intent started(Activity from) {
		waitFor("an activity to start", () -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/** The activity that `from` started last, created and resumed like the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = started(from);
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			fail("started " + intent.getComponent().getClassName() + ", not " + type.getName());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The login screen, with the user's ID and password typed and the login button pressed. */
	public static LoginActivity login(String loginID, String password) {
		freshProcess();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.et_login_id, loginID);
		type(login, R.id.et_login_pwd, password);
		click(login, R.id.btn_login);
		return login;
	}

	/** The screen the login opens, the help screen that a first start opens left unopened. */
	public static <T extends Activity> T loggedIn(LoginActivity login, Class<T> type) {
		T screen = next(login, type);
		shadowOf(screen).clearNextStartedActivities();
		return screen;
	}

	/** The main screen after the login, once its six tabs are there. */
	public static MainActivity mainTabs(LoginActivity login) {
		MainActivity main = loggedIn(login, MainActivity.class);
		waitFor("the tabs", () -> main.getTabHost().getTabWidget().getTabCount() == 6);
		return main;
	}

	public static MainActivity mainTabs(String loginID, String password) {
		return mainTabs(login(loginID, password));
	}

	/** Opens the tab and returns its screen. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T tab(TabActivity host, int index) {
		host.getTabHost().setCurrentTab(index);
		return (T) host.getLocalActivityManager().getCurrentActivity();
	}

	/** Skips the tutorial menu that a tab opens on, once it shows. */
	public static void skipTutorial() {
		waitFor("the tutorial", () -> {
			Dialog menu = ShadowDialog.getLatestDialog();
			return menu != null && menu.isShowing() && menu.findViewById(R.id.skipBtn) != null;
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.skipBtn).performClick();
	}

	public static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits for this toast. */
	public static void toast(String text) {
		waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static void toast(int message) {
		toast(getString(message));
	}

	/** Presses the dialog's positive button. */
	public static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Waits for the "registered" message (msg0066) that a save shows, and closes it. */
	public static void closeRegistered() {
		waitFor("the saved message", () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && getString(R.string.msg0066).equals(String.valueOf(shadowOf(d).getMessage()));
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Hands the result of a finished screen to the one that asked for it, as the system does. */
	public static void returnResult(Activity to, Intent asked, Activity done) {
		shadowOf(to).receiveResult(asked, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** Returns a file with these bytes to the screen, as the system picker it asked does. */
	public static void pickFile(Activity screen, Intent asked, String name, byte[] bytes) throws IOException {
		File picked = new File(screen.getCacheDir(), name);
		Files.write(picked.toPath(), bytes);
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
	}

	/**
	 * What the photo chooser (PhotoChooseActivity) gives back: a picture saved as a JPEG under this
	 * name in its folder, named in tianfuID.
	 */
	public static Intent chosenPhoto(String name, int width, int height) throws IOException {
		File dir = new File(PhotoConstant.FILEPATH);
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return new Intent().putExtra("tianfuID", name);
	}

	/** A file that the stand-in serves, as the app downloads it. */
	public static byte[] download(String name) throws IOException {
		try (InputStream in = new URL(ServiceURL.RELOADFILE_URL + name).openStream()) {
			return in.readAllBytes();
		}
	}

	/** The device gets a position fix, as the location source that the app starts with its process listens for. */
	public static void place(double latitude, double longitude) {
		Context app = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		waitFor("the position", () -> IkintaiLocation.getInstance().getLatlng() != null);
	}

	public static void select(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (item.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		fail("no " + item);
	}

	/** Taps the date field and sets the date (month 1-12) in the picker it opens; returns the picker. */
	public static DatePickerDialog pickDate(Activity screen, int field, int year, int month, int day) {
		click(screen, field);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		picker.updateDate(year, month - 1, day);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return picker;
	}

	/** A list's rows, without its header and footer views. */
	public static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}
}
