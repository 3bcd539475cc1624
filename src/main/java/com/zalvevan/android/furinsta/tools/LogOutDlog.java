/*
 * Handles logging out. logoutdlog asks the user to confirm. On confirm it starts the server logout
 * on a background thread, closes the local database and restarts the login screen in a fresh task.
 * logOutbytuizhi runs the same steps with no dialog, but only when the stored user's taishokus
 * flag is "1", and it also drops all tables.
 */
package com.zalvevan.android.furinsta.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalvevan.android.furinsta.mainactivity.LoginActivity;
import com.zalvevan.ikintai.R;

public class LogOutDlog {


	/**
	 * 退出对话框
	 * 
	 * @param parentActivity
	 */
	public static void logoutdlog(final Activity parentActivity) {
		AlertDialog.Builder isExit = new AlertDialog.Builder(parentActivity);
		isExit.setIcon(android.R.drawable.ic_dialog_alert);
		isExit.setTitle(R.string.msg0002);
		isExit.setMessage(R.string.msg0010);

		isExit.setPositiveButton(R.string.msg0006, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				// The thread is started but never joined, so the server request may still be
				// running after this activity finishes.
				Thread thread = logOut(parentActivity);
				thread.start();
				// 关闭DB
				MySQLiteOpenHelper minex = MySQLiteOpenHelper.getMySQLiteOpenHelper(parentActivity);
				minex.close();
				// Clears the shared static handle once the database is closed, so nothing keeps
				// using the closed database through it.
				MySQLiteOpenHelper.sqlitedb = null;
				Intent logoutIntent = new Intent(parentActivity, LoginActivity.class);
				// CLEAR_TASK removes every existing activity, so pressing Back from the login
				// screen cannot return to a logged-in screen.
				logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				parentActivity.startActivity(logoutIntent);
				parentActivity.finish();

			}
		});

		// A null listener means Cancel only dismisses the dialog.
		isExit.setNegativeButton(R.string.msg0008, null);

		// 显示对话框
		isExit.create();
		isExit.show();
	}
	
	/**
	 * Returns the thread without starting it, so the caller must call start.
	 */
	public static Thread logOut(final Context context) {

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
					HttpUtil.getLogOutConnect("https://www.service.example/ajaxUser/XRLogout.jsp",context);

			}
		});
		return thread;

	}
	
	public static void logOutbytuizhi(Context context) {
		MySQLiteOpenHelper minex = MySQLiteOpenHelper.getMySQLiteOpenHelper(context);
		String taishi = StringUtil.changeNullToBlank(UserTools.getUserID(context));
		minex.getuserYakushou(taishi);
		// The user ID is turned to blank when null. Only the exact value "1" triggers a logout;
		// any other value, including null, does nothing.
		String taishiokus= StringUtil.changeNullToBlank(minex.selectUserByUserID(taishi).getTaishokus());
		if ("1".equals(taishiokus)) {
			UserTools.exit(context);
			Thread thread = logOut(context);
			thread.start();
			// 关闭DB
			minex.dropAllTable(MySQLiteOpenHelper.sqlitedb);
			minex.close();
			MySQLiteOpenHelper.sqlitedb = null;
			Intent logoutIntent = new Intent(context, LoginActivity.class);
			// NEW_TASK is required because context may not be an Activity.
			logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(logoutIntent);
		}
	}
}
