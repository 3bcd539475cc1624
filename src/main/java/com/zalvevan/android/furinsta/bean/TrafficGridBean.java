/*
 * Holds one traffic-expense row as twelve String fields, from the two IDs through the legs, total
 * and note, and only stores and returns them. It implements Serializable, so whole rows can be
 * written to and read back from Java object streams.
 */
package com.zalvevan.android.furinsta.bean;

import java.io.Serializable;

public class TrafficGridBean implements Serializable{
	/**
	 * Fixed so Java serialization keeps accepting previously written rows after compatible edits;
	 * changing it makes those rows fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -3486244955249210646L;
	/**
	 * Fields have package access, so other classes in this package can read or write them
	 * directly, bypassing the setters.
	 */
	String keihiID;
	String trafficID;
	
	String trafficgridpicname;	// 画像
	String trafficgriddate;// 日付
	String trafficgridvisitor;// 訪問先
	String trafficgridattribute;// 訪問先の属性
	
	String trafficgriddeparture;// 出発地
	String trafficgriddestination;// 目的地
	String trafficgridtranspotation;// 往路
	String trafficgridreturn;// 復路
	/**
	 * Stored as given; nothing here sums the outbound and return values into it, so callers must
	 * keep it consistent.
	 */
	String trafficgridtotal;// 合計
	String trafficgridnote;// 備考
	
	public TrafficGridBean() {}

	public String getKeihiID() {
		return keihiID;
	}

	public void setKeihiID(String keihiID) {
		this.keihiID = keihiID;
	}

	public String getTrafficID() {
		return trafficID;
	}

	public void setTrafficID(String trafficID) {
		this.trafficID = trafficID;
	}

	public String getTrafficgridpicname() {
		return trafficgridpicname;
	}

	public void setTrafficgridpicname(String trafficgridpicname) {
		this.trafficgridpicname = trafficgridpicname;
	}

	public String getTrafficgriddate() {
		return trafficgriddate;
	}

	public void setTrafficgriddate(String trafficgriddate) {
		this.trafficgriddate = trafficgriddate;
	}

	public String getTrafficgridvisitor() {
		return trafficgridvisitor;
	}

	public void setTrafficgridvisitor(String trafficgridvisitor) {
		this.trafficgridvisitor = trafficgridvisitor;
	}

	public String getTrafficgridattribute() {
		return trafficgridattribute;
	}

	public void setTrafficgridattribute(String trafficgridattribute) {
		this.trafficgridattribute = trafficgridattribute;
	}

	public String getTrafficgriddeparture() {
		return trafficgriddeparture;
	}

	public void setTrafficgriddeparture(String trafficgriddeparture) {
		this.trafficgriddeparture = trafficgriddeparture;
	}

	public String getTrafficgriddestination() {
		return trafficgriddestination;
	}

	public void setTrafficgriddestination(String trafficgriddestination) {
		this.trafficgriddestination = trafficgriddestination;
	}

	public String getTrafficgridtranspotation() {
		return trafficgridtranspotation;
	}

	public void setTrafficgridtranspotation(String trafficgridtranspotation) {
		this.trafficgridtranspotation = trafficgridtranspotation;
	}

	public String getTrafficgridreturn() {
		return trafficgridreturn;
	}

	public void setTrafficgridreturn(String trafficgridreturn) {
		this.trafficgridreturn = trafficgridreturn;
	}

	public String getTrafficgridtotal() {
		return trafficgridtotal;
	}

	public void setTrafficgridtotal(String trafficgridtotal) {
		this.trafficgridtotal = trafficgridtotal;
	}

	public String getTrafficgridnote() {
		return trafficgridnote;
	}

	public void setTrafficgridnote(String trafficgridnote) {
		this.trafficgridnote = trafficgridnote;
	}

}
