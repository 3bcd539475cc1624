/*
 * Takes one snapshot of the device clock when constructed and formats it in several fixed date and
 * time layouts. The fields never refresh, so a newer time needs a new instance, and the setters
 * change what every formatter prints. The month is stored 1-based, each method pads fields below
 * 10 on its own, and the static turndatestring rewrites a dash-separated date using separators
 * from string resources.
 */
package com.zalvevan.android.furinsta.tools;

import android.content.Context;

import com.zalvevan.ikintai.R;

import java.util.Calendar;

public class DatesChange {

	private Calendar calendar;// 获取时间日期

	private int phoneYear;// 手机年份
	private int phoneMonth;// 手机月份
	private int phoneDay;// 手机日
	private int phoneHour;// 手机时间
	private int phoneMinute;// 手机分钟
	private int phoneSecond;// 手机秒

	// 获取当前手机具体时间
	public DatesChange() {
		super();

		this.calendar = Calendar.getInstance();
		phoneYear = calendar.get(Calendar.YEAR);
		// Calendar months run from 0 to 11, so adding 1 gives the usual 1 to 12.
		phoneMonth = calendar.get(Calendar.MONTH) + 1;
		phoneDay = calendar.get(Calendar.DAY_OF_MONTH);
		phoneHour = calendar.get(Calendar.HOUR_OF_DAY);
		phoneMinute = calendar.get(Calendar.MINUTE);
		phoneSecond = calendar.get(Calendar.SECOND);

	}

	// 手机连接时间字符串（不补零）
	public String TimeOfPhone() {
		// Nothing is padded, so the length varies: 2014-06-04 09:05:07 gives "201464957".
		return String.valueOf(phoneYear) + String.valueOf(phoneMonth)
				+ String.valueOf(phoneDay) + String.valueOf(phoneHour)
				+ String.valueOf(phoneMinute) + String.valueOf(phoneSecond);
	}

	// 手机的时间显示格式
	public String CurrentTime() {
		// 09:05:07 prints as "9:5:7".
		return String.valueOf(phoneHour) + ":" + String.valueOf(phoneMinute)
				+ ":" + String.valueOf(phoneSecond);
	}

	// 返回年月yyyy-MM
	public String phoneYearMon() {
		// Only the month is padded: June 2014 gives "2014-06".
		return String.valueOf(phoneYear) + "-"
				+ (phoneMonth < 10 ? "0" + String.valueOf(phoneMonth)
						: phoneMonth);
	}

	// 返回年月yyyy年MM月
	public String phoneYearMon2() {
		return String.valueOf(phoneYear) + "年"
				+ (phoneMonth < 10 ? "0" + String.valueOf(phoneMonth)
						: phoneMonth) + "月";
	}

	// 返回年月日yyyy-MM-dd
	public String phoneToday() {
		return String.valueOf(phoneYear) + "-"
				+ (phoneMonth < 10 ? "0" + String.valueOf(phoneMonth)
						: phoneMonth) + "-"
				+ (phoneDay < 10 ? "0" + String.valueOf(phoneDay) : phoneDay);
	}

	// 返回yyyy年MM月dd日格式，月和日各加一
	public String phoneToday2() {
		// phoneMonth is already 1-based, so a snapshot of June 4, 2014 prints as 2014年07月05日.
		return String.valueOf(phoneYear) + "年"
				+ ((phoneMonth + 1) < 10 ? "0" + String.valueOf(phoneMonth + 1)
						: (phoneMonth + 1)) + "月"
				+ ((phoneDay + 1) < 10 ? "0" + String.valueOf(phoneDay + 1)
						: (phoneDay) + 1) + "日";
	}

	/**
	 * 把2014-06-04转换为2014年06月04日
	 */
	public static String turndatestring(String datestr, Context congtext) {
		StringBuffer datesb = new StringBuffer("");
		// Input that is null, empty, has no dash, or does not split into exactly three parts
		// returns an empty string; for example, "2014-06" has two parts and gives "".
		if (datestr != null && !datestr.equals("") && datestr.contains("-")) {

			String[] dates = datestr.split("-");
			if (dates.length == 3) {
				datesb.append(dates[0]);
				datesb.append(congtext.getString(R.string.msg0131));
				datesb.append(StringUtil.addling(dates[1]));
				datesb.append(congtext.getString(R.string.msg0132));
				datesb.append(StringUtil.addling(dates[2]));
				datesb.append(congtext.getString(R.string.msg0133));
			}

		}
		return datesb.toString();
	}

	// 返回当前时间yyyy/MM/dd HH:mm:ss
	public String TimeOfPhone2() {
		// Every field except the year is padded to two digits: 2014-06-04 09:05:07 gives
		// "2014/06/04 09:05:07".
		return String.valueOf(phoneYear) + "/"
				+ (phoneMonth < 10 ? "0" + String.valueOf(phoneMonth)
						: phoneMonth)
				+ "/"
				+ (phoneDay < 10 ? "0" + String.valueOf(phoneDay) : phoneDay)
				+ " "
				+ (phoneHour < 10 ? "0" + String.valueOf(phoneHour) : phoneHour)
				+ ":"
				+ (phoneMinute < 10 ? "0" + String.valueOf(phoneMinute)
						: phoneMinute)
				+ ":"
				+ (phoneSecond < 10 ? "0" + String.valueOf(phoneSecond)
						: phoneSecond);
	}

	// 手机年份的get和set
	public int getPhoneYear() {
		return phoneYear;
	}

	/**
	 * The setters overwrite the snapshot without range checks, and the formatters print whatever
	 * is stored.
	 */
	public void setPhoneYear(int phoneYear) {
		this.phoneYear = phoneYear;
	}

	// 手机月份的get和set
	public int getPhoneMonth() {
		return phoneMonth;
	}

	public void setPhoneMonth(int phoneMonth) {
		this.phoneMonth = phoneMonth;
	}

	// 手机日的get和set
	public int getPhoneDay() {
		return phoneDay;
	}

	public void setPhoneDay(int phoneDay) {
		this.phoneDay = phoneDay;
	}

	// 手机小时的get和set
	public int getPhoneHour() {
		return phoneHour;
	}

	public void setPhoneHour(int phoneHour) {
		this.phoneHour = phoneHour;
	}

	// 手机分钟的get和set
	public int getPhoneMinute() {
		return phoneMinute;
	}

	public void setPhoneMinute(int phoneMinute) {
		this.phoneMinute = phoneMinute;
	}

	// 手机秒的get和set
	public int getPhoneSecond() {
		return phoneSecond;
	}

	public void setPhoneSecond(int phoneSecond) {
		this.phoneSecond = phoneSecond;
	}
}
