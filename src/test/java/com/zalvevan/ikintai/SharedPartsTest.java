/*
 * Drives the app under Robolectric, through AppDriver, to check three shared behaviours. Login
 * stores an encrypted password in the "userinfo" preferences and a user row in the SQLite helper.
 * The tutorial menu steps through its tip dialogs and records the finished step. A portrait picked
 * from the gallery is cropped, uploaded from the account screen, and can be downloaded again by a
 * new chooser. Each test starts from the activity AppDriver returns after login, and background
 * work is awaited by polling with AppDriver.waitFor.
 */
package com.zalvevan.ikintai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvevan.android.core.pic.SavePhoto;
import com.zalvevan.android.furinsta.constant.CacheConstant;
import com.zalvevan.android.furinsta.constant.PhotoConstant;
import com.zalvevan.android.furinsta.expense.ImageCropActivity;
import com.zalvevan.android.furinsta.expense.PhotoChooseActivity;
import com.zalvevan.android.furinsta.install.AccountSiteActivity;
import com.zalvevan.android.furinsta.mainactivity.MainActivity;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.UserTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

/** What the login keeps on the device, the tutorial tips, and the photo chooser with its upload and download. */
@RunWith(RobolectricTestRunner.class)
public class SharedPartsTest {

	@Test
	public void loginKeepsTheCredentialsEncryptedAndTheUserRow() {
		// Nothing stored yet reads as "" through the decryption.
		assertEquals("", UserTools.getLoginID(RuntimeEnvironment.getApplication()));
		// AppDriver.next follows the login screen to the activity it started, which must be
		// MainActivity.
		MainActivity main = AppDriver.next(AppDriver.login("kato", "kato123"), MainActivity.class);
		// The raw preference value must differ from the typed password, while UserTools reads both
		// values back decrypted.
		String stored = main.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString(CacheConstant.PASSWORD, "");
		assertNotEquals("kato123", stored);
		assertEquals("kato", UserTools.getLoginID(main));
		assertEquals("kato123", UserTools.getPassWord(main));
		MySQLiteOpenHelper db = MySQLiteOpenHelper.getMySQLiteOpenHelper(main);
		// The user rows are written in the background, so the lookup is polled until "kato" maps
		// to U0006 before that row is read.
		AppDriver.waitFor("the user rows", () -> "U0006".equals(db.getUserIDbyLoginID("kato")));
		assertEquals("kato", db.selectUserByUserID("U0006").getUserLoginID());
	}

	@Test
	public void tutorialTipsShowEachStepInTurnAndRecordIt() {
		MainActivity main = AppDriver.mainTabs("kato", "kato123");
		// After the main tabs open, the tutorial menu is the latest alert dialog; populateItems
		// makes Robolectric build its rows so getChildAt(0) exists.
		ListView menu = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tutorialmenulistview);
		shadowOf(menu).populateItems();
		menu.getChildAt(0).findViewById(R.id.operatebtn).performClick();
		// The tips must show these three messages in this order; after each next click, idling the
		// main looper one second lets delayed work close the tip.
		for (int message : new int[] {R.string.djcqdk, R.string.qdqfxz, R.string.djzxdk}) {
			Dialog tip = ShadowDialog.getLatestDialog();
			assertEquals(main.getString(message), ((TextView) tip.findViewById(R.id.diamsgtxt)).getText().toString());
			tip.findViewById(R.id.nextBtn).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertFalse(tip.isShowing());
		}
		// After the last tip, the helper reports 1 for Step3 of tutorial "1" for this user, and
		// the tutorial menu is still shown.
		assertEquals(1, MySQLiteOpenHelper.getMySQLiteOpenHelper(main).gettutorialisorno("1", "U0006", "Step3"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void portraitPickedInTheChooserIsUploadedAndDownloadsAgain() throws Exception {
		MainActivity main = AppDriver.mainTabs("kato", "kato123");
		// Tab 4 is the install screen; its account row leads to AccountSiteActivity, whose
		// portrait row opens the chooser.
		Activity install = AppDriver.tab(main, 4);
		AppDriver.click(install, R.id.rl_install_account);
		AccountSiteActivity account = AppDriver.next(install, AccountSiteActivity.class);
		AppDriver.click(account, R.id.rl_account_site_portrait);
		PhotoChooseActivity chooser = AppDriver.next(account, PhotoChooseActivity.class);

		// The gallery hands back a picture; the portrait goes through the crop screen.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 40 by 30 PNG serves as the file the gallery hands back.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		AppDriver.click(chooser, R.id.btn_photo_choose_album);
		Intent gallery = shadowOf(chooser).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		AppDriver.pickFile(chooser, gallery, "picked.png", png.toByteArray());
		ImageCropActivity crop = AppDriver.next(chooser, ImageCropActivity.class);
		AppDriver.click(crop, R.id.save);
		AppDriver.ok(ShadowAlertDialog.getLatestAlertDialog());
		// The crop screen's intent is handed back to the chooser as its result before OK is
		// pressed there.
		AppDriver.returnResult(chooser, crop.getIntent(), crop);
		AppDriver.click(chooser, R.id.btn_photo_choose_ok);

		Intent answer = shadowOf(chooser).getResultIntent();
		// Result code 11 with "change" marks a new photo, and the tianfuID extra names the file
		// saved under PhotoConstant.FILEPATH.
		assertEquals(11, shadowOf(chooser).getResultCode());
		assertEquals("change", answer.getStringExtra("ischange"));
		String name = answer.getStringExtra("tianfuID");
		assertTrue(new File(PhotoConstant.FILEPATH, name).exists());

		// AccountSiteActivity uploads the new portrait through loopj.
		String before = ReflectionHelpers.getStaticField(SavePhoto.class, "sAttachID");
		AppDriver.returnResult(account, chooser.getIntent(), chooser);
		assertNotNull(((ImageView) account.findViewById(R.id.iv_account_site_portrait)).getDrawable());
		AppDriver.waitFor("the upload", () -> !before.equals(ReflectionHelpers.getStaticField(SavePhoto.class, "sAttachID")));
		String attachID = ReflectionHelpers.getStaticField(SavePhoto.class, "sAttachID");

		// A receipt row showing that attachment, not on the device: the chooser downloads it.
		Intent row = new Intent(main, PhotoChooseActivity.class).putExtra("tianfuID", attachID)
				.putExtra("position", "0").putExtra("resultcode", "1001");
		// A chooser opened with that ID, position "0" and resultcode "1001" downloads the
		// attachment, giving the preview a drawable and writing a non-empty file named by the ID.
		PhotoChooseActivity viewer = Robolectric.buildActivity(PhotoChooseActivity.class, row).setup().get();
		ImageView preview = (ImageView) viewer.findViewById(R.id.iv_photo_choose_preview);
		AppDriver.waitFor("the download", () -> preview.getDrawable() != null);
		assertTrue(new File(PhotoConstant.FILEPATH, attachID).length() > 0);
		AppDriver.click(viewer, R.id.btn_photo_choose_ok);
		// For an unchanged photo, OK answers with the result code from the resultcode extra, the
		// same ID and "nochange".
		assertEquals(1001, shadowOf(viewer).getResultCode());
		assertEquals(attachID, shadowOf(viewer).getResultIntent().getStringExtra("tianfuID"));
		assertEquals("nochange", shadowOf(viewer).getResultIntent().getStringExtra("ischange"));
	}
}
