/*
 * Holds a user's account and profile data, mostly as Strings plus one int flag, with two partial
 * constructors and plain getters and setters. Fields a constructor does not take start as null, or
 * 0 for GMFlage, so code reading values such as realName must allow for null.
 */
package com.zalvevan.android.furinsta.bean;

public class User {
	private String userID;
	private String userName;
	private String userholidays;
	private String userLoginID;
	private String passWord;
	private String realName;
	/**
	 * Capitalised field name; the setter's parameter gMFlage differs only in case, which is why
	 * that assignment needs no this prefix.
	 */
	private int GMFlage;
	private String yakushou;
	private String sexual;
	private String firstname;
	private String lastname;
	private String photo;
	/**
	 * This and the other plural-named fields (shozokuids, taishokus, userhuisheIDs) each hold a
	 * single String; any list format inside it is up to callers and is not parsed here.
	 */
	private String contactpersons;
	private String shozokuids;
	private String taishokus;
	private String userhuisheIDs;

	public User() {
	}
	/**
	 * Sets only the four identity fields; photo, passWord and the rest stay null.
	 */
	public User(String userID, String userName, String userholidays,
			String userLoginID) {
		this.userID = userID;
		this.userName = userName;
		this.userholidays = userholidays;
		this.userLoginID = userLoginID;
	}

	/**
	 * Repeats the four-argument constructor's assignments rather than calling it, then also sets
	 * photo.
	 */
	public User(String userID, String userName, String userholidays,
			String userLoginID, String photo) {
		this.userID = userID;
		this.userName = userName;
		this.userholidays = userholidays;
		this.userLoginID = userLoginID;
		this.photo = photo;
	}


    public String getUserhuisheIDs() {
		return userhuisheIDs;
	}
	public void setUserhuisheIDs(String userhuisheIDs) {
		this.userhuisheIDs = userhuisheIDs;
	}
	public String getUserholidays() {
		return userholidays;
	}
	public void setUserholidays(String userholidays) {
		this.userholidays = userholidays;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassWord() {
		return passWord;
	}
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public int getGMFlage() {
		return GMFlage;
	}
	public void setGMFlage(int gMFlage) {
		GMFlage = gMFlage;
	}
	public String getUserLoginID() {
		return userLoginID;
	}
	public void setUserLoginID(String userLoginID) {
		this.userLoginID = userLoginID;
	}
	public String getYakushou() {
		return yakushou;
	}
	public void setYakushou(String yakushou) {
		this.yakushou = yakushou;
	}
	public String getSexual() {
		return sexual;
	}
	public void setSexual(String sexual) {
		this.sexual = sexual;
	}
	public String getFirstname() {
		return firstname;
	}
	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
  public String getLastname() {
		return lastname;
	}
	public void setLastname(String lastname) {
		this.lastname = lastname;
	}
	
	public String getContactpersons() {
		return contactpersons;
	}
	public void setContactpersons(String contactpersons) {
		this.contactpersons = contactpersons;
	}
	public String getShozokuids() {
		return shozokuids;
	}
	public void setShozokuids(String shozokuids) {
		this.shozokuids = shozokuids;
	}
	public String getTaishokus() {
		return taishokus;
	}
	public void setTaishokus(String taishokus) {
		this.taishokus = taishokus;
	}
	
	
	
}
