/*
 * Mutable bag of String fields, each with a matching getter and setter, for moving many loosely
 * related values between screens in one object. No method checks, converts or links any field;
 * every field starts as null and changes only when its setter is called. Fields come in ID and
 * name pairs, date and time strings, and several plural-named strings, and callers alone decide
 * what each one holds and in what format.
 */
package com.zalvevan.android.furinsta.bean;

public class CacheInfo {
	/**
	 * Kept as one string despite the plural name; nothing here splits or joins it, so any list
	 * format must match what bumenNames uses.
	 */
	private String bumenIDs;
	private String bumenNames;//部门名
	
	/**
	 * Plain string with no stated format; the class neither reads nor checks it.
	 */
	private String keySagyouXianchang;
	private String mtsesuString;
	/**
	 * Stored as a string rather than a number, so IDs with leading zeros or letters pass through
	 * unchanged.
	 */
	private String userLoginIDstr;// ：字符串:登陆者员工ID
	/**
	 * The two date fields are never parsed or compared here, so a start after the end, or a badly
	 * formed date, is accepted.
	 */
	private String xianchangStDate;// :字符串:日期
	private String xianchangEnDate;// :字符串:日期
	
	/**
	 * The fields from here down to qindaiFlag describe one user's day; each is set on its own, so
	 * a record can hold a date with no time strings.
	 */
	private String userID;//员工ID
	private String userName;//姓名
	private String dateString;//日期
	private String weekdayString;//周几
	private String chuqinTimeString;//出勤打卡时间
	private String tuiqinTimeString;//退勤打卡时间
	/**
	 * A string, not a boolean, so any value, including null, is accepted.
	 */
	private String qindaiFlag;
	
	/**
	 * Each ID field has a matching name field; setting one never updates the other, so callers
	 * must set both to keep them in step.
	 */
	private String xiujiashenpizheID;
	private String xiujiashenpizheName;
	
	/**
	 * Further ID and name pairs, each still null until its own setter runs.
	 */
	private String huisheID;
	private String huisheName;
	private String xianchangID;
	private String xianchangName;
	
	/**
	 * ID and name pairs followed by two free-text reason fields; nothing limits their length or
	 * content.
	 */
	private String zhizhongID;
	private String zhizhongName;//职种
	private String shuxingID;
	private String shuxingName;//属性
	private String transportID;
	private String transportName;//交通方法
	private String chichupinID;
	private String chichupinName;//吃喝品
	private String sheyouwuID;//社员物
	private String sheyouwuName;//社员物
	private String zhixingreason;//职务必要性
	private String zhiguireason;//遵规的原因
	/**
	 * Free text stored as given, with no trimming or null check.
	 */
	private String xianchangComs;
	private String yakushou;
	
	/**
	 * Flag kept as a string; the class attaches no meaning to any value.
	 */
	private String sexflg;
	private String lastname;
	private String firstname;
	/**
	 * Only a string is held; nothing is loaded or decoded from it here.
	 */
	private String photo;
	
	/**
	 * The IDs and names strings must stay in the same order for callers to match them, since
	 * nothing here links them.
	 */
	private String managerqindaiIDs;
	private String managerqindaiNMs;
	
	/**
	 * Plural-named strings kept whole; any separator format is up to callers.
	 */
	private String contactpersons;
	private String shozokuids;
	
	private String sexuals;
	private String taishokus;
	
	/**
	 * An ID paired with an image string; no image is loaded here.
	 */
	private String dandazeID;
	private String dandazeImage;
	
	/**
	 * Three related strings for company IDs and names; keep the ID and name strings aligned when
	 * setting them.
	 */
	private String userhuisheIDs;
	private String quyinhuisheIDString;
	private String quyinhuisheNameString;
	
	private String keySagyouId;
	private String keySagyouNm;
	
	/**
	 * Work time held as text; no time arithmetic is done on it.
	 */
	private String worktimestr;
	
