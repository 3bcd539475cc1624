/*
 * Pairs a sheyouwuID with a sheyouwuName; the two-argument constructor sets both in that order,
 * while the empty one leaves both null for later setters.
 */
package com.zalvevan.android.furinsta.bean;

public class SheyouWuInfo {
	private String sheyouwuID;
	private String sheyouwuName;
	
	public SheyouWuInfo() {}
	public SheyouWuInfo(String sheyouwuID, String sheyouwuName) {
		this.sheyouwuID = sheyouwuID;
		this.sheyouwuName = sheyouwuName;
	}
	public String getSheyouwuID() {
		return sheyouwuID;
	}
	public void setSheyouwuID(String sheyouwuID) {
		this.sheyouwuID = sheyouwuID;
	}
	public String getSheyouwuName() {
		return sheyouwuName;
	}
	public void setSheyouwuName(String sheyouwuName) {
		this.sheyouwuName = sheyouwuName;
	}
}
