/*
 * Extra keys for passing results between screens and integer request codes for launching
 * activities that return a result.
 */
package com.zalvevan.android.furinsta.constant;

public class IntentCodeConstant {
	public static final String RESPONSE_ONE = "responseone";
	public static final String RESPONSE_TWO = "responsetwo";
	public static final String RESPONSE_THREE = "responsethree";
	public static final String RESPONSE_FOUR = "RESPONSEFOUR";
	public static final String RESPONSE_FIVE = "RESPONSEFIVE";
	/**
	 * All request codes here differ (2 to 6, 11 and 12), so a result handler can tell each launch
	 * apart by its code alone.
	 */
	public static final int REQUESTCODE= 11;
	public static final int NAMECHANGEREQUESTCODE= 12;
	
	//发件箱中添加照片
	public static final int REQUEST_IMAGE = 2;
	//发件箱中拍摄视频
	public static final int REQUEST_VIDEO_SHOOTING =3;
	//发件箱中选择视频
	public static final int REQUEST_VIDEO_CHOOSE = 4;
	//发件箱中添加录音
	public static final int REQUEST_VOICE_RECORDING = 5;
	//发件箱中添加地址
	public static final int REQUEST_VOICE_ADDRESS = 6;
}