	private String qufenIDstr;
	private String qufenNMstr;
	
	/**
	 * Holiday, ID and name strings that are set apart from the single-user fields above.
	 */
	private String userholstr;
	private String userIDstr;
	private String userNmaestr;
	/**
	 * The gongshi pair and the subject pair are separate fields; setting one pair does not touch
	 * the other.
	 */
	private String gongshiID;//工数对应的科目ID
	private String gongshiNM;//工数对应科目名
	private String subjectNM;//科目名
	private String subjectID;//科目ID
	
	
	/**
	 * The four study fields are set and read independently; none is checked against another.
	 */
	private String studyRecodeAppID;
	private String studyUserID;
	private String studyFunctID;
	private String studystepID;
	
	
	
	
	/**
	 * Like every accessor below, returns the stored reference unchanged, or null if never set.
	 */
	public String getBumenIDs() {
		return bumenIDs;
	}

	/**
	 * Like every setter here, replaces the field outright, null included, with no validation.
	 */
	public void setBumenIDs(String bumenIDs) {
		this.bumenIDs = bumenIDs;
	}

	public String getBumenNames() {
		return bumenNames;
	}

	public void setBumenNames(String bumenNames) {
		this.bumenNames = bumenNames;
	}

	public String getKeySagyouXianchang() {
		return keySagyouXianchang;
	}

	public void setKeySagyouXianchang(String keySagyouXianchang) {
		this.keySagyouXianchang = keySagyouXianchang;
	}

	public String getMtsesuString() {
		return mtsesuString;
	}

	public void setMtsesuString(String mtsesuString) {
		this.mtsesuString = mtsesuString;
	}

	public String getUserLoginIDstr() {
		return userLoginIDstr;
	}

	/**
	 * Stores the login ID string as given; a null argument clears it.
	 */
	public void setUserLoginIDstr(String userLoginIDstr) {
		this.userLoginIDstr = userLoginIDstr;
	}

	public String getXianchangStDate() {
		return xianchangStDate;
	}

	public void setXianchangStDate(String xianchangStDate) {
		this.xianchangStDate = xianchangStDate;
	}

	public String getXianchangEnDate() {
		return xianchangEnDate;
	}

	public void setXianchangEnDate(String xianchangEnDate) {
		this.xianchangEnDate = xianchangEnDate;
	}

	public String getUserhuisheIDs() {
		return userhuisheIDs;
	}

	public void setUserhuisheIDs(String userhuisheIDs) {
		this.userhuisheIDs = userhuisheIDs;
	}

	public String getQuyinhuisheIDString() {
		return quyinhuisheIDString;
	}

	public void setQuyinhuisheIDString(String quyinhuisheIDString) {
		this.quyinhuisheIDString = quyinhuisheIDString;
	}

	public String getQuyinhuisheNameString() {
		return quyinhuisheNameString;
	}

	public void setQuyinhuisheNameString(String quyinhuisheNameString) {
		this.quyinhuisheNameString = quyinhuisheNameString;
	}

	public String getKeySagyouId() {
		return keySagyouId;
	}

	public void setKeySagyouId(String keySagyouId) {
		this.keySagyouId = keySagyouId;
	}

	public String getKeySagyouNm() {
		return keySagyouNm;
	}

	public void setKeySagyouNm(String keySagyouNm) {
		this.keySagyouNm = keySagyouNm;
	}

	public String getWorktimestr() {
		return worktimestr;
	}

	public void setWorktimestr(String worktimestr) {
		this.worktimestr = worktimestr;
	}

	public String getQufenIDstr() {
		return qufenIDstr;
	}

	public void setQufenIDstr(String qufenIDstr) {
		this.qufenIDstr = qufenIDstr;
	}

	public String getQufenNMstr() {
		return qufenNMstr;
	}

