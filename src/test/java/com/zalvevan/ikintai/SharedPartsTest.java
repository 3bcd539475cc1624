package com.zalvevan.ikintai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** What the login keeps on the device, the tutorial tips, and the photo chooser with its upload and download. */
@RunWith(RobolectricTestRunner.class)
public class SharedPartsTest {

	/** kato's main screen, once its six tabs are there. */
	private static MainActivity mainTabs() {
		MainActivity main = AppDriver.next(AppDriver.login("kato", "kato123"), MainActivity.class);
		AppDriver.waitFor("the tabs", () -> main.getTabHost().getTabWidget().getTabCount() == 6);
		return main;
	}

	@Test
	public void loginKeepsTheCredentialsEncryptedAndTheUserRow() {
		// Nothing stored yet reads as "" through the decryption.
		assertEquals("", UserTools.getLoginID(RuntimeEnvironment.getApplication()));
		MainActivity main = AppDriver.next(AppDriver.login("kato", "kato123"), MainActivity.class);
		String stored = main.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString(CacheConstant.PASSWORD, "");
		assertNotEquals("kato123", stored);
		assertEquals("kato", UserTools.getLoginID(main));
		assertEquals("kato123", UserTools.getPassWord(main));
		MySQLiteOpenHelper db = MySQLiteOpenHelper.getMySQLiteOpenHelper(main);
		AppDriver.waitFor("the user rows", () -> "U0006".equals(db.getUserIDbyLoginID("kato")));
		assertEquals("kato", db.selectUserByUserID("U0006").getUserLoginID());
	}

	@Test
	public void tutorialTipsShowEachStepInTurnAndRecordIt() {
		MainActivity main = mainTabs();
		ListView menu = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tutorialmenulistview);
		shadowOf(menu).populateItems();
		menu.getChildAt(0).findViewById(R.id.operatebtn).performClick();
		for (int message : new int[] {R.string.djcqdk, R.string.qdqfxz, R.string.djzxdk}) {
			Dialog tip = ShadowDialog.getLatestDialog();
			assertEquals(main.getString(message), ((TextView) tip.findViewById(R.id.diamsgtxt)).getText().toString());
			tip.findViewById(R.id.nextBtn).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertFalse(tip.isShowing());
		}
		assertEquals(1, MySQLiteOpenHelper.getMySQLiteOpenHelper(main).gettutorialisorno("1", "U0006", "Step3"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void portraitPickedInTheChooserIsUploadedAndDownloadsAgain() throws Exception {
		MainActivity main = mainTabs();
		main.getTabHost().setCurrentTab(4);
		Activity install = main.getLocalActivityManager().getCurrentActivity();
		AppDriver.click(install, R.id.rl_install_account);
		AccountSiteActivity account = AppDriver.next(install, AccountSiteActivity.class);
		AppDriver.click(account, R.id.rl_account_site_portrait);
		PhotoChooseActivity chooser = AppDriver.next(account, PhotoChooseActivity.class);

		// The gallery hands back a picture; the portrait goes through the crop screen.
		File picked = new File(main.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picked);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		AppDriver.click(chooser, R.id.btn_photo_choose_album);
		Intent gallery = shadowOf(chooser).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(chooser).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ImageCropActivity crop = AppDriver.next(chooser, ImageCropActivity.class);
		AppDriver.click(crop, R.id.save);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		shadowOf(chooser).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		AppDriver.click(chooser, R.id.btn_photo_choose_ok);

		Intent answer = shadowOf(chooser).getResultIntent();
		assertEquals(11, shadowOf(chooser).getResultCode());
		assertEquals("change", answer.getStringExtra("ischange"));
		String name = answer.getStringExtra("tianfuID");
		assertTrue(new File(PhotoConstant.FILEPATH, name).exists());

		// AccountSiteActivity uploads the new portrait through loopj.
		String before = ReflectionHelpers.getStaticField(SavePhoto.class, "sAttachID");
		shadowOf(account).receiveResult(chooser.getIntent(), 11, answer);
		assertNotNull(((ImageView) account.findViewById(R.id.iv_account_site_portrait)).getDrawable());
		AppDriver.waitFor("the upload", () -> !before.equals(ReflectionHelpers.getStaticField(SavePhoto.class, "sAttachID")));
		String attachID = ReflectionHelpers.getStaticField(SavePhoto.class, "sAttachID");

		// A receipt row showing that attachment, not on the device: the chooser downloads it.
		Intent row = new Intent(main, PhotoChooseActivity.class).putExtra("tianfuID", attachID)
				.putExtra("position", "0").putExtra("resultcode", "1001");
		PhotoChooseActivity viewer = Robolectric.buildActivity(PhotoChooseActivity.class, row).setup().get();
		ImageView preview = (ImageView) viewer.findViewById(R.id.iv_photo_choose_preview);
		AppDriver.waitFor("the download", () -> preview.getDrawable() != null);
		assertTrue(new File(PhotoConstant.FILEPATH, attachID).length() > 0);
		AppDriver.click(viewer, R.id.btn_photo_choose_ok);
		assertEquals(1001, shadowOf(viewer).getResultCode());
		assertEquals(attachID, shadowOf(viewer).getResultIntent().getStringExtra("tianfuID"));
		assertEquals("nochange", shadowOf(viewer).getResultIntent().getStringExtra("ischange"));
	}
}
