/*
 * Holds one message-list entry as Strings: message and address-group IDs, group name, user,
 * content, send date and time, subject, catalog, unread count and upShow. Two constructors fill
 * them, and the longer one also sets upShow.
 */
package com.zalvevan.android.furinsta.bean;

public class XhatInfo {
	private String MSG_ID;
	private String ADDR_GRP_ID;
	private String ADDR_GRP_NM;
	private String USERID;
	private String CONTENT;
	private String SEND_DT;
	private String SEND_TM;
	private String SUBJECT;
	private String CATALOG_ID;
	/**
	 * Kept as a String, so callers must parse it before any arithmetic, and a non-numeric value
	 * fails only at that point.
	 */
	private String UNREAD_COUNT; // 未読件数
	/**
	 * Left null by the ten-argument constructor.
	 */
	private String upShow;

	public XhatInfo() {
	}

	/**
	 * Arguments come in alphabetical order (group ID, group name, catalog, content, message ID,
	 * date, time, subject, user, unread count), not field order; since all are Strings, a swapped
	 * argument still compiles and lands in the wrong field.
	 */
	public XhatInfo(String aDDR_GRP_ID, String aDDR_GRP_NM,
			String cATALOG_ID, String cONTENT, String mSG_ID, String sEND_DT,
			String sEND_TM, String sUBJECT, String uSERID, String uNREAD_COUNT) {
		super();
		ADDR_GRP_ID = aDDR_GRP_ID;
		ADDR_GRP_NM = aDDR_GRP_NM;
		CATALOG_ID = cATALOG_ID;
		CONTENT = cONTENT;
		MSG_ID = mSG_ID;
		SEND_DT = sEND_DT;
		SEND_TM = sEND_TM;
		SUBJECT = sUBJECT;
		USERID = uSERID;
		UNREAD_COUNT = uNREAD_COUNT;
	}

	/**
	 * Takes the same order as the ten-argument constructor with upShow appended last, and repeats
	 * the assignments instead of delegating.
	 */
	public XhatInfo(String aDDR_GRP_ID, String aDDR_GRP_NM,
			String cATALOG_ID, String cONTENT, String mSG_ID, String sEND_DT,
			String sEND_TM, String sUBJECT, String uSERID, String uNREAD_COUNT,
			String upShow) {
		super();
		ADDR_GRP_ID = aDDR_GRP_ID;
		ADDR_GRP_NM = aDDR_GRP_NM;
		CATALOG_ID = cATALOG_ID;
		CONTENT = cONTENT;
		MSG_ID = mSG_ID;
		SEND_DT = sEND_DT;
		SEND_TM = sEND_TM;
		SUBJECT = sUBJECT;
		USERID = uSERID;
		UNREAD_COUNT = uNREAD_COUNT;
		this.upShow = upShow;
	}

	public String getMSG_ID() {
		return MSG_ID;
	}

	public void setMSG_ID(String mSG_ID) {
		MSG_ID = mSG_ID;
	}

	public String getADDR_GRP_ID() {
		return ADDR_GRP_ID;
	}

	public void setADDR_GRP_ID(String aDDR_GRP_ID) {
		ADDR_GRP_ID = aDDR_GRP_ID;
	}

	public String getADDR_GRP_NM() {
		return ADDR_GRP_NM;
	}

	public void setADDR_GRP_NM(String aDDR_GRP_NM) {
		ADDR_GRP_NM = aDDR_GRP_NM;
	}

	public String getUSERID() {
		return USERID;
	}

	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}

	public String getCONTENT() {
		return CONTENT;
	}

	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}

	public String getSEND_DT() {
		return SEND_DT;
	}

	public void setSEND_DT(String sEND_DT) {
		SEND_DT = sEND_DT;
	}

	public String getSEND_TM() {
		return SEND_TM;
	}

	public void setSEND_TM(String sEND_TM) {
		SEND_TM = sEND_TM;
	}

	public String getSUBJECT() {
		return SUBJECT;
	}

	public void setSUBJECT(String sUBJECT) {
		SUBJECT = sUBJECT;
	}

	public String getCATALOG_ID() {
		return CATALOG_ID;
	}

	public void setCATALOG_ID(String cATALOG_ID) {
		CATALOG_ID = cATALOG_ID;
	}

	public String getUNREAD_COUNT() {
		return UNREAD_COUNT;
	}

	public void setUNREAD_COUNT(String uNREAD_COUNT) {
		UNREAD_COUNT = uNREAD_COUNT;
	}

	public String getUpShow() {
		return upShow;
	}

	public void setUpShow(String upShow) {
		this.upShow = upShow;
	}

}
