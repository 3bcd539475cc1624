/*
 * Holds an int id plus the key sagyou ID, key sagyou name and work site as Strings. Neither
 * constructor sets id, so it stays at the int default of 0 until setId runs. Under the no-argument
 * constructor the three String fields start null.
 */
package com.zalvevan.android.furinsta.bean;

/**
 * 考勤种类
 * 
 */
public class MsagyouNaiyou {

	private int id;

	/**
	 * 作业种类达成依赖ID
	 */
	private String keySagyouId;

	/**
	 * 作业种类达成依赖名
	 */
	private String keySagyouNm;

	/**
	 * 作业现场
	 */
	private String sagyouxianchang;

	public MsagyouNaiyou() {
		super();
	}

	public MsagyouNaiyou(String keySagyouId, String keySagyouNm, String sagyouxianchang) {
		super();
		this.keySagyouId = keySagyouId;
		this.keySagyouNm = keySagyouNm;
		this.sagyouxianchang = sagyouxianchang;
	}

	public String getSagyouxianchang() {
		return sagyouxianchang;
	}

	public void setSagyouxianchang(String sagyouxianchang) {
		this.sagyouxianchang = sagyouxianchang;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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
}
