package com.zalvevan.android.furinsta.other;

import android.app.Activity;

// SKELETON: compile-only placeholder, to be written for real.
public class FeedBack extends Activity {
}
