/*
 * Holds one day's attendance times, category, date, two reason texts and two round time strings as
 * plain strings. The accessors come before the field declarations, which Java permits, and each
 * simply reads or writes one field.
 */
package com.zalvevan.android.furinsta.bean;

public class CalendarQindai {
  private String cqstartTime;
  public String getCqstartTime() {
	return cqstartTime;
}
public void setCqstartTime(String cqstartTime) {
	this.cqstartTime = cqstartTime;
}
public String getCqendTime() {
	return cqendTime;
}
public void setCqendTime(String cqendTime) {
	this.cqendTime = cqendTime;
}
public String getCqqufen() {
	return cqqufen;
}
public void setCqqufen(String cqqufen) {
	this.cqqufen = cqqufen;
}
public String getCqdate() {
	return cqdate;
}
public void setCqdate(String cqdate) {
	this.cqdate = cqdate;
}
public String getCqlatenessReason() {
	return cqlatenessReason;
}
public void setCqlatenessReason(String cqlatenessReason) {
	this.cqlatenessReason = cqlatenessReason;
}
public String getCqleaveEarlyReason() {
	return cqleaveEarlyReason;
}
public void setCqleaveEarlyReason(String cqleaveEarlyReason) {
	this.cqleaveEarlyReason = cqleaveEarlyReason;
}
public String getCqroundStarttime() {
	return cqroundStarttime;
}
public void setCqroundStarttime(String cqroundStarttime) {
	this.cqroundStarttime = cqroundStarttime;
}
public String getCqroundEndtim() {
	return cqroundEndtim;
}
public void setCqroundEndtim(String cqroundEndtim) {
	this.cqroundEndtim = cqroundEndtim;
}

/**
 * Start and end times are kept as strings, so nothing checks that the end falls after the start.
 */
private String cqendTime;
  private String cqqufen;// 区分
  private String cqdate;// 日期
  private String cqlatenessReason;// 迟到早退理由
  /**
   * Separate from cqlatenessReason even though both share the same comment, so a lateness reason
   * and an early-leave reason can each be set on their own.
   */
  private String cqleaveEarlyReason;// 迟到早退理由
  /**
   * Stored as given; the class does no rounding of its own.
   */
  private String cqroundStarttime;
  private String cqroundEndtim;
}
