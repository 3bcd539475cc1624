package com.zalvevan.android.chat;

import android.app.Activity;
import android.view.View;

// SKELETON: compile-only placeholder, to be written for real.
public class BaseActivity extends Activity {
	public void back(View view) {
		finish();
	}
}
