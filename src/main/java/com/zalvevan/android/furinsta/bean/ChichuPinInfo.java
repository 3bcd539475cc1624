/*
 * Pairs a chichupin ID with its name as two strings, set by the constructor or the setters.
 */
package com.zalvevan.android.furinsta.bean;

public class ChichuPinInfo {
    private String chichupinID;
    private String chichupinName;
    
    public ChichuPinInfo(){
    	super();
    }

	/**
	 * Stores both values as passed, null included, with no checks.
	 */
	public ChichuPinInfo(String chichupinID,String chichupinName){
    	this.chichupinID=chichupinID;
    	this.chichupinName=chichupinName;
    }

	public String getChichupinID() {
		return chichupinID;
	}

	public void setChichupinID(String chichupinID) {
		this.chichupinID = chichupinID;
	}

	public String getChichupinName() {
		return chichupinName;
	}

	public void setChichupinName(String chichupinName) {
		this.chichupinName = chichupinName;
	}
    
}
