/*
 * Simple holder pairing an employ ID with an employ name, both strings, given by the constructor
 * or the setters.
 */
package com.zalvevan.android.furinsta.bean;

public class Employ {
    private String employID;
    private String employNM;
    public Employ(){
    	super();
    }
	public Employ(String employID,String employNM){
    	this.employID=employID;
    	this.employNM=employNM;
    }
	public String getEmployID() {
		return employID;
	}
	public void setEmployID(String employID) {
		this.employID = employID;
	}
	public String getEmployNM() {
		return employNM;
	}
	public void setEmployNM(String employNM) {
		this.employNM = employNM;
	}
    
}
