/*
 * Holds one grid row of six String values and an int normalID, with no behaviour beyond getters,
 * setters and a debug string. Nothing is checked or converted, so a read returns exactly the last
 * value set, or null (0 for normalID) if it was never set.
 */
package com.zalvevan.android.furinsta.bean;

public class NormalGridBean {

	private String norGrdId;	//ID
	private String norGrdDate;	//经费日期
	private String norGrdSubject;	//科目分类
	private String norGrdPayment;	//支払先
	private String norGrdReason;	//支払いの理由
	private String norGrdImage;		//画像
	/**
	 * An int kept apart from the String norGrdId; no setter keeps the two in step, so each must be
	 * set on its own.
	 */
	private int normalID;
	

	
	@Override
	public String toString() {
		return "NormalGridBean [norGrdId=" + norGrdId + ", norGrdDate="
				+ norGrdDate + ", norGrdSubject=" + norGrdSubject
				+ ", norGrdPayment=" + norGrdPayment + ", norGrdReason="
				+ norGrdReason + ", norGrdImage=" + norGrdImage
				+ ", normalID=" + normalID + "]";
	}
	public String getNorGrdId() {
		return norGrdId;
	}
	public void setNorGrdId(String norGrdId) {
		this.norGrdId = norGrdId;
	}
	public String getNorGrdDate() {
		return norGrdDate;
	}
	public void setNorGrdDate(String norGrdDate) {
		this.norGrdDate = norGrdDate;
	}
	public String getNorGrdSubject() {
		return norGrdSubject;
	}
	public void setNorGrdSubject(String norGrdSubject) {
		this.norGrdSubject = norGrdSubject;
	}
	public String getNorGrdPayment() {
		return norGrdPayment;
	}
	public void setNorGrdPayment(String norGrdPayment) {
		this.norGrdPayment = norGrdPayment;
	}
	public String getNorGrdReason() {
		return norGrdReason;
	}
	public void setNorGrdReason(String norGrdReason) {
		this.norGrdReason = norGrdReason;
	}
	public String getNorGrdImage() {
		return norGrdImage;
	}
	public void setNorGrdImage(String norGrdImage) {
		this.norGrdImage = norGrdImage;
	}
	public int getNormalID() {
		return normalID;
	}
	public void setNormalID(int normalID) {
		this.normalID = normalID;
	}
}
