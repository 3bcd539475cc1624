package com.zalvevan.android.furinsta.expense;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

// SKELETON: compile-only placeholder, to be written for real.
public class NormalGridAddActivity extends Activity {
	public ListView listView;
	public View topSaveBtn;
}
