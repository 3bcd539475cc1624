/*
 * Holds one employee's account and profile data: identifiers, full name and its parts, contact,
 * department, position, attendance settings, leave and resignation data, and photo. No constructor
 * is declared, so Java supplies the no-argument one and every field starts null until its setter
 * runs. Each of the twenty-five String fields has one getter and one setter, named with the
 * field's m prefix kept, as in getmSex. Because the class is Serializable and every field is a
 * String, a filled instance can be written and read back whole.
 */
package com.zalvevan.android.furinsta.bean;

import java.io.Serializable;

public class Member implements Serializable {

	private String mSex ;//性别
	
	private String mTimeMtd;//换算方法
	
	/**
	 * Stored as plain text; the class defines no allowed values for it.
	 */
	private String mEffStatus;
	
	private String mXieLiHuiShe;//协力会社
	
	private String mContactPerson;//营业负责人
	
	private String mPassWord;//密码
	
	/**
	 * mID, mLoginID and mEmployID are three distinct identifiers with their own setters; none is
	 * derived from another.
	 */
	private String mID;//编号
	
	/**
	 * Independent of mFamliyName and mFirstName; setting the parts does not rebuild this full
	 * name, nor the reverse.
	 */
	private String mName;//员工姓名
	
	private String mLoginID;//用户登录账号
	
	private String mEmployID;//员工编号
	
	private String mPositionID;//职务ID
	
	/**
	 * mHoliday and mHolidays further down are separate fields, so updating one leaves the other as
	 * it was.
	 */
	private String mHoliday;//法定假期
	
	/**
	 * Kept apart from mResignDate; the two are set independently and never cross-checked.
	 */
	private String mResign;//離職日
	
	private String mFamliyName;//姓
	
	private String mFirstName;//名
	
	private String mPinyinName;//拼音
	
	private String mDeployID;//部署编号
	
	private String mQinwuQuFen;//勤务区分
	
	private String mEmail;//邮箱
	
	private String mHolidays;//更新holidays
	
	private String mResignDate;//离职日期
	
	private String mQindaiGroupID;//勤怠组ID
	
	/**
	 * mQinwuTimeDi and mQinwuTimeChao share the same inline comment but are distinct fields with
	 * their own accessors.
	 */
	private String mQinwuTimeDi;//勤务时间
	
	private String mQinwuTimeChao;//勤务时间
	
	/**
	 * Held as a String like every other field; no image handling happens in this class.
	 */
	private String mPhoto;	// 个人头像
	

	/**
	 * Getter names keep the m prefix after get, so the accessor for mSex is getmSex, not getSex.
	 */
	public String getmSex() {
		return mSex;
	}

	public void setmSex(String mSex) {
		this.mSex = mSex;
	}

	public String getmTimeMtd() {
		return mTimeMtd;
	}

	public void setmTimeMtd(String mTimeMtd) {
		this.mTimeMtd = mTimeMtd;
	}

	public String getmEffStatus() {
		return mEffStatus;
	}

	public void setmEffStatus(String mEffStatus) {
		this.mEffStatus = mEffStatus;
	}

	public String getmXieLiHuiShe() {
		return mXieLiHuiShe;
	}

	public void setmXieLiHuiShe(String mXieLiHuiShe) {
		this.mXieLiHuiShe = mXieLiHuiShe;
	}

	public String getmContactPerson() {
		return mContactPerson;
	}

	public void setmContactPerson(String mContactPerson) {
		this.mContactPerson = mContactPerson;
	}
	
	public String getmPassWord() {
		return mPassWord;
	}

	public void setmPassWord(String mPassWord) {
		this.mPassWord = mPassWord;
	}

	public String getmID() {
		return mID;
	}

	public void setmID(String mID) {
		this.mID = mID;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmLoginID() {
		return mLoginID;
	}

	public void setmLoginID(String mLoginID) {
		this.mLoginID = mLoginID;
	}

	public String getmEmployID() {
		return mEmployID;
	}

	public void setmEmployID(String mEmployID) {
		this.mEmployID = mEmployID;
	}

	public String getmPositionID() {
		return mPositionID;
	}

	public void setmPositionID(String mPositionID) {
		this.mPositionID = mPositionID;
	}

	public String getmHoliday() {
		return mHoliday;
	}

	public void setmHoliday(String mHoliday) {
		this.mHoliday = mHoliday;
	}

	public String getmResign() {
		return mResign;
	}

	public void setmResign(String mResign) {
		this.mResign = mResign;
	}
	
	public String getmFamliyName() {
		return mFamliyName;
	}

	public void setmFamliyName(String mFamliyName) {
		this.mFamliyName = mFamliyName;
	}

	public String getmFirstName() {
		return mFirstName;
	}

	public void setmFirstName(String mFirstName) {
		this.mFirstName = mFirstName;
	}

	public String getmPinyinName() {
		return mPinyinName;
	}

	public void setmPinyinName(String mPinyinName) {
		this.mPinyinName = mPinyinName;
	}

	public String getmDeployID() {
		return mDeployID;
	}

	public void setmDeployID(String mDeployID) {
		this.mDeployID = mDeployID;
	}

	public String getmQinwuQuFen() {
		return mQinwuQuFen;
	}

	public void setmQinwuQuFen(String mQinwuQuFen) {
		this.mQinwuQuFen = mQinwuQuFen;
	}

	public String getmEmail() {
		return mEmail;
	}

	public void setmEmail(String mEmail) {
		this.mEmail = mEmail;
	}

	public String getmHolidays() {
		return mHolidays;
	}

	public void setmHolidays(String mHolidays) {
		this.mHolidays = mHolidays;
	}

	public String getmResignDate() {
		return mResignDate;
	}

	public void setmResignDate(String mResignDate) {
		this.mResignDate = mResignDate;
	}

	public String getmQindaiGroupID() {
		return mQindaiGroupID;
	}

	public void setmQindaiGroupID(String mQindaiGroupID) {
		this.mQindaiGroupID = mQindaiGroupID;
	}

	public String getmQinwuTimeDi() {
		return mQinwuTimeDi;
	}

	public void setmQinwuTimeDi(String mQinwuTimeDi) {
		this.mQinwuTimeDi = mQinwuTimeDi;
	}

	public String getmQinwuTimeChao() {
		return mQinwuTimeChao;
	}

	public void setmQinwuTimeChao(String mQinwuTimeChao) {
		this.mQinwuTimeChao = mQinwuTimeChao;
	}

	public String getmPhoto() {
		return mPhoto;
	}

	public void setmPhoto(String mPhoto) {
		this.mPhoto = mPhoto;
	}
	
	
	
}
