/*
 * Fixed identity of the app: its ID, Japanese and English display names, app version and a
 * separate master version string.
 */
package com.zalvevan.android.furinsta.constant;

public class AppInformation {
	//アプリID
	public static final String appid = "WF00001";
	//アプリ日本語名
	public static final String appnm_jpn = "i勤怠システム";
	//アプリ英語名
	public static final String appnm_eng = "iKintai";
	//アプリバージョン
	public static final String appversion = "2.0.1";
	//主版本号
	public static final String app_mster_version = "1.0";
}
