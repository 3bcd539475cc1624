/*
 * Holds an ID, a name and a xianchangComp value as Strings; the three constructors set none, the
 * first two, or all three, and unset fields stay null.
 */
package com.zalvevan.android.furinsta.bean;

public class XianChangInfo {
	private String xianchangID;
	private String xianchangName;
	/**
	 * Filled only by the three-argument constructor or setXianchangComp, so entries built with two
	 * arguments return null here.
	 */
	private String xianchangComp;

	public XianChangInfo() {}

	public XianChangInfo(String xianchangID, String xianchangName) {
		this.xianchangID = xianchangID;
		this.xianchangName = xianchangName;
	}

	public XianChangInfo(String xianchangID, String xianchangName,
			String xianchangComp) {
		this.xianchangID = xianchangID;
		this.xianchangName = xianchangName;
		this.xianchangComp = xianchangComp;
	}

	public String getXianchangID() {
		return xianchangID;
	}

	public void setXianchangID(String xianchangID) {
		this.xianchangID = xianchangID;
	}

	public String getXianchangName() {
		return xianchangName;
	}

	public void setXianchangName(String xianchangName) {
		this.xianchangName = xianchangName;
	}

	public String getXianchangComp() {
		return xianchangComp;
	}

	public void setXianchangComp(String xianchangComp) {
		this.xianchangComp = xianchangComp;
	}

}
