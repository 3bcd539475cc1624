/*
 * Pairs a position ID with its name as two Strings, set together by the two-argument constructor
 * or one at a time by setters; the empty constructor leaves both null.
 */
package com.zalvevan.android.furinsta.bean;

public class Position {
	  private String positionID;
	  private String positionNM;
	public Position() {}
	public Position(String positionID, String positionNM) {
		this.positionID = positionID;
		this.positionNM = positionNM;
	}
	public String getPositionID() {
		return positionID;
	}
	public void setPositionID(String positionID) {
		this.positionID = positionID;
	}
	public String getPositionNM() {
		return positionNM;
	}
	public void setPositionNM(String positionNM) {
		this.positionNM = positionNM;
	}
	  
}
