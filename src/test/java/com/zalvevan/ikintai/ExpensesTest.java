/*
 * Drives the expenses tab through AppDriver, covering general, transport and commuter-pass claims,
 * the claim list by kind with paging, search, and an offline save that uploads later. Each test
 * calls fundsTab() first; it sets the funds field that listView(), show() and open() read. show()
 * switches the list's kind and returns FundsListActivity.list once the rows have loaded. Grid
 * screens are filled with normalRow() or trip(), saved through settlement() and closed with
 * okAfterSave(). Each save is then checked against the list's totals and the detail screens.
 */
package com.zalvevan.ikintai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvevan.android.core.util.table.MyDBHelper;
import com.zalvevan.android.core.util.table.PhoneTableCreate;
import com.zalvevan.android.furinsta.bean.FundsList;
import com.zalvevan.android.furinsta.constant.PhotoConstant;
import com.zalvevan.android.furinsta.detailed.FundsSearchActivity;
import com.zalvevan.android.furinsta.expense.CommutationDetailActivity;
import com.zalvevan.android.furinsta.expense.NormalDetailActivity;
import com.zalvevan.android.furinsta.expense.NormalGridAddActivity;
import com.zalvevan.android.furinsta.expense.ResultActivity;
import com.zalvevan.android.furinsta.expense.TrafficDetailActivity;
import com.zalvevan.android.furinsta.expense.TrafficNewGridActivity;
import com.zalvevan.android.furinsta.expense.TrafficSearchGridActivity;
import com.zalvevan.android.furinsta.mainactivity.FundsListActivity;
import com.zalvevan.android.furinsta.tools.DatesChange;
import com.zalvevan.android.furinsta.tools.MonthOfYearDatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Expense claims by ito: the list, general, transport and commuter-pass claims, search, offline. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ExpensesTest {

	/**
	 * The expenses tab of the current test; fundsTab() sets it, and it stays null until then.
	 */
	private FundsListActivity funds;

	@Test
	public void generalClaimWithTwoRows() {
		fundsTab();
		AppDriver.click(funds, R.id.ll_funds_list_normal);
		NormalGridAddActivity grid = AppDriver.next(funds, NormalGridAddActivity.class);
		// Saving an empty grid must stop at the first row's missing subject.
		AppDriver.click(grid, R.id.normal_grid_save);
		assertEquals("1行目：科目を選択してください", ShadowToast.getTextOfLatestToast());
		normalRow(grid, 0, 1, "1200", "タクシー");
		// Row 0's add button appends a second row.
		grid.listView.getChildAt(0).findViewById(R.id.btnnorGrdAdd).performClick();
		normalRow(grid, 1, 2, "800", "打合せ");
		AppDriver.click(grid, R.id.normal_grid_save);
		// Slip N-7, paid in cash.
		settlement("N-7", 0);
		okAfterSave(grid);

		// The total is 1200 + 800 = 2000, dated today on the device.
		FundsList claim = show(R.id.rb_funds_list_normal).get(0);
		assertEquals("2000", claim.getFundslistCost());
		assertEquals(new DatesChange().phoneToday(), claim.getFundslistDate());
		NormalDetailActivity detail = open(0, NormalDetailActivity.class);
		assertEquals("2000", AppDriver.text(detail, R.id.etgheji));
		assertEquals("N-7", AppDriver.text(detail, R.id.et_noraml_piaohao));
		AppDriver.click(detail, R.id.btngdetailed);
		NormalGridAddActivity rows = AppDriver.next(detail, NormalGridAddActivity.class);
		// mData holds each row as a map: jine is the amount, subject the spinner index and reason
		// the text.
		AppDriver.waitFor("the rows", () -> rows.mData.size() == 2);
		assertEquals("1200", rows.mData.get(0).get("jine"));
		assertEquals(2, rows.mData.get(1).get("subject"));
		assertEquals("打合せ", rows.mData.get(1).get("reason"));
		shadowOf(Looper.getMainLooper()).idle();
		// Raising row 0 from 1200 to 1500 makes the total 1500 + 800 = 2300, which the list shows
		// after the detail is saved.
		enter(rows.listView.getChildAt(0), R.id.etnorGrdPayment, "1500");
		AppDriver.click(rows, R.id.normal_grid_save);
		settlement("N-7", 0);
		okAfterSave(rows);

		((RadioButton) detail.findViewById(R.id.ghuikuan)).performClick();
		AppDriver.click(detail, R.id.btngsave);
		AppDriver.waitFor("the update", detail::isFinishing);
		claim = show(R.id.rb_funds_list_normal).get(0);
		assertEquals("1", claim.getFundslistMethod());
		assertEquals("2300", claim.getFundslistCost());

		NormalDetailActivity again = open(0, NormalDetailActivity.class);
		// Ticking cbgquxia cancels the claim; the list then shows cancel flag 1 and today's cancel
		// date.
		again.findViewById(R.id.cbgquxia).performClick();
		AppDriver.click(again, R.id.btngsave);
		AppDriver.waitFor("the cancel", again::isFinishing);
		claim = show(R.id.rb_funds_list_normal).get(0);
		assertEquals("1", claim.getFundslistCancel());
		assertEquals(new DatesChange().phoneToday(), claim.getFundslistCancelDate());
	}

	@Test
	public void myClaimsByKindWithLoadMore() {
		fundsTab();
		List<FundsList> all = show(R.id.rb_funds_list_all);
		// The first page shows ten claims and a load-more footer.
		assertEquals(10, all.size());
		assertEquals(1, listView().getFooterViewsCount());
		ListView list = listView();
		Object firstPage = list.getAdapter();
		((View) list.getAdapter().getView(10, null, list)).performClick();
		AppDriver.waitFor("the next page", () -> list.getAdapter() != firstPage);
		assertTrue(FundsListActivity.list.size() > 10);
		// The kind filter holds: transport claims have type 1 and general claims type 3.
		for (FundsList claim : show(R.id.rb_funds_list_traffic)) {
			assertEquals("1", claim.getFundslistType());
		}
		List<FundsList> normal = show(R.id.rb_funds_list_normal);
		assertTrue(!normal.isEmpty());
		for (FundsList claim : normal) {
			assertEquals("3", claim.getFundslistType());
		}
	}

	@Test
	public void aKindWithoutClaimsShowsNoRows() {
		fundsTab("kato", "kato123");
		// This user has one general claim and no commuter-pass claims, so that kind shows an empty
		// adapter.
		assertEquals(1, show(R.id.rb_funds_list_normal).size());
		show(R.id.rb_funds_list_commutation);
		assertEquals(0, listView().getAdapter().getCount());
	}

	@Test
	public void transportClaimWithReceipt() throws Exception {
		fundsTab();
		AppDriver.click(funds, R.id.ll_funds_list_traffic);
		TrafficNewGridActivity grid = AppDriver.next(funds, TrafficNewGridActivity.class);
		ListView rows = (ListView) grid.findViewById(R.id.traficgrid_listView);
		// Trip one is one way for 200 and trip two is a round trip for 13000, so the claim's total
		// is 13200.
		trip(rows, 0, "東都建設", "新宿", "渋谷", 1, "200");
		// Row 0's receipt button starts the photo screen; photo() answers it with result code 1001
		// and position 0.
		rows.getChildAt(0).findViewById(R.id.btnTracGrdAppended).performClick();
		photo(grid, 1001, "receipt_t.jpg", "0");
		rows.getChildAt(0).findViewById(R.id.btnTracGrdAdd).performClick();
		trip(rows, 1, "西日本物産", "渋谷", "大阪", 2, "13000");
		AppDriver.click(grid, R.id.traffic_grid_save);
		// Slip T-1, paid by transfer.
		settlement("T-1", 1);
		okAfterSave(grid);
		// Lets background work after the save run for 3000 ms before the list is read.
		AppDriver.settle(3000);

		FundsList claim = show(R.id.rb_funds_list_traffic).get(0);
		assertEquals("13200", claim.getFundslistCost());
		assertEquals("1", claim.getFundslistMethod());
		TrafficDetailActivity detail = open(0, TrafficDetailActivity.class);
		assertEquals("T-1", AppDriver.text(detail, R.id.ettpiaoNO));
		AppDriver.click(detail, R.id.grid);
		TrafficSearchGridActivity edit = AppDriver.next(detail, TrafficSearchGridActivity.class);
		AppDriver.waitFor("the trips", () -> edit.mData.size() == 2);
		// Only row 0 has a receipt file name; row 1 has none and keeps its round trip as pianfu 2.
		String receipt = edit.mData.get(0).get("appended").toString();
		assertTrue(receipt.endsWith(".jpg"));
		assertEquals("", edit.mData.get(1).get("appended"));
		assertEquals(2, edit.mData.get(1).get("pianfu"));
		// The receipt has to be downloaded into PhotoConstant.FILEPATH under the same name before
		// the rows are edited.
		AppDriver.waitFor("the receipt download", () -> new File(PhotoConstant.FILEPATH, receipt).exists());
		ListView editRows = (ListView) edit.findViewById(R.id.traficgrid_listView);
		shadowOf(Looper.getMainLooper()).idle();
		// Row 1 goes from 13000 to 12000, so 200 + 12000 = 12200, which the edit screen returns as
		// changedTotal.
		enter(editRows.getChildAt(1), R.id.ettracGrdPaymet, "12000");
		AppDriver.click(edit, R.id.traffic_grid_save);
		settlement("T-2", 0);
		okAfterSave(edit);
		assertEquals(12200, shadowOf(edit).getResultIntent().getLongExtra("changedTotal", 0));

		claim = show(R.id.rb_funds_list_traffic).get(0);
		assertEquals("12200", claim.getFundslistCost());
		assertEquals("T-2", claim.getFundslistDenpyouNo());
		TrafficDetailActivity cancel = open(0, TrafficDetailActivity.class);
		cancel.findViewById(R.id.cbtquxia).performClick();
		AppDriver.click(cancel, R.id.btntsave);
		AppDriver.waitFor("the cancel", cancel::isFinishing);
		claim = show(R.id.rb_funds_list_traffic).get(0);
		assertEquals("1", claim.getFundslistCancel());
		// Cancelling keeps the cost.
		assertEquals("12200", claim.getFundslistCost());
	}

	@Test
	public void commuterPassOverTheCapThenAppliedAndUpdated() {
		fundsTab();
		AppDriver.click(funds, R.id.ll_funds_list_commutation);
		CommutationDetailActivity pass = AppDriver.next(funds, CommutationDetailActivity.class);
		AppDriver.type(pass, R.id.etsstartchengc, "新宿");
		AppDriver.type(pass, R.id.etsendchengc, "東京");
		AppDriver.type(pass, R.id.etsjingguo, "中央線");
		// Picking 2025, 1, 6 must be stored as the start date 2025-01-06.
		AppDriver.pickDate(pass, R.id.etsstartchengcdate, 2025, 1, 6);
		AppDriver.type(pass, R.id.etsendchengcdate, "2025-02-05");
		// 50001 is refused with the 50000-yen cap message, and 16000 is then saved.
		AppDriver.type(pass, R.id.etsheji, "50001");
		AppDriver.click(pass, R.id.btncsave);
		assertEquals("金額は50000円以下で入力してください", ShadowToast.getTextOfLatestToast());
		AppDriver.type(pass, R.id.etsheji, "16000");
		AppDriver.click(pass, R.id.btncsave);
		okAfterSave(pass);

		FundsList claim = show(R.id.rb_funds_list_commutation).get(0);
		assertEquals("16000", claim.getFundslistCost());
		assertEquals("2025-01-06", claim.getFundslistStartDate());
		assertEquals("中央線", claim.getFundslistKeiyu());
		CommutationDetailActivity update = open(0, CommutationDetailActivity.class);
		assertEquals("東京", AppDriver.text(update, R.id.etsendchengc));
		AppDriver.type(update, R.id.etsheji, "15000");
		// Updating and cancelling in one save gives cost 15000, cancel flag 1 and today's cancel
		// date.
		update.findViewById(R.id.cbsquxia).performClick();
		AppDriver.click(update, R.id.btncsave);
		okAfterSave(update);
		claim = show(R.id.rb_funds_list_commutation).get(0);
		assertEquals("15000", claim.getFundslistCost());
		assertEquals("1", claim.getFundslistCancel());
		assertEquals(new DatesChange().phoneToday(), claim.getFundslistCancelDate());
	}

	@Test
	public void searchByKindMonthAndState() {
		fundsTab();
		AppDriver.click(funds, R.id.iv_funds_list_search);
		FundsSearchActivity search = AppDriver.next(funds, FundsSearchActivity.class);
		search.findViewById(R.id.rb_funds_search_noraml).performClick();
		// The year-month field opens a MonthOfYearDatePicker and then shows 2015-04.
		DatePickerDialog picker = AppDriver.pickDate(search, R.id.rb_funds_search_nianyue, 2015, 4, 1);
		assertTrue(picker instanceof MonthOfYearDatePicker);
		// Looks up the platform's id for the day column, since the picker is the system DatePicker
		// with that column hidden.
		int day = Resources.getSystem().getIdentifier("day", "id", "android");
		assertEquals(View.GONE, picker.getDatePicker().findViewById(day).getVisibility());
		assertEquals("2015-04", AppDriver.text(search, R.id.rb_funds_search_nianyue));
		search.findViewById(R.id.rb_funds_search_chengren_yes).performClick();
		AppDriver.click(search, R.id.tv_funds_search_activation);
		ResultActivity result = AppDriver.next(search, ResultActivity.class);
		ListView list = result.getListView();
		// The result list is ready once its adapter is a SimpleAdapter.
		AppDriver.waitFor("the matching claims", () -> list.getAdapter() instanceof SimpleAdapter);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// Exactly one approved general claim from April 2015 is found: K0010.
		assertEquals("ID: K0010", ((TextView) row.findViewById(R.id.id)).getText().toString());
		list.performItemClick(row, 0, 0);

		NormalDetailActivity detail = AppDriver.next(result, NormalDetailActivity.class);
		assertEquals("3500", AppDriver.text(detail, R.id.etgheji));
		assertEquals("山田 一郎", AppDriver.text(detail, R.id.tvguser1));
		// Another user's claim opens read-only: neither the detail nor its rows screen shows a
		// save button.
		assertEquals(View.GONE, detail.findViewById(R.id.btngsave).getVisibility());
		AppDriver.click(detail, R.id.btngdetailed);
		NormalGridAddActivity rows = AppDriver.next(detail, NormalGridAddActivity.class);
		AppDriver.waitFor("the rows", () -> rows.mData.size() == 2);
		assertEquals("会議", rows.mData.get(1).get("reason"));
		assertEquals(View.GONE, rows.topSaveBtn.getVisibility());

		// The search screen is still open, so it runs a second query: unapproved transport claims,
		// nine of them.
		search.findViewById(R.id.rb_funds_search_traffic).performClick();
		search.findViewById(R.id.rb_funds_search_chengren_no).performClick();
		AppDriver.click(search, R.id.tv_funds_search_activation);
		ListView unapproved = AppDriver.next(search, ResultActivity.class).getListView();
		AppDriver.waitFor("the claims not yet approved", () -> unapproved.getAdapter() instanceof SimpleAdapter);
		assertEquals(9, unapproved.getAdapter().getCount());
	}

	@Test
	public void offlineClaimIsUploadedWhenTheNetworkReturns() throws Exception {
		fundsTab();
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With the active network cleared, the save goes to the local table and shows msg0068.
		shadowOf(cm).setActiveNetworkInfo(null);
		AppDriver.click(funds, R.id.ll_funds_list_normal);
		NormalGridAddActivity grid = AppDriver.next(funds, NormalGridAddActivity.class);
		normalRow(grid, 0, 3, "4321", "回線");
		grid.listView.getChildAt(0).findViewById(R.id.btnnorGrdAppended).performClick();
		photo(grid, 1003, "receipt_off.jpg", "0");
		AppDriver.click(grid, R.id.normal_grid_save);
		settlement("OFF-1", 0);
		AppDriver.waitFor("the local save", grid::isFinishing);
		assertEquals(app.getString(R.string.msg0068), ShadowToast.getTextOfLatestToast());
		// One local row is stored for this user, U0005.
		assertEquals(1, localRows());

		shadowOf(cm).setActiveNetworkInfo(network);
		// Restoring the network and broadcasting CONNECTIVITY_ACTION starts the upload; msg0182
		// reports it, and the local row is removed.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppDriver.toast(R.string.msg0182);
		assertEquals(0, localRows());
		FundsList claim = show(R.id.rb_funds_list_normal).get(0);
		assertEquals("4321", claim.getFundslistCost());
		assertEquals("OFF-1", claim.getFundslistDenpyouNo());
		AppDriver.settle(3000);
		NormalDetailActivity detail = open(0, NormalDetailActivity.class);
		AppDriver.click(detail, R.id.btngdetailed);
		NormalGridAddActivity rows = AppDriver.next(detail, NormalGridAddActivity.class);
		AppDriver.waitFor("the rows", () -> rows.mData.size() == 1);
		// The receipt attached offline survives the upload as a .jpg name.
		assertTrue(rows.mData.get(0).get("appended").toString().endsWith(".jpg"));
	}

	// ---- helpers ----

	/** ito's rows in the local general-expense table. */
	private static int localRows() {
		// Counts this user's rows in the local general-expense table.
		Cursor cur = MyDBHelper.getMyDBHelper(RuntimeEnvironment.getApplication()).queryselect(PhoneTableCreate.NORMALTABLE,
				null, "USER_ID=?", new String[] { "U0005" }, null, null, null, null);
		int n = cur.getCount();
		cur.close();
		return n;
	}

	/** Picks an item of a spinner, then lets the screen lay out and draw a frame, as a device does. */
	private static void choose(View row, int id, int item) {
		Spinner spinner = (Spinner) row.findViewById(id);
		// setSelection alone does not report the choice until a layout pass. Measuring the root at
		// its own size, laying it out and drawing a frame lets the spinner report the selection to
		// the screen.
		spinner.setSelection(item);
		View root = spinner.getRootView();
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One trip of the transport grid: party, from, to, one way (1) or round trip (2), amount; the first attribute and transport. */
	private static void trip(ListView rows, int i, String party, String from, String to, int way, String amount) {
		// Idles first, so a row added by the previous add button is laid out before getChildAt(i).
		shadowOf(Looper.getMainLooper()).idle();
		View row = rows.getChildAt(i);
		// Attribute and transport both take item 1, and the way spinner takes the way number
		// itself.
		choose(row, R.id.tracshuxing_spinner, 1);
		choose(row, R.id.tracjiguan_spinner, 1);
		choose(row, R.id.tracpianfu_spinner, way);
		enter(row, R.id.trafficquyi_edite, party);
		enter(row, R.id.tracchufa_edite, from);
		enter(row, R.id.tracmudi_edite, to);
		enter(row, R.id.ettracGrdPaymet, amount);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * What the photo screen gives back: the picture saved under PhotoConstant.FILEPATH, result code
	 * = the caller's "resultcode", extras tianfuID and position.
	 */
	private static void photo(Activity caller, int resultCode, String name, String position) throws Exception {
		Intent asked = shadowOf(caller).getNextStartedActivity();
		// The photo screen is started with resultcode as a string extra, equal to the code this
		// answer must use.
		assertEquals(String.valueOf(resultCode), asked.getStringExtra("resultcode"));
		// Answers with a 40x30 picture called name and the row's position as an extra.
		shadowOf(caller).receiveResult(asked, resultCode, AppDriver.chosenPhoto(name, 40, 30).putExtra("position", position));
	}

	private void fundsTab() {
		fundsTab("ito", "ito123");
	}

	/** Logs the user in, opens the expenses tab, skips its tutorial menu and waits for the first page. */
	private void fundsTab(String user, String password) {
		funds = AppDriver.tab(AppDriver.mainTabs(user, password), 3);
		AppDriver.skipTutorial();
		// fundsTab() returns only once the list has its first adapter.
		AppDriver.waitFor("my claims", () -> listView().getAdapter() != null);
	}

	private ListView listView() {
		return (ListView) funds.findViewById(R.id.lv_funds_list_result);
	}

	/** Picks a kind on the list (another one first when it is already picked) and waits for its rows. */
	private List<FundsList> show(int kind) {
		RadioButton button = (RadioButton) funds.findViewById(kind);
		// Clicking a radio button that is already checked would not reload the list, so another
		// kind is picked first: commutation when the kind is all, otherwise all.
		if (button.isChecked()) {
			show(kind == R.id.rb_funds_list_all ? R.id.rb_funds_list_commutation : R.id.rb_funds_list_all);
		}
		Object before = listView().getAdapter();
		button.performClick();
		// A new adapter object means this kind's rows have loaded.
		AppDriver.waitFor("the list", () -> listView().getAdapter() != before);
		// Returns FundsListActivity.list as it stands after this load.
		return FundsListActivity.list;
	}

	/** Taps a row of the list and returns the detail screen it opens. */
	private <T extends Activity> T open(int row, Class<T> type) {
		// Builds the row with getView and clicks it directly, without the list laying it out.
		listView().getAdapter().getView(row, null, listView()).performClick();
		return AppDriver.next(funds, type);
	}

	/** Types into a field of a grid row, as a user moving from field to field. */
	private static void enter(View row, int id, String text) {
		EditText field = (EditText) row.findViewById(id);
		// Focuses first, so focus-change listeners on the previous field run as they do when a
		// user moves between fields.
		field.requestFocus();
		field.setText(text);
	}

	private static void normalRow(NormalGridAddActivity grid, int i, int subject, String amount, String reason) {
		// Idles before and after, so newly added rows are laid out and the listeners' posted work
		// has run.
		shadowOf(Looper.getMainLooper()).idle();
		View row = grid.listView.getChildAt(i);
		choose(row, R.id.spnorGrdSubject, subject);
		enter(row, R.id.etnorGrdPayment, amount);
		enter(row, R.id.etnorGrdReason, reason);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The settlement dialog after a grid's save: slip number, cash (0) or transfer (1), then 決定. */
	private static void settlement(String slip, int method) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.billNo)).setText(slip);
		// clickOnItem picks the payment method's list item: 0 for cash, 1 for transfer.
		shadowOf(dialog).clickOnItem(method);
		AppDriver.ok(dialog);
	}

	/** Waits for the "registered" message after a save and closes it, which closes the screen. */
	private static void okAfterSave(Activity screen) {
		AppDriver.closeRegistered();
		// The screen must finish once the message is closed, which confirms the save went through.
		AppDriver.waitFor("the screen to close", screen::isFinishing);
	}
}
