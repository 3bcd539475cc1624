package com.zalvevan.ikintai;

import android.app.Activity;

// SKELETON: compile-only placeholder, to be written for real.
public class LianluoxianActivity extends Activity {
}
