package com.zalvevan.android.chat;

// SKELETON: compile-only placeholder, to be written for real.
public class ChatActivity extends BaseActivity {
	public static int finishFlg;

	public void updateataachID(String attachID, String fileType) {
	}
}
