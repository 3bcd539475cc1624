package com.zalvevan.android.furinsta.customizeview;

import android.app.Activity;

// SKELETON: compile-only placeholder, to be written for real.
public class ImageViewEnlargeActivity extends Activity {
}
