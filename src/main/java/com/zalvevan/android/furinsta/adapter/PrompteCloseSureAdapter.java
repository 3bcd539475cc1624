package com.zalvevan.android.furinsta.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zalvevan.android.furinsta.bean.Prompt;
import com.zalvevan.android.furinsta.mainactivity.TuiqinActivity;
import com.zalvevan.ikintai.R;

import java.util.List;

/**
 * The clock-out checklist: one row per prompt from the server, ticked by the user. A tick writes
 * "1" (an untick "0") into the prompt's close flag and into TuiqinActivity.closeSureList at the
 * same position, which checkcloseisOne reads before the clock-out is sent again.
 */
public class PrompteCloseSureAdapter extends BaseAdapter {
	Context context;
	List<Prompt> list;

	public PrompteCloseSureAdapter(Context context, List<Prompt> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		CheckBox check = (CheckBox) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.prompt_close_sure_item, parent, false));
		final Prompt prompt = list.get(position);
		// The listener goes after the state, so a recycled row does not write its old tick.
		check.setOnCheckedChangeListener(null);
		check.setText(prompt.getPromptContent());
		check.setChecked("1".equals(prompt.getCloseFlg()));
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				String flg = isChecked ? "1" : "0";
				prompt.setCloseFlg(flg);
				((TuiqinActivity) context).closeSureList.set(position, flg);
			}
		});
		return check;
	}
}
