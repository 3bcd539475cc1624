/*
 * Static helpers that each build and show an alert with the system info icon and a single negative
 * button. They differ only in body (a message or a custom view), title and button label. The
 * labels come from R.string.ok or R.string.msg0146, and only showMsgDailogListener lets the caller
 * react to the press. The context must be able to host a dialog window, such as an Activity.
 */
package com.zalvevan.android.furinsta.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.zalvevan.ikintai.R;

public class DialogUtil {

	/**
	 * 显示信息对话框
	 */
	public static void showMsgDailog(Context context, String msg) {
		AlertDialog.Builder bl = new AlertDialog.Builder(context);
		bl.setIcon(android.R.drawable.ic_dialog_info);
		bl.setTitle(context.getResources().getString(R.string.info));
		bl.setMessage(msg);
		// With a null listener, the button only dismisses the dialog.
		bl.setNegativeButton(context.getResources().getString(R.string.ok),
				null);
		bl.create();
		bl.show();
	}

	/**
	 * 显示内容为view的对话框
	 */
	public static void showMsgDailogByView(Context context, View view) {
		AlertDialog.Builder bl = new AlertDialog.Builder(context);
		bl.setIcon(android.R.drawable.ic_dialog_info);
		// The title is set to empty text while the info icon is still set.
		bl.setTitle("");
		bl.setView(view);
		bl.setNegativeButton(context.getResources().getString(R.string.ok),
				null);
		bl.create();
		bl.show();
	}

	/**
	 * 显示提示框
	 */
	public static void showMsgDailogTwo(Context context, String msg) {
		AlertDialog.Builder bl = new AlertDialog.Builder(context);
		bl.setIcon(android.R.drawable.ic_dialog_info);
		bl.setTitle(context.getResources().getString(R.string.info));
		bl.setMessage(msg);
		bl.setNegativeButton(
				context.getResources().getString(R.string.msg0146), null);
		bl.create();
		bl.show();
	}

	/**
	 * 显示提示框，按钮点击交给listener处理
	 */
	public static void showMsgDailogListener(Context context, String msg,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder bl = new AlertDialog.Builder(context);
		bl.setIcon(android.R.drawable.ic_dialog_info);
		bl.setTitle(context.getResources().getString(R.string.info));
		bl.setMessage(msg);
		// The listener receives the dialog and DialogInterface.BUTTON_NEGATIVE as the button id.
		bl.setNegativeButton(context.getResources().getString(R.string.msg0146),
				listener);
		bl.create();
		bl.show();
	}

}
