/*
 * Fills a list view with one row per Holiday record, showing its start time, a leave-type label
 * and an approval-status label, and opens ModyHolidayActivity with the record's ID when a row is
 * tapped. getView ignores the view handed in for reuse and inflates a new row every time. Numeric
 * codes on each record are turned into string resources, so labels follow the device's locale.
 */
package com.zalvevan.android.furinsta.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvevan.android.furinsta.bean.Holiday;
import com.zalvevan.android.furinsta.detailed.ModyHolidayActivity;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.ikintai.R;

import java.util.List;

public class HolidayAdapter extends BaseAdapter {

	/**
	 * Set only by the two-argument constructor; with the no-argument constructor both list and
	 * context stay null, and getCount or getView would throw NullPointerException.
	 */
	List<Holiday> list = null;
	private Context context;

	public HolidayAdapter() {}

	public HolidayAdapter(Context context, List<Holiday> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the Holiday, so a caller wanting the record has to index
		// the list itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder viewHolder = new ViewHolder();

		View view = inflater.inflate(R.layout.holiday, null);

		viewHolder.xiujiaRiqi = (TextView) view
				.findViewById(R.id.xiujiariqi_editText1);
		viewHolder.shenqinqufen = (TextView) view
				.findViewById(R.id.sqqf_editText1);
		viewHolder.chenrenzhuangtai = (TextView) view
				.findViewById(R.id.chenrenzhuangtai_editText1);

		viewHolder.xiujiaRiqi.setText(StringUtil.changeNullToBlank(list.get(
				position).getStartTime()));

		// Codes "1", "3", "4", "5", "6" and "7" map to resource strings; any other code, for
		// example "2", is shown as the raw code text.
		String qjtypestr = list.get(position).getQjType();
		if ("1".equals(qjtypestr)) {
			qjtypestr = view.getResources().getString(R.string.msg0100);
		} else if ("3".equals(qjtypestr)) {
			qjtypestr = view.getResources().getString(R.string.msg0035);
		} else if ("5".equals(qjtypestr)) {
			qjtypestr = view.getResources().getString(R.string.msg0036);
		} else if ("4".equals(qjtypestr)) {
			qjtypestr = view.getResources().getString(R.string.radio3name);
		} else if ("6".equals(qjtypestr)) {
			qjtypestr = view.getResources().getString(R.string.msg0037);
		} else if ("7".equals(qjtypestr)) {
			qjtypestr = view.getResources().getString(R.string.radio5name);
		}
		viewHolder.shenqinqufen.setText(StringUtil.changeNullToBlank(qjtypestr));
		String chenrenString = list.get(position).getFlag();
		String quxiaString = list.get(position).getQuxiaoshenqin();
		String string = "";
		// Flag "0" reads as msg0038 unless the cancellation flag is "1", which switches it to
		// msg0187; flags outside "0" to "3" leave the status blank.
		if ("0".equals(chenrenString)) {
			string = view.getResources().getString(R.string.msg0038);
			if ("1".equals(quxiaString)) {
				string = view.getResources().getString(R.string.msg0187);
				Log.i("chenrenString....", string);
				viewHolder.chenrenzhuangtai.setText(string);
			}
		} else if ("1".equals(chenrenString)) {
			string = view.getResources().getString(R.string.msg0039);
		} else if ("2".equals(chenrenString)) {
			string = view.getResources().getString(R.string.msg0040);
		} else if ("3".equals(chenrenString)) {
			string = view.getResources().getString(R.string.msg0041);
		}
		viewHolder.chenrenzhuangtai.setText(string);

		// Captured as final so each row's listener sends its own record's ID under the "shenqinID"
		// extra.
		final String shenqinID = list.get(position).getQjID();

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("shenqinID", shenqinID);
				intent.setClass(context, ModyHolidayActivity.class);
				context.startActivity(intent);
			}
		});

		view.setTag(viewHolder);
		return view;
	}

	public final class ViewHolder {
		public TextView shenqinzhe;
		public TextView xiujiaRiqi;
		public TextView shenqinqufen;
		public TextView chenrenzhuangtai;
	}
}
