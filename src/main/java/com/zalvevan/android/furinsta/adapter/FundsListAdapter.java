/*
 * Renders expense entries whose type code selects the look and target of a row. Code "1", "2" or
 * "3" picks the icon, label, text style and detail activity. Status "0", "1" and "2" map to string
 * resources, and any other status is shown as is. Tapping a row hands the whole item and its
 * position to the matching detail activity. An unknown type shows no icon or label change and does
 * nothing on tap.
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

import com.zalvevan.android.furinsta.bean.FundsList;
import com.zalvevan.android.furinsta.expense.CommutationDetailActivity;
import com.zalvevan.android.furinsta.expense.NormalDetailActivity;
import com.zalvevan.android.furinsta.expense.TrafficDetailActivity;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.ikintai.R;

import java.util.List;

public class FundsListAdapter extends BaseAdapter {

	/**
	 * The caller's list is read both when binding and again when a row is clicked.
	 */
	List<FundsList> list = null;
	private Context context;
	MySQLiteOpenHelper mysqlHelper;

	public FundsListAdapter() {
		super();
	}

	public FundsListAdapter(Context context, List<FundsList> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position rather than the FundsList item.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		FLiewHolder holder = new FLiewHolder();
		// A fresh row is inflated every time; the recycled view is not reused.
		v = layoutInflater.inflate(R.layout.funds_list_item, null);

		holder.flTypeImage = (ImageView) v.findViewById(R.id.iv_funds_list_item_fundstype_icon);
		holder.flType = (TextView) v.findViewById(R.id.tv_funds_list_item_type);
		holder.flDate = (TextView) v.findViewById(R.id.tv_funds_list_item_date);
		holder.flCost = (TextView) v.findViewById(R.id.tv_funds_list_item_cost);
		holder.flStatus = (TextView) v.findViewById(R.id.tv_funds_list_item_status);

		
		
		// Comparing with the literal first makes a null type match none of the branches, leaving
		// the layout's default icon, label and text style.
		if ("3".equals(list.get(position).getFundslistType())) {
			holder.flTypeImage.setImageResource(R.drawable.normalexponse1);
			holder.flType.setText(context.getResources().getString(R.string.yibanjinfeistring));
			// The same style goes to all four text views, so a row's whole text takes the colour
			// and size of its type.
			holder.flType.setTextAppearance(context,R.style.funds_list_normal);
			holder.flDate.setTextAppearance(context,R.style.funds_list_normal);
			holder.flCost.setTextAppearance(context,R.style.funds_list_normal);
			holder.flStatus.setTextAppearance(context,R.style.funds_list_normal);
			
		} else if ("1".equals(list.get(position).getFundslistType())) {
			holder.flTypeImage.setImageResource(R.drawable.traffic5);
			holder.flType.setText(context.getResources().getString(R.string.jiaotongfeistring));
			holder.flType.setTextAppearance(context,R.style.funds_list_traffic);
			holder.flDate.setTextAppearance(context,R.style.funds_list_traffic);
			holder.flCost.setTextAppearance(context,R.style.funds_list_traffic);
			holder.flStatus.setTextAppearance(context,R.style.funds_list_traffic);
			
		} else if ("2".equals(list.get(position).getFundslistType())) {
			holder.flTypeImage.setImageResource(R.drawable.dingqiquan2);			
			holder.flType.setText(context.getResources().getString(R.string.dingqijuanstring));
			holder.flType.setTextAppearance(context,R.style.funds_list_commutation);
			holder.flDate.setTextAppearance(context,R.style.funds_list_commutation);
			holder.flCost.setTextAppearance(context,R.style.funds_list_commutation);
			holder.flStatus.setTextAppearance(context,R.style.funds_list_commutation);
		}
		// Null date or cost values display as blank.
		holder.flDate.setText(StringUtil.changeNullToBlank(list.get(position).getFundslistDate()));
		holder.flCost.setText(StringUtil.changeNullToBlank(list.get(position).getFundslistCost()));

		// A null status becomes blank, matches no code and falls through to the last branch, which
		// shows blank text.
		if ("0".equals(StringUtil.changeNullToBlank(list.get(position).getFundslistStatus()))) {
			holder.flStatus.setText(context.getResources().getString(R.string.msg0039));
		}else if ("1".equals(StringUtil.changeNullToBlank(list.get(position).getFundslistStatus()))) {
			holder.flStatus.setText(context.getResources().getString(R.string.msg0196));
		}else if ("2".equals(StringUtil.changeNullToBlank(list.get(position).getFundslistStatus()))) {
			holder.flStatus.setText(context.getResources().getString(R.string.msg0038));
		}else{
			// An unrecognised code, for example "5", is displayed literally as "5".
			holder.flStatus.setText(StringUtil.changeNullToBlank(list.get(position).getFundslistStatus()));
		}
		final int index = position;
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The whole item is passed; putSerializable only compiles because FundsList is
				// Serializable.
				bundle.putSerializable("fundslist", list.get(index));
				if ("3".equals(list.get(index).getFundslistType())) {
					//一般经费
					intent.setClass(context, NormalDetailActivity.class);
				} else if ("1".equals(list.get(index).getFundslistType())) {
					//交通费
					String fundslistDenpyouNo = list.get(index).getFundslistDenpyouNo();

					intent.setClass(context, TrafficDetailActivity.class);
				} else if ("2".equals(list.get(index).getFundslistType())) {
					//定期券
					intent.setClass(context, CommutationDetailActivity.class);
				} else {
					// For an unknown type the click returns before startActivity, so nothing
					// opens.
					return;
				}
				intent.putExtras(bundle);
				// The position is sent as a String extra, so receivers must read it as text and
				// parse it.
				intent.putExtra("position", String.valueOf(index));
				context.startActivity(intent);
			}
		});
		v.setTag(holder);

		return v;
	}
	


	final protected class FLiewHolder {

		public ImageView flTypeImage;
		public TextView flType;
		public TextView flDate;
		public TextView flCost;
		public TextView flStatus;

	}

}
