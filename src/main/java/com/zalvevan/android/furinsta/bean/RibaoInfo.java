/*
 * Holds one daily report line as plain string fields: its identifiers, work date, times, task text
 * and state, plus nine file slots, each paired with an attach ID. Every field is read and written
 * only through its own getter and setter, with no parsing, checks or defaults. Any field never set
 * stays null, and each value keeps whatever format the caller gave it.
 */
package com.zalvevan.android.furinsta.bean;

import java.io.Serializable;

/**
 * One daily report (日報) line: date, client company, site, task, times, content and up to nine attached file names with their attach IDs.
 */
public class RibaoInfo implements Serializable {
	/**
	 * Fixed at 1, so Java serialization still reads reports written before fields were added or
	 * dropped, and the new fields come back null. Changing this number makes stored objects
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String sagyouNo;
	private String qinwuDate;
	private String kaishaId;
	private String taskid;
	/**
	 * Start and end times, like the date, are kept as text, and nothing here checks that the start
	 * comes before the end.
	 */
	private String startTime;
	private String endTime;
	/**
	 * allowDecimal, koujoTime and workDcimal are strings too, so any arithmetic needs parsing by
	 * the caller, which must also handle null and blank values.
	 */
	private String allowDecimal;
	private String taskDetail;
	private String koujoTime;
	private String gembaid;
	private String workDcimal;
	/**
	 * Kept as an opaque string; this class gives its values no meaning.
	 */
	private String syouninState;
	/**
	 * The nine file slots are separate fields rather than an array, so code that walks them must
	 * call getFile1 through getFile9 one by one. An empty slot is null.
	 */
	private String file1;
	private String file2;
	private String file3;
	private String file4;
	private String file5;
	private String file6;
	private String file7;
	private String file8;
	private String file9;
	/**
	 * Attach IDs pair with the file slots by number, file1AttachID with file1 and so on. Nothing
	 * here keeps a pair in step, so a file can be set without its ID.
	 */
	private String file1AttachID;
	private String file2AttachID;
	private String file3AttachID;
	private String file4AttachID;
	private String file5AttachID;
	private String file6AttachID;
	private String file7AttachID;
	private String file8AttachID;
	private String file9AttachID;

	public String getSagyouNo() {
		return sagyouNo;
	}

	public void setSagyouNo(String sagyouNo) {
		this.sagyouNo = sagyouNo;
	}

	public String getQinwuDate() {
		return qinwuDate;
	}

	public void setQinwuDate(String qinwuDate) {
		this.qinwuDate = qinwuDate;
	}

	public String getKaishaId() {
		return kaishaId;
	}

	public void setKaishaId(String kaishaId) {
		this.kaishaId = kaishaId;
	}

	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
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

	public String getAllowDecimal() {
		return allowDecimal;
	}

	public void setAllowDecimal(String allowDecimal) {
		this.allowDecimal = allowDecimal;
	}

	public String getTaskDetail() {
		return taskDetail;
	}

	public void setTaskDetail(String taskDetail) {
		this.taskDetail = taskDetail;
	}

	public String getKoujoTime() {
		return koujoTime;
	}

	public void setKoujoTime(String koujoTime) {
		this.koujoTime = koujoTime;
	}

	public String getGembaid() {
		return gembaid;
	}

	public void setGembaid(String gembaid) {
		this.gembaid = gembaid;
	}

	public String getWorkDcimal() {
		return workDcimal;
	}

	/**
	 * The spelling is part of the public getter and setter, so renaming only the field keeps
	 * callers working, but renaming these methods breaks them.
	 */
	public void setWorkDcimal(String workDcimal) {
		this.workDcimal = workDcimal;
	}

	public String getSyouninState() {
		return syouninState;
	}

	public void setSyouninState(String syouninState) {
		this.syouninState = syouninState;
	}

	/**
	 * Getters hand back the stored reference as it is; Strings are immutable, so callers cannot
	 * change the report through them.
	 */
	public String getFile1() {
		return file1;
	}

	public void setFile1(String file1) {
		this.file1 = file1;
	}

	public String getFile2() {
		return file2;
	}

	public void setFile2(String file2) {
		this.file2 = file2;
	}

	public String getFile3() {
		return file3;
	}

	public void setFile3(String file3) {
		this.file3 = file3;
	}

	public String getFile4() {
		return file4;
	}

	public void setFile4(String file4) {
		this.file4 = file4;
	}

	public String getFile5() {
		return file5;
	}

	public void setFile5(String file5) {
		this.file5 = file5;
	}

	public String getFile6() {
		return file6;
	}

	public void setFile6(String file6) {
		this.file6 = file6;
	}

	public String getFile7() {
		return file7;
	}

	public void setFile7(String file7) {
		this.file7 = file7;
	}

	public String getFile8() {
		return file8;
	}

	public void setFile8(String file8) {
		this.file8 = file8;
	}

	public String getFile9() {
		return file9;
	}

	public void setFile9(String file9) {
		this.file9 = file9;
	}

	public String getFile1AttachID() {
		return file1AttachID;
	}

	public void setFile1AttachID(String file1AttachID) {
		this.file1AttachID = file1AttachID;
	}

	public String getFile2AttachID() {
		return file2AttachID;
	}

	public void setFile2AttachID(String file2AttachID) {
		this.file2AttachID = file2AttachID;
	}

	public String getFile3AttachID() {
		return file3AttachID;
	}

	public void setFile3AttachID(String file3AttachID) {
		this.file3AttachID = file3AttachID;
	}

	public String getFile4AttachID() {
		return file4AttachID;
	}

	public void setFile4AttachID(String file4AttachID) {
		this.file4AttachID = file4AttachID;
	}

	public String getFile5AttachID() {
		return file5AttachID;
	}

	public void setFile5AttachID(String file5AttachID) {
		this.file5AttachID = file5AttachID;
	}

	public String getFile6AttachID() {
		return file6AttachID;
	}

	public void setFile6AttachID(String file6AttachID) {
		this.file6AttachID = file6AttachID;
	}

	public String getFile7AttachID() {
		return file7AttachID;
	}

	public void setFile7AttachID(String file7AttachID) {
		this.file7AttachID = file7AttachID;
	}

	public String getFile8AttachID() {
		return file8AttachID;
	}

	public void setFile8AttachID(String file8AttachID) {
		this.file8AttachID = file8AttachID;
	}

	public String getFile9AttachID() {
		return file9AttachID;
	}

	/**
	 * The last of the nine pairs; a tenth slot would need its own file field, attach-ID field,
	 * getters and setters.
	 */
	public void setFile9AttachID(String file9AttachID) {
		this.file9AttachID = file9AttachID;
	}
}
