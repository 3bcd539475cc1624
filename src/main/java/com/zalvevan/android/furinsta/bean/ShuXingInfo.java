/*
 * Pairs a shuxingID with a shuxingName as Strings with no checks, set together by the two-argument
 * constructor or one at a time by setters.
 */
package com.zalvevan.android.furinsta.bean;

public class ShuXingInfo {
	private String shuxingID;
	private String shuxingName;
	
	public ShuXingInfo() {}
	
	public ShuXingInfo(String shuxingID, String shuxingName) {
		this.shuxingID = shuxingID;
		this.shuxingName = shuxingName;
	}
	public String getShuxingID() {
		return shuxingID;
	}
	public void setShuxingID(String shuxingID) {
		this.shuxingID = shuxingID;
	}
	public String getShuxingName() {
		return shuxingName;
	}
	public void setShuxingName(String shuxingName) {
		this.shuxingName = shuxingName;
	}
	
}
