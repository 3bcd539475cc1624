/*
 * Holds one transport entry's ID and name, both set once in the constructor and only read
 * afterwards, since the class has no setters.
 */
package com.zalvevan.android.furinsta.bean;

/**
 * One means of transport (交通机关) from transport_tbl.
 */
public class TransPortInfo {
	private String transportID;
	private String transportName;

	public TransPortInfo(String transportID, String transportName) {
		this.transportID = transportID;
		this.transportName = transportName;
	}

	public String getTransportID() {
		return transportID;
	}

	public String getTransportName() {
		return transportName;
	}
}
