package com.zalvevan.android.calendarcard;

import java.util.Calendar;

// SKELETON: compile-only placeholder, to be written for real.
public class CardGridItem {
	public CardGridItem(Integer dayOfMonth) { }
	public CardGridItem setEnabled(boolean enabled) { return this; }
	public CardGridItem setDate(Calendar date) { return this; }
	public Integer getDayOfMonth() { return null; }
	public Calendar getDate() { return null; }
}
