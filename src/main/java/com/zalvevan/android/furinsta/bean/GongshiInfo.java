/*
 * Pairs a gongshi ID with its name as two Strings; declaring only this two-argument constructor
 * means Java provides no no-argument one.
 */
package com.zalvevan.android.furinsta.bean;

/**
 * 考慮公司信息
 * 
 */
public class GongshiInfo {

	private String gongshiID; // 考慮公司ID
	
	private String gongshiName; //考慮公司名称

	public GongshiInfo(String gongshiID, String gongshiName) {
		super();
		this.gongshiID = gongshiID;
		this.gongshiName = gongshiName;
	}

	public String getGongshiID() {
		return gongshiID;
	}

	public void setGongshiID(String gongshiID) {
		this.gongshiID = gongshiID;
	}

	public String getGongshiName() {
		return gongshiName;
	}

	public void setGongshiName(String gongshiName) {
		this.gongshiName = gongshiName;
	}

	
	
}
