package com.zalvevan.android.furinsta.bean;

/**
 * 会社信息
 * 
 */
public class HuiSheInfo {

	private String huisheName;
	private String huisheID;

	public HuiSheInfo() {
		super();
	}

	public HuiSheInfo(String huisheName) {
		super();
		this.huisheName = huisheName;
	}

	/**
	 * The argument order is ID, then name. The one-argument constructor takes only the name and
	 * leaves huisheID null.
	 */
	public HuiSheInfo(String huisheID ,String huisheName) {
		super();
		this.huisheID = huisheID;
		this.huisheName = huisheName;
	}

	public String getHuisheID() {
		return huisheID;
	}

	public void setHuisheID(String huisheID) {
		this.huisheID = huisheID;
	}

	public String getHuisheName() {
		return huisheName;
	}

	public void setHuisheName(String huisheName) {
		this.huisheName = huisheName;
	}

}
