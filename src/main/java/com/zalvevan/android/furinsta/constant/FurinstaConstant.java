/*
 * Shared values: a format version, the paging start row and page sizes, string codes for the three
 * expense kinds, two time flags and an extra key for a forwarding address.
 */
package com.zalvevan.android.furinsta.constant;

public class FurinstaConstant {
	public static final int VERSION = 3;

	public static final int startrow = 0;
	// 一次取20件数据显示
	public static final int oneTime = 20;
	public static final int oneTime2 = 10;
	public static final String FUNDSTRAFFIC = "1";
	public static final String FUNDSCOMMUTATION = "2";
	public static final String FUNDSNORMAL = "3";

	public static final String SHIJITIMEFLG = "0";
	public static final String MINATIMEFLG = "1";
	// 转交地址
	public static final String ADDRESS = "address";
}
