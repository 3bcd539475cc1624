/*
 * Builds paths under external storage for the app's files and generates random or time-based file
 * names.
 */
package com.zalvevan.android.furinsta.constant;

import android.os.Environment;

import java.io.File;
import java.util.UUID;

public class PhotoConstant {
	/**上传头像标识**/
	public static final int PORTRAITFLG = -11;
	/**通知文件标识**/
	public static final int NOTICEFILE = -12;
	//SD card地址
	public static final String SDFILEPATH=android.os.Environment.getExternalStorageDirectory().getPath();
	//存储的文件夹
	public static final String FILENAME = "iKintaiZalveVan";
	//文件路径
	public static final String FILEPATH = Environment.getExternalStorageDirectory().getPath()+File.separator+FILENAME;
	/**
	 * Voice, download and snapshot paths all resolve to the same ikintaicamera folder.
	 */
	public static final String VOICEFILEPATH = FILEPATH+"/ikintaicamera";
	public static final String DOWNLOADPATH = FILEPATH+"/ikintaicamera";
	public static final String SNAPSHOTPATH = FILEPATH+"/ikintaicamera";
	
	
	
	/**
	 * Evaluated once when the class loads, so this path keeps one random name for the life of the
	 * process.
	 */
	public static final String TEMDOWNLOADFILEIMAGE = DOWNLOADPATH+File.separator+generatesFileName()+".jpg";
	public static final String CRASHPATH = FILEPATH+"/crash";
	/**
	 * Random UUID text, so names from separate calls do not clash in practice.
	 */
	public static String generatesFileName()
	{
		return UUID.randomUUID().toString();
	}
	/**
	 * Current epoch milliseconds as text; two calls within the same millisecond return the same
	 * name.
	 */
	public static String fileNameByTime()
	{
		return String.valueOf(System.currentTimeMillis());
	}
	
}
