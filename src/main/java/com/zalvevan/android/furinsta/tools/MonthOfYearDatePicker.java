/*
 * Month-and-year picker built on the platform date dialog with the Holo light theme; callers pass
 * the listener and starting date, and construction does all the setup.
 */
package com.zalvevan.android.furinsta.tools;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * 年月だけを選ぶダイアログ：スピナー形式の日付選択から日の欄を隠したもの。呼び出し側は show() を
 * 呼ばないので、作られたときに自ら表示する。
 */
public class MonthOfYearDatePicker extends DatePickerDialog {
	public MonthOfYearDatePicker(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
		super(context, AlertDialog.THEME_HOLO_LIGHT, listener, year, monthOfYear, dayOfMonth);
		// The day column's view id is looked up by name in the framework's "android" package at
		// run time.
		getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"))
				.setVisibility(View.GONE);
		show();
	}
}
