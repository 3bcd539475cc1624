/*
 * Opens the login activity in a fresh process with native graphics, lays its window out at 480 by
 * 800, saves it as a PNG to target/start-screen.png, prints every visible text, and asserts that
 * the three login labels are among them.
 */
package com.zalvevan.ikintai;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvevan.android.furinsta.mainactivity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the manifest's launcher as the app opens, its visible texts printed and a screenshot
 * saved to target/start-screen.png (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

	@Test
	public void launcherShowsTheLoginScreen() throws Exception {
		AppDriver.freshProcess();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
		View root = login.getWindow().getDecorView();
		// The decor view is measured and laid out at an exact size before drawing, so the bitmap
		// gets content of the same 480 by 800 size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The target directory must already exist, or opening the stream throws.
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		List<String> texts = new ArrayList<>();
		collect(root, texts);
		System.out.println("Start screen " + login.getClass().getSimpleName() + ": " + texts);
		// Each label may match either as a view's text or as an empty field's hint.
		assertTrue(texts.contains("ログイン") && texts.contains("ログインID") && texts.contains("パスワード"));
	}

	/** The texts a user sees: each shown text view's text, or its hint while it is empty. */
	private static void collect(View v, List<String> texts) {
		// A view that is not visible is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// Only an empty EditText falls back to its hint; an empty plain TextView gives an
			// empty text, which is then dropped.
			CharSequence s = t.getText().length() == 0 && t instanceof EditText ? t.getHint() : t.getText();
			if (s != null && s.length() > 0) {
				texts.add(s.toString());
			}
		}
		// Children are visited depth-first in order, so the list follows the view tree.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
