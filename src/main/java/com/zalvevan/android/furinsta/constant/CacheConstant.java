/*
 * Key names under which login and user details, the password, session, screen size, current date
 * and similar values are stored and read back; TUTORIALRESETE is a plain int rather than a key,
 * starting at 0.
 */
package com.zalvevan.android.furinsta.constant;

public class CacheConstant {
	public static String LOGINID = "loginID";
	public static String USERID = "userID";
	public static String PASSWORD = "password";
	public static String KEYDEORE = "zalvevan";
	public static String SCRENNWIDTH = "scrennwidth";
	public static  String SCRENNHEIGHT = "scrennheight";
	public static String ISLOGINED = "islogined";
	public static String USERNAME = "username";
	public static String CURENTDATE = "curendate";
	public static String MAXJINE = "maxjine";
	public static String SESSION = "session";
	public static String YAKUSHO = "yakusho";
	
	public static int TUTORIALRESETE = 0;//默认重置教程
}
