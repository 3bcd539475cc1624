/*
 * Callbacks for a pull-down refresh and for loading more data.
 */
package com.zalvevan.ikintai;

/**
 * 刷新数据接口
 */
public interface OnRefreshListener {
	public void onDownPullRefresh();

	public void onLoadingMore();
}
