package com.zalvevan.android.calendarcard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

// SKELETON: compile-only placeholder, to be written for real.
public class CheckableLayout extends RelativeLayout implements Checkable {
	public CheckableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChecked(boolean checked) { }
	public boolean isChecked() { return false; }
	public void toggle() { }
}
