package com.zalvevan.ikintai;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zalvevan.android.furinsta.constant.PhotoConstant;
import com.zalvevan.android.furinsta.mainactivity.LoginActivity;
import com.zalvevan.android.googlemap.IkintaiLocation;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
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

	/** The activity that `from` started last, created and resumed like the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		waitFor(type.getSimpleName() + " to start", () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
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
}
