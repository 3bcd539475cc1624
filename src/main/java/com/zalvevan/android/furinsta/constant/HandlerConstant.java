package com.zalvevan.android.furinsta.constant;

/**
 * Message codes for handler results; 0 means success and every other value is a failure.
 */
public class HandlerConstant {
	//请求成功
	public static final int SUCCESS = 0;
	//请求失败
	public static final int FAILED = 1;
	//返回信息中 最后一个管理者 错误
	public static final int LAST_MANAGER_ERR = 8;
	//返回信息中 数据重复 错误
	public static final int DATA_REPEAT_ERR = 9;
	//应用异常
	public static final int APP_ERR = 12;
	//服务器返回异常
	public static final int SERVER_RETURN_ERR = 10;
	//服务器异常
	public static final int SERVER_ERR = 11;
	//JSON异常
	public static final int JSON_ERR = 12;
	//网络异常
	public static final int NETWORK_ERR = 13;
	//返回数据为空
	public static final int NO_DATA_ERR = 14;
	
}
