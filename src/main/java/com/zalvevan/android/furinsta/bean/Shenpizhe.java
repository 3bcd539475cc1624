/*
 * Holds three Strings: an id, a separate shenpizheID and a name. The three-argument constructor
 * sets them in that order, and the empty one leaves all null.
 */
package com.zalvevan.android.furinsta.bean;

public class Shenpizhe {
	/**
	 * Distinct from shenpizheID; nothing here links the two or checks one against the other.
	 */
	private String id;
	private String shenpizheID;
	private String shenpizheName;
	
	public Shenpizhe() {}
	public Shenpizhe(String id, String shenpizheID, String shenpizheName) {
		this.id = id;
		this.shenpizheID = shenpizheID;
		this.shenpizheName = shenpizheName;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getShenpizheID() {
		return shenpizheID;
	}
	public void setShenpizheID(String shenpizheID) {
		this.shenpizheID = shenpizheID;
	}
	public String getShenpizheName() {
		return shenpizheName;
	}
	public void setShenpizheName(String shenpizheName) {
		this.shenpizheName = shenpizheName;
	}
	@Override
	public String toString() {
		return "Shenpizhe [id=" + id + ", shenpizheID=" + shenpizheID
				+ ", shenpizheName=" + shenpizheName + "]";
	}

	
}
