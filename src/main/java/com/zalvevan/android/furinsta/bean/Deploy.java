/*
 * Describes a deploy entry with an ID, name, IP and leader ID. The fields are public, so code can
 * bypass the setters, and each constructor leaves unset fields null.
 */
package com.zalvevan.android.furinsta.bean;

public class Deploy {
  public String deployID;
  public String deployName;
  public String deployIp;
  public String deployLeaderID;
  /**
   * deployIp is left null and can only be filled by its setter or by direct field access.
   */
  public Deploy(String deployID,String deployName,String deployLeaderID){
	  this.deployID=deployID;
	  this.deployName=deployName;
	  this.deployLeaderID=deployLeaderID;
  }
  /**
   * Leaves both deployIp and deployLeaderID null.
   */
  public Deploy(String deployID,String deployName){
	  this.deployID=deployID;
	  this.deployName=deployName;
  }
  public String getDeployID() {
	return deployID;
}
public void setDeployID(String deployID) {
	this.deployID = deployID;
}
public String getDeployName() {
	return deployName;
}
public void setDeployName(String deployName) {
	this.deployName = deployName;
}
public String getDeployIp() {
	return deployIp;
}
public void setDeployIp(String deployIp) {
	this.deployIp = deployIp;
}
public String getDeployLeaderID() {
	return deployLeaderID;
}
public void setDeployLeaderID(String deployLeaderID) {
	this.deployLeaderID = deployLeaderID;
}
  
  /**
   * Leaves all four fields null.
   */
  public Deploy(){
	  
  }
  
}
