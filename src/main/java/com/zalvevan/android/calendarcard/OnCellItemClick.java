package com.zalvevan.android.calendarcard;

import android.view.View;

/**
 * 日历中每格按天的点击事件
 */
public interface OnCellItemClick {
	
	/**
	 * 触发点击事件
	 * 
	 * @param v 当前日历每格按天的布局控件
	 * @param cell 当前日历每格按天的值
	 */
	public void onCellClick(View v,CardGridItem cell);
}
