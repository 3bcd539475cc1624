/*
 * Holds a prompt's ID, content and close flag as three Strings; with only the default constructor,
 * all start null.
 */
package com.zalvevan.android.furinsta.bean;

public class Prompt {
	private String promptID;
	private String promptContent;
	/**
	 * A String rather than a boolean, so readers must compare its text.
	 */
	private String closeFlg;
	public String getPromptID() {
		return promptID;
	}
	public void setPromptID(String promptID) {
		this.promptID = promptID;
	}
	public String getPromptContent() {
		return promptContent;
	}
	public void setPromptContent(String promptContent) {
		this.promptContent = promptContent;
	}
	public String getCloseFlg() {
		return closeFlg;
	}
	public void setCloseFlg(String closeFlg) {
		this.closeFlg = closeFlg;
	}

}
