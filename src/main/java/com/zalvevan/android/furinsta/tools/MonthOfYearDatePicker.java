package com.zalvevan.android.furinsta.tools;

import android.app.DatePickerDialog;
import android.content.Context;

// SKELETON: compile-only placeholder, to be written for real.
public class MonthOfYearDatePicker extends DatePickerDialog {
	public MonthOfYearDatePicker(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
		super(context, listener, year, monthOfYear, dayOfMonth);
	}
}
