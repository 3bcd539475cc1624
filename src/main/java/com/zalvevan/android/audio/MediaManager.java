package com.zalvevan.android.audio;

import android.media.MediaPlayer;

// SKELETON: compile-only placeholder, to be written for real.
public class MediaManager {
	public static void playSound(String filePath, MediaPlayer.OnCompletionListener listener) {
	}
}
