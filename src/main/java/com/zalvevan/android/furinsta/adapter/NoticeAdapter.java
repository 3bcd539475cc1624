/*
 * Shows notices as list rows with title, date and summary text. An attachment icon appears when
 * any of the three file fields is non-blank. Tapping a row opens NoticeItemContentActivity with
 * that Notice passed as a Serializable extra under the key "notice".
 */
package com.zalvevan.android.furinsta.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvevan.android.furinsta.bean.Notice;
import com.zalvevan.android.furinsta.install.NoticeItemContentActivity;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.ikintai.R;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {

	private Context context;
	List<Notice> list = null;
	String serviceErrMsg;
	MySQLiteOpenHelper mysqlHelper;

	public NoticeAdapter() {
		super();
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list appear once the adapter is
	 * refreshed.
	 */
	public NoticeAdapter(Context context, List<Notice> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Notice; callers index list to get the record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final NoViewHolder viewHolder = new NoViewHolder();
		View view = inflater.inflate(R.layout.noticte_listview_item, null);
		viewHolder.noTitle = (TextView) view
				.findViewById(R.id.tv_notice_list_item_title);
		viewHolder.noDate = (TextView) view
				.findViewById(R.id.tv_notice_list_item_date);
		viewHolder.noSummary = (TextView) view
				.findViewById(R.id.tv_notice_item_summary);
		viewHolder.noImage = (ImageView) view
				.findViewById(R.id.iv_notice_item_image);
		viewHolder.noTitle.setText(StringUtil.changeNullToBlank(list.get(position).getNoticeTitle()));
		viewHolder.noDate.setText(StringUtil.changeNullToBlank(list.get(position).getNoticeDate()));
		viewHolder.noSummary.setText(StringUtil.changeNullToBlank(list.get(position).getNoticeContent()));
		// The icon is hidden only when all three file fields are null or blank; one filled field
		// is enough to show it.
		if (StringUtil.isNullOrBlank(list.get(position).getNoticeFile1())
				&& StringUtil.isNullOrBlank(list.get(position).getNoticeFile2())
				&& StringUtil.isNullOrBlank(list.get(position).getNoticeFile3())) {
			viewHolder.noImage.setVisibility(View.GONE);
		} else {
			viewHolder.noImage.setVisibility(View.VISIBLE);
		}
		// The listener captures this row's position and reads the list when tapped, so that
		// position must still be valid then.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("notice", list.get(position));
				intent.putExtras(bundle);
				intent.setClass(context, NoticeItemContentActivity.class);
				context.startActivity(intent);
			}
		});
		view.setTag(viewHolder);
		return view;
	}

	/**
	 * Holds the row's views; getView stores it as the view's tag.
	 */
	protected final class NoViewHolder {
		public TextView noTitle;
		public TextView noDate;
		public TextView noSummary;
		public ImageView noImage;
	}

}
