/*
 * Static UI helpers: selecting a spinner entry by its text, filling a list with a single
 * placeholder row, moving focus to a view whenever a list's scroll state changes, debouncing
 * clicks against one shared timestamp, and copying a stream into a file.
 */
package com.zalvevan.android.furinsta.tools;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.zalvevan.ikintai.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class OtherTools {

	/**
	 * Shared by every caller of isFastDoubleClick across the app, and starts at 0.
	 */
	private static long lastClickTime;

	/**
	 * @param loc
	 * @param value
	 */
	public static void setSpinnerItemSelectedByValue(Spinner loc, String value) {
		// Compares value with each item's toString and selects the first match, with animation. If
		// nothing matches, the selection stays as it was. value must not be null.
		SpinnerAdapter apsAdapter = loc.getAdapter(); // 得到SpinnerAdapter对象
		int k = apsAdapter.getCount();
		for (int i = 0; i < k; i++) {
			if (value.equals(apsAdapter.getItem(i).toString())) {
				loc.setSelection(i, true);// 默认选中项
				break;
			}
		}
	}

	/**
	 * Replaces the list's adapter with one row whose "nocontent" text fills R.id.nocontent.
	 * Disabling the list keeps that placeholder row from being tapped.
	 */
	public static void addEmptyView(ListView listview, Context context) {
		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("nocontent", context.getResources().getString(R.string.msg0166));
		mylist.add(map);
		// 生成适配器的Item和动态数组对应的元素

		SimpleAdapter mSchedule = new SimpleAdapter(context, mylist,// 数据来源
				R.layout.empty,// ListItem的XML布局实现
				new String[] { "nocontent" }, new int[] { R.id.nocontent });
		listview.setEnabled(false);
		listview.setAdapter(mSchedule);
	}

	public static AbsListView.OnScrollListener scrolChangeFocuse(final View btn) {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// All three scroll states get the same action, so focus goes to btn whenever
				// scrolling starts, flings or stops.
				switch (scrollState) {
				// 当不滚动的时候
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					setbtnfocus();
					// 是当屏幕停止滚动时为0；
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					setbtnfocus();
					// 滚动时为1；
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					setbtnfocus();
					// 是当用户由于之前划动屏幕并抬起手指，屏幕产生惯性滑动时为2
					break;
				}

			}

			private void setbtnfocus() {
				// Both focusable flags are set before the requests because requestFocus has no
				// effect on a view that cannot take focus.
				btn.setFocusable(true);
				btn.setFocusableInTouchMode(true);
				btn.requestFocus();
				btn.requestFocusFromTouch();

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		};

	}
	
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// With lastClickTime 10000, a click at 10500 returns true and leaves the timestamp alone,
		// so the next gap is still measured from 10000. A click at 11200 is 1200 ms later, so it
		// returns false and is stored. A clock that moved backwards gives a gap of 0 or less and
		// counts as a new click.
		if ( time - lastClickTime > 0 && time -lastClickTime < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}


	/**
	 * Copies the stream into the file, making its folder first; closes both.
	 */
	public static void copyFile(InputStream in, File to) throws IOException {
		to.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(to);
		try {
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream, so the loop stops there.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
