/*
 * Starts each pact screen under Robolectric, finds its text view by id and checks that the text
 * contains a title phrase. Both screens share one test method, so a failing first assertion stops
 * the check of the second screen.
 */
package com.zalvevan.android.furinsta.other;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zalvevan.ikintai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The terms-of-use and privacy screens show their raw texts. */
@RunWith(RobolectricTestRunner.class)
public class PactScreensTest {

	@Test
	public void bothPactScreensShowTheirTexts() {
		TextView use = (TextView) Robolectric.setupActivity(RegisteredUsePactActivity.class).findViewById(R.id.tv_use_pact);
		TextView personal = (TextView) Robolectric.setupActivity(RegisteredPersonalPactActivity.class).findViewById(R.id.tv_personal_pact);
		assertTrue(use.getText().toString().contains("利用規約"));
		assertTrue(personal.getText().toString().contains("個人情報"));
	}
}
