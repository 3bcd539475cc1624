/*
 * A serializable holder for one transport-cost record. It carries the record's identity, type,
 * date, amount and status, plus cancellation, approval, settlement, route, period, attachment and
 * applicant details. Every field is a String, and each accessor reads or writes its field
 * directly, with no parsing, checking or defaulting. A record is built empty or with five core
 * values, then completed through setters. Nothing links one field to another, so keeping them
 * consistent is up to the code that fills the object.
 */
package com.zalvevan.android.furinsta.bean;

import java.io.Serializable;

/**
 * 交通费信息
 * 
 */
public class FundsList implements Serializable {
	private String fundslistID; // 交通费ID

	private String fundslistType; // 交通费类型

	private String fundslistDate; // 交通费日付

	/**
	 * Kept as text rather than a number, so any sum or comparison needs the caller to parse it;
	 * empty or null values are stored as given.
	 */
	private String fundslistCost; // 交通费用

	private String fundslistStatus; // 交通费状态

	private String fundslistMethod; // 交通费方法

	private String fundslistBiko; // 交通费备考

	private String fundslistCancel; // 出差取消

	/**
	 * Set independently of fundslistCancel; nothing here requires a cancel date only when a
	 * cancellation is recorded.
	 */
	private String fundslistCancelDate; // 出差取消日期

	private String fundslistSyouninID; // 出差取消确认人ID

	private String fundslistSyouninDate; // 出差取消确认日期

	private String fundslistKyakkaRiyuu; // 出差取消却下理由

	private String fundslistCashSettle; // 精算处理状态

	private String fundslistDenpyouNo; // 出差单号

	private String fundslistShuppatuchi; // 住宿地

	private String fundslistMokuhYochi; // 出差目标地

	private String fundslistKeiyu; // 经由地

	private String fundslistTuukinkikan; // 通勤期间

	/**
	 * Start and end are separate strings, and this class never compares them, so an end before the
	 * start is stored without complaint.
	 */
	private String fundslistStartDate; // 出差期间开始日期

	private String fundslistEndDate; // 出差期间结束日期

	private String fundslistTenpuFileID; // 附件ID

	private String fundslistShinseiUserID; // 申请人ID

	private String fundslistSyouninName; // 确认人

	/**
	 * Leaves every field null until a setter assigns it.
	 */
	public FundsList() {
		super();
	}

	/**
	 * Fills only ID, type, date, cost and status, in that argument order; the other eighteen
	 * fields stay null until their setters run.
	 */
	public FundsList(String fundslistID, String fundslistType, String fundlistDate, String fundslistCost,
			String fundslistStatus) {
		super();
		this.fundslistID = fundslistID;
		this.fundslistType = fundslistType;
		// All five parameters are Strings, so the compiler cannot catch a call that passes date
		// and cost, or any other two, in swapped positions.
		this.fundslistDate = fundlistDate;
		this.fundslistCost = fundslistCost;
		this.fundslistStatus = fundslistStatus;
	}

	/**
	 * Returns null until the ID is set by the five-argument constructor or the setter below.
	 */
	public String getFundslistID() {
		return fundslistID;
	}

	public void setFundslistID(String fundslistID) {
		this.fundslistID = fundslistID;
	}

	public String getFundslistType() {
		return fundslistType;
	}

	public void setFundslistType(String fundslistType) {
		this.fundslistType = fundslistType;
	}

	public String getFundslistDate() {
		return fundslistDate;
	}

	public void setFundslistDate(String fundslistDate) {
		this.fundslistDate = fundslistDate;
	}

	public String getFundslistCost() {
		return fundslistCost;
	}

	/**
	 * Stores the exact text given, including null, without trimming or checking that it is
	 * numeric.
	 */
	public void setFundslistCost(String fundslistCost) {
		this.fundslistCost = fundslistCost;
	}

	public String getFundslistStatus() {
		return fundslistStatus;
	}

	public void setFundslistStatus(String fundslistStatus) {
		this.fundslistStatus = fundslistStatus;
	}

	public String getFundslistMethod() {
		return fundslistMethod;
	}

	public void setFundslistMethod(String fundslistMethod) {
		this.fundslistMethod = fundslistMethod;
	}

