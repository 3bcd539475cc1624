package com.zalvevan.android.furinsta.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalvevan.android.furinsta.bean.Prompt;

import java.util.List;

// SKELETON: compile-only placeholder, to be written for real.
public class PrompteCloseSureAdapter extends BaseAdapter {
	public PrompteCloseSureAdapter(Context context, List<Prompt> list) { }
	public int getCount() { return 0; }
	public Object getItem(int position) { return null; }
	public long getItemId(int position) { return position; }
	public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
