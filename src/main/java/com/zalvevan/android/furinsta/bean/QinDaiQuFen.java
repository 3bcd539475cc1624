/*
 * Pairs an attendance-category ID with its name as two Strings; the empty constructor leaves both
 * null, and toString prints the pair in a bracketed form.
 */
package com.zalvevan.android.furinsta.bean;

public class QinDaiQuFen {
	  private String qindaiid;
	  private String qindainm;
	public QinDaiQuFen() {
	}
	public QinDaiQuFen(String qindaiid, String qindainm) {
		this.qindaiid = qindaiid;
		this.qindainm = qindainm;
	}
	public String getQindaiid() {
		return qindaiid;
	}
	public void setQindaiid(String qindaiid) {
		this.qindaiid = qindaiid;
	}
	public String getQindainm() {
		return qindainm;
	}
	public void setQindainm(String qindainm) {
		this.qindainm = qindainm;
	}
	@Override
	public String toString() {
		return "QinDainQuFen [qindaiid=" + qindaiid + ", qindainm=" + qindainm
				+ "]";
	}
	  
}
