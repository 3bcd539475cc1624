/*
 * Pairs a zhizhongID with a zhizhongName; the empty constructor leaves both null for setters, and
 * the two-argument one sets both.
 */
package com.zalvevan.android.furinsta.bean;

public class ZhizhongInfo {
	private String zhizhongID;
	private String zhizhongName;
	public ZhizhongInfo() {}
	public ZhizhongInfo(String zhizhongID, String zhizhongName) {
		this.zhizhongID = zhizhongID;
		this.zhizhongName = zhizhongName;
	}
	public String getZhizhongID() {
		return zhizhongID;
	}
	public void setZhizhongID(String zhizhongID) {
		this.zhizhongID = zhizhongID;
	}
	public String getZhizhongName() {
		return zhizhongName;
	}
	public void setZhizhongName(String zhizhongName) {
		this.zhizhongName = zhizhongName;
	}
	
	@Override
	public String toString() {
		return "ZhizhongInfo [zhizhongID=" + zhizhongID + ", zhizhongName="
				+ zhizhongName + "]";
	}
	
}
