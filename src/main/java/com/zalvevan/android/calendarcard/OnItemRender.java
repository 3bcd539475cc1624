package com.zalvevan.android.calendarcard;

/**
 * 日历中每格按天的渲染事件
 */
public interface OnItemRender {
	
	/**
	 * 触发渲染事件
	 * 
	 * @param v 当前日历每格按天的布局控件
	 * @param item 当前日历每格按天的值
	 */
	public void onRender(CheckableLayout v, CardGridItem item);
}
