package com.zalvevan.android.furinsta.bean;

/**
 * One expense subject (経費科目) from heihi_kamoku; id is the local row key.
 */
public class Subject {
	private int id;
	private String subId;
	private String subNM;

	public Subject(int id, String subId, String subNM) {
		this.id = id;
		this.subId = subId;
		this.subNM = subNM;
	}

	public int getId() {
		return id;
	}

	public String getSubId() {
		return subId;
	}

	public String getSubNM() {
		return subNM;
	}
}
