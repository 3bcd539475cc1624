/*
 * Drives the attendance calendar screen under Robolectric through static helpers that the tests
 * chain. calendar() opens the screen from the clock-in tab and waits for the first month. goTo()
 * steps one month at a time until the card shows a target month. cell() finds a day's grid cell,
 * and drawn() collects the texts a chart paints. The tests check June 2025's day marks, chart
 * totals and the second time mode, then July's empty data, and that tapping a day lists its report
 * and opens the report screen for that date.
 */
package com.zalvevan.ikintai;

import static com.zalvevan.ikintai.LeaveTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalvevan.android.calendarcard.CardGridItem;
import com.zalvevan.android.calendarcard.CheckableLayout;
import com.zalvevan.android.furinsta.IkintaiCalendar.CalendarQindaiActivity;
import com.zalvevan.android.furinsta.mainactivity.ChuqinActivity;
import com.zalvevan.android.furinsta.ribao.RibaoResultDetailedDisplayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** suzuki's attendance calendar on June 2025, which seed.json fills: marks, totals, months, a day's reports. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

	/**
	 * Starts from the attendance tab that LeaveTest.attendanceTab() returns, so both test classes
	 * share one path into the app.
	 */
	static CalendarQindaiActivity calendar() {
		return calendar(LeaveTest.attendanceTab());
	}

	/** The calendar that the clock-in tab's icon opens, once this month is there. */
	static CalendarQindaiActivity calendar(ChuqinActivity chuqin) {
		AppDriver.click(chuqin, R.id.iv_chuqin_calendar);
		CalendarQindaiActivity cal = AppDriver.next(chuqin, CalendarQindaiActivity.class);
		// Returns only once the card has a day list and the time-chart area holds at least one
		// view, so callers can read cells and charts right away.
		AppDriver.waitFor("this month", () -> cal.mCalendarCard.getList() != null && charts(cal).getChildCount() > 0);
		return cal;
	}

	/** Presses the previous or next month button, waiting each time for the month's data, until the card shows year/month. */
	static void goTo(CalendarQindaiActivity cal, int year, int month) {
		while (true) {
			Calendar shown = cal.mCalendarCard.getDateDisplay();
			// Gives the months between the target and the shown month, both counted as year*12 +
			// zero-based month; Calendar.MONTH is zero-based and month is not, hence the - 1. For
			// example, target 2025/6 gives 24305 and a shown July 2025 gives 24306, so months = -1
			// and the previous button is pressed once.
			int months = year * 12 + month - 1 - shown.get(Calendar.YEAR) * 12 - shown.get(Calendar.MONTH);
			if (months == 0) return;
			// Keeps the current list object and chart view so the wait below can tell the new
			// month's data from the old.
			Object before = cal.mCalendarCard.getList();
			View drawn = charts(cal).getChildAt(0);
			AppDriver.click(cal, months < 0 ? R.id.iv_card_view_front : R.id.iv_card_view_after);
			// The wait needs a new list object, exactly one chart, and a chart other than the one
			// drawn before. Without these identity checks the loop could read the old month and
			// press the button a second time.
			AppDriver.waitFor("the month's data", () -> cal.mCalendarCard.getList() != before && charts(cal).getChildCount() == 1 && charts(cal).getChildAt(0) != drawn);
		}
	}

	/**
	 * This is the time-chart area; calendar() and goTo() take its child count as the sign that a
	 * month's chart is in place.
	 */
	static ViewGroup charts(CalendarQindaiActivity cal) {
		return (ViewGroup) cal.findViewById(R.id.rl_calendar_graph_time);
	}

	/** The cell of this day of the month shown. */
	static CheckableLayout cell(CalendarQindaiActivity cal, int day) {
		// Walks every row and cell of the card's grid. Only enabled cells match, so disabled cells
		// that carry the same day number are ignored.
		LinearLayout grid = (LinearLayout) cal.mCalendarCard.findViewById(R.id.cardGrid);
		for (int y = 0; y < grid.getChildCount(); y++) {
			LinearLayout row = (LinearLayout) grid.getChildAt(y);
			for (int x = 0; x < row.getChildCount(); x++) {
				CheckableLayout c = (CheckableLayout) row.getChildAt(x);
				if (c.isEnabled() && ((CardGridItem) c.getTag()).getDayOfMonth() == day) return c;
			}
		}
		// Failing as an assertion names the missing day, instead of a null cell failing later.
		throw new AssertionError("no cell for day " + day);
	}

	/** The texts the newest chart in this area draws: value and label of each bar. */
	static List<String> drawn(CalendarQindaiActivity cal, int area) {
		ViewGroup g = (ViewGroup) cal.findViewById(area);
		// Takes the last child, so when a month change has added a chart next to an older one, the
		// newest chart is read.
		View chart = g.getChildAt(g.getChildCount() - 1);
		// measure(0, 0) passes UNSPECIFIED specs so the chart sizes itself. Laying it out at that
		// size gives it the width and height the bitmap below needs.
		chart.measure(0, 0);
		chart.layout(0, 0, chart.getMeasuredWidth(), chart.getMeasuredHeight());
		List<String> texts = new ArrayList<>();
		// The Canvas subclass records every drawText string instead of painting it, so the list
		// holds the chart's texts in drawing order; other draw calls still go to the bitmap.
		chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}

	@Test
	public void monthMarksTotalsAndSwitching() {
		CalendarQindaiActivity cal = calendar();
		goTo(cal, 2025, 6);
		// The title is compared with the shown month formatted in the default locale, so the check
		// holds in whatever locale the test runs.
		assertEquals(new SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(cal.mCalendarCard.getDateDisplay().getTime()),
				text(cal.findViewById(R.id.tv_card_view_cardTitle)));
		// Day 3 should be a working day flagged late with 09:10 and 18:00. Day 4 carries the
		// early-leave flag and day 5 the leave text.
		CheckableLayout late = cell(cal, 3);
		assertEquals(cal.getString(R.string.chuqin), text(late.findViewById(R.id.tv_card_item_qindai)));
		assertEquals(cal.getString(R.string.lateness), text(late.findViewById(R.id.tv_card_item_qindai_flg)));
		assertEquals("09:10", text(late.findViewById(R.id.tv_card_item_chuqintime)));
		assertEquals("18:00", text(late.findViewById(R.id.tv_card_item_tuiqintime)));
		assertEquals(cal.getString(R.string.leaveearly), text(cell(cal, 4).findViewById(R.id.tv_card_item_qindai_flg)));
		assertEquals(cal.getString(R.string.msg0100), text(cell(cal, 5).findViewById(R.id.tv_card_item_qindai)));
		// The chart texts come in value-then-label pairs, one pair per bar: 24 scheduled hours and
		// 23.33 worked hours for the month.
		assertEquals(Arrays.asList("24", "予定時間", "23.33", "実働時間"), drawn(cal, R.id.rl_calendar_graph_time));
		assertEquals(Arrays.asList("1", "遅刻回数", "1", "早退回数", "1", "休暇回数"), drawn(cal, R.id.rl_calendar_graph_qindai));

		// This radio button switches which clock-in time the cells show, so day 3 then reads 09:15
		// instead of 09:10.
		AppDriver.click(cal, R.id.rb_calendar_qindai_minatime);
		assertEquals("09:15", text(cell(cal, 3).findViewById(R.id.tv_card_item_chuqintime)));

		// July has no records: the day's time is empty and both hour bars draw 0.
		goTo(cal, 2025, 7);
		assertEquals("", text(cell(cal, 3).findViewById(R.id.tv_card_item_chuqintime)));
		assertEquals(Arrays.asList("0", "予定時間", "0", "実働時間"), drawn(cal, R.id.rl_calendar_graph_time));
	}

	/** Needs the reports part's day list (F20160316100507750) in the stand-in. */
	@Test
	public void aDaysReportsOpenTheReportScreen() {
		CalendarQindaiActivity cal = calendar();
		goTo(cal, 2025, 6);
		// Tapping day 2 loads its reports into lvcqribao. The wait needs an adapter with exactly
		// one row before the visibility of the report area is checked.
		cell(cal, 2).performClick();
		AppDriver.waitFor("the day's reports", () -> cal.lvcqribao.getAdapter() != null && cal.lvcqribao.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, cal.findViewById(R.id.ll_calendar_ribao).getVisibility());
		// getView builds the row straight from the adapter, so its texts can be read without the
		// list laying it out.
		View row = cal.lvcqribao.getAdapter().getView(0, null, cal.lvcqribao);
		assertEquals("02", text(row.findViewById(R.id.tv_ribao_sslistitem_date)));
		assertEquals("06月", text(row.findViewById(R.id.tv_ribao_sslistitem_month)));
		assertEquals("09:00-18:00", text(row.findViewById(R.id.tv_ribao_sslistitem_zuoyeshijian)));
		assertEquals("空調設備の設置", text(row.findViewById(R.id.tv_ribao_sslistitem_neirong)));

		// The row click starts the detail screen; the started intent is taken from the shadow and
		// must carry the day's date as responseone.
		row.performClick();
		Intent started = shadowOf(cal).getNextStartedActivity();
		assertEquals(RibaoResultDetailedDisplayActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("2025-06-02", started.getStringExtra("responseone"));
	}
}
