/*
 * Plain holder that pairs a bumen ID with a bumen name, both strings, filled by the two-argument
 * constructor or by the setters.
 */
package com.zalvevan.android.furinsta.bean;

public class Bumen {
  private String bumenID;
  private String bumenName;
  
  public Bumen(){
	  super();
  }

public Bumen(String bumenID,String bumenName){
	  this.bumenID=bumenID;
	  this.bumenName=bumenName;
  }
public String getBumenID() {
	return bumenID;
}

public void setBumenID(String bumenID) {
	this.bumenID = bumenID;
}

public String getBumenName() {
	return bumenName;
}

public void setBumenName(String bumenName) {
	this.bumenName = bumenName;
}
  
}
