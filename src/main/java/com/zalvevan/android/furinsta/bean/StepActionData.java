/*
 * Carries a function ID, a step ID and a message as Strings plus one untyped value; all are null
 * until set.
 */
package com.zalvevan.android.furinsta.bean;

public class StepActionData {

	private String functID;
	private String stepID;
	private String message;
	/**
	 * Typed Object, so a reader must cast getKongjian's result to whatever type the writer stored.
	 */
	private Object kongjian;

	public String getFunctID() {
		return functID;
	}

	public void setFunctID(String functID) {
		this.functID = functID;
	}

	public String getStepID() {
		return stepID;
	}

	public void setStepID(String stepID) {
		this.stepID = stepID;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getKongjian() {
		return kongjian;
	}

	public void setKongjian(Object kongjian) {
		this.kongjian = kongjian;
	}
	
	
}
