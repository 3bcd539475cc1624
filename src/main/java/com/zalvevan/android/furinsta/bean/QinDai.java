/*
 * Holds one attendance record for a user as Strings (date, weekday, category, clock-in and
 * clock-out times, two reason texts) plus an int id. Values pass through unparsed, so callers
 * decide every format.
 */
package com.zalvevan.android.furinsta.bean;

public class QinDai {
	/**
	 * Not taken by either constructor; it stays 0 until setId is called, and toString then prints
	 * 0.
	 */
	private int id;
	private String userName;
	private String qinwudate;    //勤務日
	/**
	 * Stored on its own rather than worked out from qinwudate, so the two agree only if callers
	 * keep them so.
	 */
	private String weekday;      //曜日
	private String qindaiqufen;  //勤怠区分
	private String chuqintime;  //出勤
	private String tuiqintime;  //退勤  
	private String zhixingreason;  //直行直帰理由  
	/**
	 * A second reason field, independent of zhixingreason, filled from the constructor's last
	 * argument.
	 */
	private String zhiguireason;  //直行直帰理由  
	public QinDai() {
		super();
	}
	public QinDai( String userName, String qinwudate,
			String weekday, String qindaiqufen, String chuqintime,
			String tuiqintime, String zhixingreason, String zhiguireason) {
		super();
		this.userName = userName;
		this.qinwudate = qinwudate;
		this.weekday = weekday;
		this.qindaiqufen = qindaiqufen;
		this.chuqintime = chuqintime;
		this.tuiqintime = tuiqintime;
		this.zhixingreason = zhixingreason;
		this.zhiguireason = zhiguireason;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getQinwudate() {
		return qinwudate;
	}
	public void setQinwudate(String qinwudate) {
		this.qinwudate = qinwudate;
	}
	public String getWeekday() {
		return weekday;
	}
	public void setWeekday(String weekday) {
		this.weekday = weekday;
	}
	public String getQindaiqufen() {
		return qindaiqufen;
	}
	public void setQindaiqufen(String qindaiqufen) {
		this.qindaiqufen = qindaiqufen;
	}
	public String getChuqintime() {
		return chuqintime;
	}
	public void setChuqintime(String chuqintime) {
		this.chuqintime = chuqintime;
	}
	public String getTuiqintime() {
		return tuiqintime;
	}
	public void setTuiqintime(String tuiqintime) {
		this.tuiqintime = tuiqintime;
	}
	public String getZhixingreason() {
		return zhixingreason;
	}
	public void setZhixingreason(String zhixingreason) {
		this.zhixingreason = zhixingreason;
	}
	public String getZhiguireason() {
		return zhiguireason;
	}
	public void setZhiguireason(String zhiguireason) {
		this.zhiguireason = zhiguireason;
	}

	@Override
	public String toString() {
		return "QinDai [id=" + id + ", userName=" + userName + ", qinwudate="
				+ qinwudate + ", weekday=" + weekday + ", qindaiqufen="
				+ qindaiqufen + ", chuqintime=" + chuqintime + ", tuiqintime="
				+ tuiqintime + ", zhixingreason=" + zhixingreason
				+ ", zhiguireason=" + zhiguireason + "]";
	}

	
}
