/*
 * Pairs an ID with a name; the one-argument constructor sets only the name, leaving the ID null
 * until setQuyinHuisheID is called.
 */
package com.zalvevan.android.furinsta.bean;

public class QuyinHuiSheInfo {
	private String quyinhuisheID;
	private String quyinhuisheName;
	
	public QuyinHuiSheInfo() {}
	public QuyinHuiSheInfo(String quyinhuisheName) {
		this.quyinhuisheName = quyinhuisheName;
	}
	public QuyinHuiSheInfo(String quyinhuisheID, String quyinhuisheName) {
		this.quyinhuisheID = quyinhuisheID;
		this.quyinhuisheName = quyinhuisheName;
	}
	/**
	 * The accessors are spelled QuyinHuishe while the fields use quyinhuishe, so JavaBeans-style
	 * property names follow the accessor spelling.
	 */
	public String getQuyinHuisheID() {
		return quyinhuisheID;
	}
	public void setQuyinHuisheID(String quyinhuisheID) {
		this.quyinhuisheID = quyinhuisheID;
	}
	public String getQuyinHuisheName() {
		return quyinhuisheName;
	}
	public void setQuyinHuisheName(String quyinhuisheName) {
		this.quyinhuisheName = quyinhuisheName;
	}
	
}
