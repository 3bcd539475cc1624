package com.zalvevan.android.chat;

import android.app.Activity;
import android.view.View;

/**
 * Base of the chat screens. It sets no content view, so a subclass can still request window
 * features after super.onCreate.
 */
public class BaseActivity extends Activity {

	/**
	 * The layouts' back button (android:onClick="back") closes the screen.
	 */
	public void back(View view) {
		finish();
	}
}