	public void setQufenNMstr(String qufenNMstr) {
		this.qufenNMstr = qufenNMstr;
	}

	public String getUserholstr() {
		return userholstr;
	}

	public void setUserholstr(String userholstr) {
		this.userholstr = userholstr;
	}

	public String getUserIDstr() {
		return userIDstr;
	}

	public void setUserIDstr(String userIDstr) {
		this.userIDstr = userIDstr;
	}

	public String getUserNmaestr() {
		return userNmaestr;
	}

	public void setUserNmaestr(String userNmaestr) {
		this.userNmaestr = userNmaestr;
	}

	public String getGongshiID() {
		return gongshiID;
	}

	public void setGongshiID(String gongshiID) {
		this.gongshiID = gongshiID;
	}

	public String getGongshiNM() {
		return gongshiNM;
	}

	public void setGongshiNM(String gongshiNM) {
		this.gongshiNM = gongshiNM;
	}

	public String getSubjectNM() {
		return subjectNM;
	}

	public void setSubjectNM(String subjectNM) {
		this.subjectNM = subjectNM;
	}

	public String getSubjectID() {
		return subjectID;
	}

	public void setSubjectID(String subjectID) {
		this.subjectID = subjectID;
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

	public String getDateString() {
		return dateString;
	}

	/**
	 * The date text is stored without parsing, so its format is whatever the caller supplies.
	 */
	public void setDateString(String dateString) {
		this.dateString = dateString;
	}

	public String getWeekdayString() {
		return weekdayString;
	}

	public void setWeekdayString(String weekdayString) {
		this.weekdayString = weekdayString;
	}

	public String getChuqinTimeString() {
		return chuqinTimeString;
	}

	public void setChuqinTimeString(String chuqinTimeString) {
		this.chuqinTimeString = chuqinTimeString;
	}

	public String getTuiqinTimeString() {
		return tuiqinTimeString;
	}

	public void setTuiqinTimeString(String tuiqinTimeString) {
		this.tuiqinTimeString = tuiqinTimeString;
	}

	public String getQindaiFlag() {
		return qindaiFlag;
	}

	/**
	 * Any string is accepted as the flag; no allowed set of values is enforced.
	 */
	public void setQindaiFlag(String qindaiFlag) {
		this.qindaiFlag = qindaiFlag;
	}

	public String getXiujiashenpizheID() {
		return xiujiashenpizheID;
	}

	public void setXiujiashenpizheID(String xiujiashenpizheID) {
		this.xiujiashenpizheID = xiujiashenpizheID;
	}

	public String getXiujiashenpizheName() {
		return xiujiashenpizheName;
	}

	public void setXiujiashenpizheName(String xiujiashenpizheName) {
		this.xiujiashenpizheName = xiujiashenpizheName;
	}

	public String getHuisheID() {
		return huisheID;
	}

	public void setHuisheID(String huisheID) {
		this.huisheID = huisheID;
	}

	public String getHuisheName() {
		return huisheName;
	}

	public void setHuisheName(String huisheName) {
		this.huisheName = huisheName;
	}

	public String getXianchangID() {
		return xianchangID;
	}

	public void setXianchangID(String xianchangID) {
		this.xianchangID = xianchangID;
	}

	public String getXianchangName() {
		return xianchangName;
	}

	public void setXianchangName(String xianchangName) {
		this.xianchangName = xianchangName;
	}

	public String getZhizhongID() {
		return zhizhongID;
	}

	public void setZhizhongID(String zhizhongID) {
		this.zhizhongID = zhizhongID;
	}

	public String getZhizhongName() {
		return zhizhongName;
	}

	public void setZhizhongName(String zhizhongName) {
		this.zhizhongName = zhizhongName;
	}

	public String getShuxingID() {
		return shuxingID;
	}

	public void setShuxingID(String shuxingID) {
		this.shuxingID = shuxingID;
	}

	public String getShuxingName() {
		return shuxingName;
	}

	public void setShuxingName(String shuxingName) {
		this.shuxingName = shuxingName;
	}

	public String getTransportID() {
		return transportID;
	}

	public void setTransportID(String transportID) {
		this.transportID = transportID;
	}

	public String getTransportName() {
		return transportName;
	}

	public void setTransportName(String transportName) {
		this.transportName = transportName;
	}

	public String getChichupinID() {
		return chichupinID;
	}

	public void setChichupinID(String chichupinID) {
		this.chichupinID = chichupinID;
	}

	public String getChichupinName() {
		return chichupinName;
	}

	public void setChichupinName(String chichupinName) {
		this.chichupinName = chichupinName;
	}

	public String getSheyouwuID() {
		return sheyouwuID;
	}

	public void setSheyouwuID(String sheyouwuID) {
		this.sheyouwuID = sheyouwuID;
	}

	public String getSheyouwuName() {
		return sheyouwuName;
	}

	public void setSheyouwuName(String sheyouwuName) {
		this.sheyouwuName = sheyouwuName;
	}

	public String getZhixingreason() {
		return zhixingreason;
	}

	public void setZhixingreason(String zhixingreason) {
		this.zhixingreason = zhixingreason;
	}

	public String getZhiguireason() {
		return zhiguireason;
	}

	public void setZhiguireason(String zhiguireason) {
		this.zhiguireason = zhiguireason;
	}

	public String getXianchangComs() {
		return xianchangComs;
	}

	public void setXianchangComs(String xianchangComs) {
		this.xianchangComs = xianchangComs;
	}

	public String getYakushou() {
		return yakushou;
	}

	public void setYakushou(String yakushou) {
		this.yakushou = yakushou;
	}

	public String getSexflg() {
		return sexflg;
	}

	public void setSexflg(String sexflg) {
		this.sexflg = sexflg;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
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

	/**
	 * Only the string is replaced; no image data is touched.
	 */
	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getManagerqindaiIDs() {
		return managerqindaiIDs;
	}

	public void setManagerqindaiIDs(String managerqindaiIDs) {
		this.managerqindaiIDs = managerqindaiIDs;
	}

	public String getManagerqindaiNMs() {
		return managerqindaiNMs;
	}

	public void setManagerqindaiNMs(String managerqindaiNMs) {
		this.managerqindaiNMs = managerqindaiNMs;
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

	public String getSexuals() {
		return sexuals;
	}

	public void setSexuals(String sexuals) {
		this.sexuals = sexuals;
	}

	public String getTaishokus() {
		return taishokus;
	}

	public void setTaishokus(String taishokus) {
		this.taishokus = taishokus;
	}

	public String getDandazeID() {
		return dandazeID;
	}

	/**
	 * Changes only the ID, leaving dandazeImage as it was.
	 */
	public void setDandazeID(String dandazeID) {
		this.dandazeID = dandazeID;
	}

	public String getDandazeImage() {
		return dandazeImage;
	}

	public void setDandazeImage(String dandazeImage) {
		this.dandazeImage = dandazeImage;
	}

	public String getStudyRecodeAppID() {
		return studyRecodeAppID;
	}

	public void setStudyRecodeAppID(String studyRecodeAppID) {
		this.studyRecodeAppID = studyRecodeAppID;
	}

	public String getStudyUserID() {
		return studyUserID;
	}

	public void setStudyUserID(String studyUserID) {
		this.studyUserID = studyUserID;
	}

	public String getStudyFunctID() {
		return studyFunctID;
	}

	public void setStudyFunctID(String studyFunctID) {
		this.studyFunctID = studyFunctID;
	}

	public String getStudystepID() {
		return studystepID;
	}

	/**
	 * The last accessor pair; nothing calls any other method, so setters can run in any order.
	 */
	public void setStudystepID(String studystepID) {
		this.studystepID = studystepID;
	}
	
	

}
