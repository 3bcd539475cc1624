package com.zalvevan.android.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

// SKELETON: compile-only placeholder, to be written for real.
public class ExpandGridView extends GridView {
	public ExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
