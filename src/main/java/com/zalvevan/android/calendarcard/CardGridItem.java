package com.zalvevan.android.calendarcard;

import java.util.Calendar;

/**
 * What one cell of the CalendarCard stands for: its day of the month, its date, and whether it
 * belongs to the month shown. The setters return the item, so a cell's tag is built in one chain.
 */
public class CardGridItem {

	private Integer dayOfMonth;
	private boolean enabled;
	private Calendar date;

	public CardGridItem(Integer dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}

	public CardGridItem setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	public CardGridItem setDate(Calendar date) {
		this.date = date;
		return this;
	}

	public Integer getDayOfMonth() {
		return dayOfMonth;
	}

	public Calendar getDate() {
		return date;
	}
}
