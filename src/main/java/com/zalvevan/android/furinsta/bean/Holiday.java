/*
 * Stores one leave request: who asked, start and end times, kind and reason, review state,
 * rejection reason, cancellation and approver details. All fields are Strings read and written
 * directly through getters and setters, with no parsing or checks. The nine-argument constructor
 * fills the request's core fields, and the rest come later through setters. toString renders every
 * field in declaration order.
 */
package com.zalvevan.android.furinsta.bean;

/**
 * 保存请假信息
 * 
 */
public class Holiday {
	private String qjID; // 请假ID

	/**
	 * Date and hour-minute share one string for both start and end; nothing here parses them, so
	 * any duration must be worked out by the caller.
	 */
	private String startTime; // 开始时间 从日前到时分
	private String endTime; // 结束时间 从日前到时分
	private String realName; // 人员名字
	private String userid;// 人员ID
	/**
	 * Separate from tianShu below; each has its own setter, and neither is derived from startTime
	 * and endTime.
	 */
	private String qjTianshu;//请假天数
	private String qjType;//请假类型
	private String qjCause;//请假事由
	private String flag;//审核状态
	private String chenrenRi;//承认日期
	private String quexialiyou;//却下理由
	private String quxiaoshenqin;//取消申请
	private String quxiaoRi;//取消日
	/**
	 * Kept apart from chenrenzhe; setting the approver ID does not update the name, nor the
	 * reverse.
	 */
	private String chengrenzheID;//承认者ID
	private String chenrenzhe;//审核者
	private String chenrenyilaiID;//审核依赖ID
	private String chenrenyilaiNM;//审核依赖
	private String tianShu;//天数
	private String sendflg;//删除消息时判断送信者的
	
	
	
	
	
	/**
	 * Leaves all nineteen fields null.
	 */
	public Holiday() {
		super();
	}
	/**
	 * Sets nine fields in argument order. realName, qjTianshu, chenrenRi, quexialiyou, quxiaoRi,
	 * chengrenzheID, chenrenzhe, chenrenyilaiNM, tianShu and sendflg stay null. All parameters are
	 * Strings, so swapped arguments compile silently.
	 */
	public Holiday(String qjID, String startTime, String endTime,
			String userid, String qjType, String qjCause, String flag,
			String quxiaoshenqin,String chenrenyilaiID) {
		super();
		this.qjID = qjID;
		this.startTime = startTime;
		this.endTime = endTime;
		this.userid = userid;
		this.qjType = qjType;
		this.qjCause = qjCause;
		this.flag = flag;
		this.quxiaoshenqin = quxiaoshenqin;
		this.chenrenyilaiID = chenrenyilaiID;
	}
	
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getQjID() {
		return qjID;
	}
	public void setQjID(String qjID) {
		this.qjID = qjID;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getQjTianshu() {
		return qjTianshu;
	}
	public void setQjTianshu(String qjTianshu) {
		this.qjTianshu = qjTianshu;
	}
	public String getQjType() {
		return qjType;
	}
	public void setQjType(String qjType) {
		this.qjType = qjType;
	}
	public String getQjCause() {
		return qjCause;
	}
	public void setQjCause(String qjCause) {
		this.qjCause = qjCause;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getChenrenRi() {
		return chenrenRi;
	}
	public void setChenrenRi(String chenrenRi) {
		this.chenrenRi = chenrenRi;
	}
	public String getQuexialiyou() {
		return quexialiyou;
	}
	public void setQuexialiyou(String quexialiyou) {
		this.quexialiyou = quexialiyou;
	}
	public String getQuxiaoshenqin() {
		return quxiaoshenqin;
	}
	public void setQuxiaoshenqin(String quxiaoshenqin) {
		this.quxiaoshenqin = quxiaoshenqin;
	}
	public String getQuxiaoRi() {
		return quxiaoRi;
	}
	public void setQuxiaoRi(String quxiaoRi) {
		this.quxiaoRi = quxiaoRi;
	}
	public String getTianShu() {
		return tianShu;
	}
	public void setTianShu(String tianShu) {
		this.tianShu = tianShu;
	}
	public String getChengrenzheID() {
		return chengrenzheID;
	}
	public void setChengrenzheID(String chengrenzheID) {
		this.chengrenzheID = chengrenzheID;
	}
	public String getChenrenzhe() {
		return chenrenzhe;
	}
	public void setChenrenzhe(String chenrenzhe) {
		this.chenrenzhe = chenrenzhe;
	}
	public String getChenrenyilaiID() {
		return chenrenyilaiID;
	}
	public void setChenrenyilaiID(String chenrenyilaiID) {
		this.chenrenyilaiID = chenrenyilaiID;
	}
	public String getChenrenyilaiNM() {
		return chenrenyilaiNM;
	}
	public void setChenrenyilaiNM(String chenrenyilaiNM) {
		this.chenrenyilaiNM = chenrenyilaiNM;
	}
	@Override
	public String toString() {
		// Concatenates every field in declaration order; a null field prints as the text null, so
		// a Holiday from the no-argument constructor shows qjID=null, startTime=null and so on
		// through sendflg=null.
		return "Holiday [qjID=" + qjID + ", startTime=" + startTime
				+ ", endTime=" + endTime + ", realName=" + realName
				+ ", userid=" + userid + ", qjTianshu=" + qjTianshu
				+ ", qjType=" + qjType + ", qjCause=" + qjCause + ", flag="
				+ flag + ", chenrenRi=" + chenrenRi + ", quexialiyou="
				+ quexialiyou + ", quxiaoshenqin=" + quxiaoshenqin
				+ ", quxiaoRi=" + quxiaoRi + ", chengrenzheID=" + chengrenzheID
				+ ", chenrenzhe=" + chenrenzhe + ", chenrenyilaiID="
				+ chenrenyilaiID + ", chenrenyilaiNM=" + chenrenyilaiNM
				+ ", tianShu=" + tianShu + ", sendflg=" + sendflg + "]";
	}
	
	
	
	
}
