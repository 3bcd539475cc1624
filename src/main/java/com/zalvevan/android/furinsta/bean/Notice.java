/*
 * Carries one notice's ID, title, date, content and three file-name slots as strings. It has no
 * logic of its own, and every field stays null until its setter runs.
 */
package com.zalvevan.android.furinsta.bean;

import java.io.Serializable;

/**
 * One notice (お知らせ) with up to three attached file names.
 */
public class Notice implements Serializable {
	/**
	 * Fixed at 1, so Java serialization still reads notices written before a field was added or
	 * dropped. Changing it makes previously stored notices unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String noticeID;
	private String noticeTitle;
	private String noticeDate;
	private String noticeContent;
	/**
	 * The three files are separate fields, not a list, so an absent file is simply a null slot.
	 */
	private String noticeFile1;
	private String noticeFile2;
	private String noticeFile3;

	public String getNoticeID() {
		return noticeID;
	}

	public void setNoticeID(String noticeID) {
		this.noticeID = noticeID;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	public String getNoticeDate() {
		return noticeDate;
	}

	public void setNoticeDate(String noticeDate) {
		this.noticeDate = noticeDate;
	}

	public String getNoticeContent() {
		return noticeContent;
	}

	public void setNoticeContent(String noticeContent) {
		this.noticeContent = noticeContent;
	}

	public String getNoticeFile1() {
		return noticeFile1;
	}

	public void setNoticeFile1(String noticeFile1) {
		this.noticeFile1 = noticeFile1;
	}

	public String getNoticeFile2() {
		return noticeFile2;
	}

	public void setNoticeFile2(String noticeFile2) {
		this.noticeFile2 = noticeFile2;
	}

	public String getNoticeFile3() {
		return noticeFile3;
	}

	public void setNoticeFile3(String noticeFile3) {
		this.noticeFile3 = noticeFile3;
	}
}