	public String getFundslistBiko() {
		return fundslistBiko;
	}

	public void setFundslistBiko(String fundslistBiko) {
		this.fundslistBiko = fundslistBiko;
	}

	public String getFundslistCancel() {
		return fundslistCancel;
	}

	public void setFundslistCancel(String fundslistCancel) {
		this.fundslistCancel = fundslistCancel;
	}

	public String getFundslistCancelDate() {
		return fundslistCancelDate;
	}

	public void setFundslistCancelDate(String fundslistCancelDate) {
		this.fundslistCancelDate = fundslistCancelDate;
	}

	public String getFundslistSyouninID() {
		return fundslistSyouninID;
	}

	public void setFundslistSyouninID(String fundslistSyouninID) {
		this.fundslistSyouninID = fundslistSyouninID;
	}

	public String getFundslistSyouninDate() {
		return fundslistSyouninDate;
	}

	public void setFundslistSyouninDate(String fundslistSyouninDate) {
		this.fundslistSyouninDate = fundslistSyouninDate;
	}

	public String getFundslistKyakkaRiyuu() {
		return fundslistKyakkaRiyuu;
	}

	public void setFundslistKyakkaRiyuu(String fundslistKyakkaRiyuu) {
		this.fundslistKyakkaRiyuu = fundslistKyakkaRiyuu;
	}

	public String getFundslistCashSettle() {
		return fundslistCashSettle;
	}

	/**
	 * Overwrites the settlement state whatever the current status or cancellation fields hold; no
	 * transition rules apply here.
	 */
	public void setFundslistCashSettle(String fundslistCashSettle) {
		this.fundslistCashSettle = fundslistCashSettle;
	}

	public String getFundslistDenpyouNo() {
		return fundslistDenpyouNo;
	}

	public void setFundslistDenpyouNo(String fundslistDenpyouNo) {
		this.fundslistDenpyouNo = fundslistDenpyouNo;
	}

	public String getFundslistShuppatuchi() {
		return fundslistShuppatuchi;
	}

	public void setFundslistShuppatuchi(String fundslistShuppatuchi) {
		this.fundslistShuppatuchi = fundslistShuppatuchi;
	}

	public String getFundslistMokuhYochi() {
		return fundslistMokuhYochi;
	}

	public void setFundslistMokuhYochi(String fundslistMokuhYochi) {
		this.fundslistMokuhYochi = fundslistMokuhYochi;
	}

	public String getFundslistKeiyu() {
		return fundslistKeiyu;
	}

	public void setFundslistKeiyu(String fundslistKeiyu) {
		this.fundslistKeiyu = fundslistKeiyu;
	}

	public String getFundslistTuukinkikan() {
		return fundslistTuukinkikan;
	}

	public void setFundslistTuukinkikan(String fundslistTuukinkikan) {
		this.fundslistTuukinkikan = fundslistTuukinkikan;
	}

	public String getFundslistStartDate() {
		return fundslistStartDate;
	}

	public void setFundslistStartDate(String fundslistStartDate) {
		this.fundslistStartDate = fundslistStartDate;
	}

	public String getFundslistEndDate() {
		return fundslistEndDate;
	}

	public void setFundslistEndDate(String fundslistEndDate) {
		this.fundslistEndDate = fundslistEndDate;
	}

	public String getFundslistTenpuFileID() {
		return fundslistTenpuFileID;
	}

	/**
	 * Only the ID string is stored, so serializing the record carries no file data.
	 */
	public void setFundslistTenpuFileID(String fundslistTenpuFileID) {
		this.fundslistTenpuFileID = fundslistTenpuFileID;
	}

	public String getFundslistShinseiUserID() {
		return fundslistShinseiUserID;
	}

	public void setFundslistShinseiUserID(String fundslistShinseiUserID) {
		this.fundslistShinseiUserID = fundslistShinseiUserID;
	}

	public String getFundslistSyouninName() {
		return fundslistSyouninName;
	}

	/**
	 * Independent of fundslistSyouninID; setting one leaves the other unchanged, so callers must
	 * keep name and ID in step.
	 */
	public void setFundslistSyouninName(String fundslistSyouninName) {
		this.fundslistSyouninName = fundslistSyouninName;
	}


}
