package com.zalvevan.ikintai;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

// SKELETON: compile-only placeholder, to be written for real.
public class RefreshListView extends ListView {
	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
	}

	public void hideHeaderView() {
	}

	public void hideFooterView() {
	}
}
