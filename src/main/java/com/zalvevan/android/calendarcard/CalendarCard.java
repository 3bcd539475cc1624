/*
 * Builds a month grid of checkable day cells from a fixed inflated layout and fills it on demand
 * with dates and per-day attendance records. The constructors inflate the grid and attach one
 * click listener per cell, but no cell gets a date until updateCells (or notifyChanges) runs.
 * updateCells walks the cells in order: leading days of the previous month, each day of the shown
 * month with its matching records, then trailing days of the next month, and hides the cells left
 * over. The record list, code-to-label map, present date and time flag are plain fields set by the
 * caller and read only during that pass.
 */
package com.zalvevan.android.calendarcard;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvevan.android.furinsta.IkintaiCalendar.ScreenUtils;
import com.zalvevan.android.furinsta.bean.CalendarQindai;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.ikintai.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class CalendarCard extends RelativeLayout {

	private int itemLayout = R.layout.calendar_card_item_simple;
	private LinearLayout cardGrid;
	/**
	 * Cells in row-major order as found in the grid layout; updateCells indexes this list with a
	 * running counter that starts at the top-left cell.
	 */
	private ArrayList<CheckableLayout> cells = new ArrayList<CheckableLayout>();
	/**
	 * Any date inside the month to show; only its year and month pick the grid, but its time of
	 * day carries into each cell's date and so into the presentDate comparison.
	 */
	private Calendar dateDisplay;

	/**
	 * Replaced by setOtherMonthValues and setCardItemValue during every update, so it always holds
	 * the renderer for the cell currently being drawn.
	 */
	private OnItemRender mOnItemRender;
	private OnCellItemClick mOnCellItemClick;
	private OnItemRender mOnItemRenderDefault;

	private List<CalendarQindai> list;
	private Map<String,String> qufenMap;

	/**
	 * Must be set before updateCells. Each day of the month is compared with it by exact time in
	 * milliseconds, so it marks a cell checked only if it has the same time of day as dateDisplay.
	 */
	private Calendar presentDate;
	/**
	 * When "1", a record's rounded start and end times are shown instead of the raw ones.
	 */
	private String timeflg;

	public CalendarCard(Context context) {
		super(context);
		init(context);
	}

	public CalendarCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CalendarCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context ctx) {

		// In a layout editor nothing is inflated and cells stays empty, which the size check in
		// onLayout guards against.
		if (this.isInEditMode()) return;

		// Inflate layout
		View layout = LayoutInflater.from(ctx).inflate(
				R.layout.calendar_card_view, null, false);

		// Defaults the shown month to the current one; setDateDisplay may replace it later.
		if (dateDisplay == null) {
			dateDisplay = Calendar.getInstance();
		}

		cardGrid = (LinearLayout) layout.findViewById(R.id.cardGrid);
		LinearLayout row = null;
		CheckableLayout cell = null;
		LayoutInflater la = LayoutInflater.from(ctx);
		for (int y = 0; y < cardGrid.getChildCount(); y++) {
			row = (LinearLayout) cardGrid.getChildAt(y);
			for (int x = 0; x < row.getChildCount(); x++) {
				cell = (CheckableLayout) row.getChildAt(x);
				cell.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Unchecks every cell, hidden ones included, so at most one cell stays
						// checked after a click. Out-of-month cells are disabled by updateCells,
						// so touches on them don't reach this listener.
						for (CheckableLayout c : cells) {
							c.setChecked(false);
						}
						((CheckableLayout) v).setChecked(true);

						// Before the first update the tag is whatever the layout gave the cell,
						// not a CardGridItem from updateCells.
						if (getOnCellItemClick() != null) {
							getOnCellItemClick().onCellClick(v,
									(CardGridItem) v.getTag());
						}
					}
				});
				cell.getTag();
				// Inflated with the cell as parent only for its layout params, then appended.
				// Renderers read child 0 as the day TextView and treat child 1 as the attendance
				// content that updateCells swaps in.
				View cellContent = la.inflate(itemLayout, cell, false);
				cell.addView(cellContent);
				cells.add(cell);
			}
		}

		// The grid was inflated with no root, so it is attached here.
		this.addView(layout);

		// Used only when mOnItemRender is still null at render time; it shows the bare day number.
		mOnItemRenderDefault = new OnItemRender() {

			@Override
			public void onRender(CheckableLayout v, CardGridItem item) {
				((TextView) v.getChildAt(0)).setText(item.getDayOfMonth().toString());
			}
		};



	}

	/** Number of cells before the first day of the month, for a week that starts on Sunday.
	 */
	private int getDaySpacing(int dayOfWeek) {
		return 7 == dayOfWeek ? 6 : dayOfWeek - 1;
	}
	private int getDaySpacingEnd(int dayOfWeek) {
		return 7-dayOfWeek;
	}
	public void updateCells() {

		Calendar cal = null;
		if (dateDisplay != null) {
			cal = (Calendar) dateDisplay.clone();
		} else {
			cal = Calendar.getInstance();
		}
		cal.set(Calendar.DAY_OF_MONTH, 1);

		// Adds the unused spaces between the begin of the week and the 1st month day
		CheckableLayout cell = null;

		Integer counter = 0;
		// A month starting on Wednesday (DAY_OF_WEEK 4) gives 3 leading cells; one starting on
		// Sunday gives 0.
		int daySpacing = getDaySpacing(cal.get(Calendar.DAY_OF_WEEK));
		if (daySpacing > 0) {
			Calendar prevMonth = (Calendar) cal.clone();
			prevMonth.add(Calendar.MONTH, -1);
			// Starts daySpacing days before the previous month ends. With 3 leading cells after a
			// 31-day month this is the 29th, so the cells show 29, 30 and 31.
			prevMonth.set(Calendar.DAY_OF_MONTH, prevMonth.getActualMaximum(Calendar.DAY_OF_MONTH)
					- daySpacing+1);
			for (int i = 0; i < daySpacing; i++) {
				cell = cells.get(counter);
				// Also swaps mOnItemRender for the dash renderer, so the ir picked below is that
				// one and not the default.
				cell = (CheckableLayout)setOtherMonthValues(cell);
				cell.setTag(new CardGridItem(prevMonth.get(Calendar.DAY_OF_MONTH)).setEnabled(false).setDate(prevMonth));
				cell.setEnabled(false);

				OnItemRender ir = mOnItemRender;
				if (ir == null) {
					ir = mOnItemRenderDefault;
				}

				ir.onRender(cell, (CardGridItem) cell.getTag());

				counter++;
				prevMonth.add(Calendar.DAY_OF_MONTH, 1);
			}
		}


		int mindx = cal.get(Calendar.DAY_OF_MONTH);
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		int mxdx = cal.get(Calendar.DAY_OF_MONTH) + 1;

		// Draw the days
		for (int i = mindx; i < mxdx; i++) {
			// Sets day i-1 and adds one day on a copy. For i = 1, day 0 rolls back to the previous
			// month's last day under the default lenient calendar, and the added day lands on the
			// 1st.
			cal.set(Calendar.DAY_OF_MONTH, (i - 1));

			Calendar date = (Calendar) cal.clone();
			date.add(Calendar.DATE, 1);
			cell = cells.get(counter);
			cell.setChecked(false);
			if(presentDate.compareTo(date)==0){
				cell.setChecked(true);
			}
			// Removes the old child 1, inflates fresh attendance content, and replaces
			// mOnItemRender with the day-number renderer used just below.
			View ll = setCardItemValue(cell,date,list);
			cell.addView(ll);
			cell.setTag(new CardGridItem(i).setEnabled(true).setDate(date));
			cell.setEnabled(true);
			cell.setVisibility(View.VISIBLE);
			OnItemRender ir = mOnItemRender;
			if (ir == null) {
				ir = mOnItemRenderDefault;
			}
			ir.onRender(cell, (CardGridItem) cell.getTag());

			counter++;
		}

		// The month end is recomputed from dateDisplay because cal was last set to the day before
		// the month's last day.
		if (dateDisplay != null) {
			cal = (Calendar) dateDisplay.clone();
		} else {
			cal = Calendar.getInstance();
		}

			cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
			// Saturday (7) gives no trailing cells and Sunday (1) gives six. A month ending on
			// Thursday (5) gets two cells, dated the 1st and 2nd of the next month.
			daySpacing = getDaySpacingEnd(cal.get(Calendar.DAY_OF_WEEK));
			if (daySpacing > 0) {
				for (int i = 0; i < daySpacing; i++) {
					cell = cells.get(counter);
					cell = (CheckableLayout)setOtherMonthValues(cell);
					// Trailing cells are numbered 1..n, each carrying its own next-month date.
					Calendar nextMonth = (Calendar) cal.clone();
					nextMonth.add(Calendar.DAY_OF_MONTH, i+1);
					cell.setTag(new CardGridItem(i+1).setEnabled(false).setDate(nextMonth));
					cell.setEnabled(false);
					cell.setVisibility(View.VISIBLE);
					OnItemRender ir = mOnItemRender;
					if (ir == null) {
						ir = mOnItemRenderDefault;
					}
					ir.onRender(cell, (CardGridItem) cell.getTag());
					counter++;
				}
			}
		//将不用的隐藏（6周情况）
		if(counter<cells.size()){
			// Leading, month and trailing cells always add up to whole weeks. A 30-day month
			// starting on Wednesday uses 3 + 30 + 2 = 35 cells, and every cell from the counter
			// onward is hidden.
			for(int i=counter;i<cells.size();i++){
				cells.get(i).setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Give every cell a fixed height
		if (changed && cells.size() > 0) {
			int cellHeight = (r - l) / 7;
			for (CheckableLayout cell : cells) {
				// The height is fixed at 65 dp converted to pixels, whatever the width. It is
				// written into the existing layout params and is read on a later measure pass.
				cell.getLayoutParams().height = ScreenUtils.dp2px(getContext(), 65.0f);
			}
		}
	}

    //跨月的显示
	private View setOtherMonthValues(CheckableLayout cell){
		try{
			// Child 1 is the attendance content added for an in-month day, and the cast needs its
			// root to be a RelativeLayout. Removing it leaves only the day text view.
			if(cell.getChildCount()>1){
				cell.removeView((RelativeLayout)cell.getChildAt(1));
			}
			// Replaces the shared renderer field, so updateCells draws this cell with a dash and
			// weekend colours. Weekday text keeps whatever colour it had before.
			mOnItemRender = new OnItemRender() {

				@Override
				public void onRender(CheckableLayout v, CardGridItem item) {
					((TextView) v.getChildAt(0)).setText("-");

					//设置周六周日颜色
					if(item.getDate().get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY){
						((TextView) v.getChildAt(0)).setTextColor(getResources().getColor(R.color.red));
					}else if(item.getDate().get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY){
						((TextView) v.getChildAt(0)).setTextColor(getResources().getColor(R.color.mediumblue));
					}

				}
			};
		}catch(Exception e){
			// Failures are printed and the cell is still returned.
			e.printStackTrace();
		}
		return cell;
	}


	private View setCardItemValue(CheckableLayout cell, Calendar cal, List<CalendarQindai> cqlist) {
			View cellview = null;
		try{
			cellview = LayoutInflater.from(cell.getContext()).inflate(R.layout.calendar_card_item_content, null, false);
			TextView tvcdzt = (TextView)cellview.findViewById(R.id.tv_card_item_qindai_flg);
			TextView tvqufen = (TextView)cellview.findViewById(R.id.tv_card_item_qindai);
			TextView tvStartTime = (TextView)cellview.findViewById(R.id.tv_card_item_chuqintime);
			TextView tvEndTime = (TextView)cellview.findViewById(R.id.tv_card_item_tuiqintime);
			// Drops the previous attendance view so each update leaves at most one content child.
			cell.removeView((RelativeLayout)cell.getChildAt(1));
			if(cqlist!=null && cqlist.size()>0){
				for(int i=0;i<cqlist.size();i++){
					String time = StringUtil.changeNullToBlank(cqlist.get(i).getCqdate());
					// Each record whose date string equals this day's string is applied in turn,
					// so a later match overwrites the texts set by an earlier one.
					if(StringUtil.calendarToString(cal).equals(time)){
						setItemChidZaotStyle(tvcdzt,cqlist.get(i));

						// qufenMap must be non-null once a record matches. Any failure is caught
						// below and leaves this view partly filled, with mOnItemRender unchanged.
						tvqufen.setText(StringUtil.changeNullToBlank(qufenMap.get(cqlist.get(i).getCqqufen())));

						setItemQindaitStyle(tvqufen,cqlist.get(i));

						String tmpstart;
						if("1".equals(timeflg)){
							tmpstart = StringUtil.changeNullToBlank(cqlist.get(i).getCqroundStarttime());
						}else{
							tmpstart = StringUtil.changeNullToBlank(cqlist.get(i).getCqstartTime());
						}
						// Keeps the first five characters, e.g. "09:00:00" becomes "09:00".
						if(!StringUtil.isNullOrBlank(tmpstart) && tmpstart.length()>5){
							tmpstart = tmpstart.substring(0,5);
						}
						tvStartTime.setText(tmpstart);
						
						String tmpend;
						if("1".equals(timeflg)){
							tmpend = StringUtil.changeNullToBlank(cqlist.get(i).getCqroundEndtim());
						}else{
							tmpend = StringUtil.changeNullToBlank(cqlist.get(i).getCqendTime());
						}
						if(!StringUtil.isNullOrBlank(tmpend) && tmpend.length()>5){
							tmpend = tmpend.substring(0,5);
						}
						tvEndTime.setText(tmpend);
					}
				}
			}else{
				//没有数据
				tvqufen.setText("");
				tvStartTime.setText("");
				tvEndTime.setText("");
			}

			// These colours apply whether or not any record matched.
			tvStartTime.setTextColor(getResources().getColor(R.color.dodgerblue));
			tvEndTime.setTextColor(getResources().getColor(R.color.green));

			mOnItemRender = new OnItemRender() {

				@Override
				public void onRender(CheckableLayout v, CardGridItem item) {
					((TextView) v.getChildAt(0)).setText(item.getDayOfMonth().toString());

					//设置周六周日颜色
					if(item.getDate().get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY){
						((TextView) v.getChildAt(0)).setTextColor(getResources().getColor(R.color.red));
					}else if(item.getDate().get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY){
						((TextView) v.getChildAt(0)).setTextColor(getResources().getColor(R.color.mediumblue));
					}
				}
			};
		}catch(Exception e){
			// The inflated view is still returned even if it is only partly filled, and
			// updateCells adds it to the cell.
			e.printStackTrace();
		}
		return cellview;
	}

	//出勤时的标志设置
	private void setItemChidZaotStyle(TextView tv,CalendarQindai cq)throws Exception{
		try{
			if(!StringUtil.isNullOrBlank(cq.getCqlatenessReason()) || !StringUtil.isNullOrBlank(cq.getCqleaveEarlyReason())){
				tv.setBackgroundResource(R.drawable.calendar_qindai_radius_background);
				// The background resource must inflate to a GradientDrawable for this cast to
				// succeed.
				GradientDrawable grDrawable = (GradientDrawable)tv.getBackground();
				if(!StringUtil.isNullOrBlank(cq.getCqlatenessReason())){
					 grDrawable.setColor(getResources().getColor(R.color.darkorange));
					tv.setTextColor(getResources().getColor(R.color.white));
					tv.setText(getResources().getString(R.string.lateness));
					tv.setTextSize(10.0f);
				}
				if(!StringUtil.isNullOrBlank(cq.getCqleaveEarlyReason())){
					 grDrawable.setColor(getResources().getColor(R.color.darkorange));
					tv.setTextColor(getResources().getColor(R.color.white));
					tv.setText(getResources().getString(R.string.leaveearly));
					tv.setTextSize(10.0f);
				}
				// Checked last so that, when both reasons are present, the combined label at a
				// smaller size overwrites the single labels set above.
				if(!StringUtil.isNullOrBlank(cq.getCqlatenessReason()) && !StringUtil.isNullOrBlank(cq.getCqleaveEarlyReason())){
					grDrawable.setColor(getResources().getColor(R.color.darkorange));
					tv.setTextColor(getResources().getColor(R.color.white));
					tv.setText(getResources().getString(R.string.lateness)+""+getResources().getString(R.string.leaveearly));
					tv.setTextSize(7.0f);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
			// Rethrown after printing; the catch in setCardItemValue then stops filling that cell.
			throw ex;
		}finally{

		}

	}

	//填充各个区分样式
	private void setItemQindaitStyle(TextView tv,CalendarQindai cq)throws Exception{
		try{
			String qufen = cq.getCqqufen();
			// A blank code leaves the view's background and text colour untouched.
			if(!StringUtil.isNullOrBlank(qufen)){
				GradientDrawable grDrawable = new GradientDrawable();
				// Only "1" keeps 10 sp text; every other non-blank code uses 7 sp. Unlisted codes
				// fall back to the same colour as "1". Corner radii are in pixels.
				if("1".equals(qufen)){
					 grDrawable.setColor(getResources().getColor(R.color.darkslateblue));
					grDrawable.setCornerRadius(7.5f);
					tv.setTextSize(10.0f);
				}else if("13".equals(qufen)){
					grDrawable.setColor(getResources().getColor(R.color.lightskyblue));
					grDrawable.setCornerRadius(7.5f);
					tv.setTextSize(7.0f);
				}else if("14".equals(qufen)){
					grDrawable.setColor(getResources().getColor(R.color.lightskyblue));
					grDrawable.setCornerRadius(7.5f);
					tv.setTextSize(7.0f);
				}else if("20".equals(qufen) || "21".equals(qufen)){
					grDrawable.setColor(getResources().getColor(R.color.red));
					grDrawable.setCornerRadius(2.5f);
					tv.setTextSize(7.0f);
				}else if("2".equals(qufen)){
					grDrawable.setColor(getResources().getColor(R.color.royalblue));
					grDrawable.setCornerRadius(7.5f);
					tv.setTextSize(7.0f);
				}else{
					if(!StringUtil.isNullOrBlank(cq.getCqqufen())){
						grDrawable.setColor(getResources().getColor(R.color.darkslateblue));
						grDrawable.setCornerRadius(7.5f);
						tv.setTextSize(7.0f);
					}
				}
				tv.setBackgroundDrawable(grDrawable);
				tv.setTextColor(getResources().getColor(R.color.white));
			}

		}catch(Exception ex){
			ex.printStackTrace();
			throw ex;
		}finally{

		}

	}



	public int getItemLayout() {
		return itemLayout;
	}

	/**
	 * itemLayout is read only in init during construction, so changing it later doesn't affect
	 * cells already built.
	 */
	public void setItemLayout(int itemLayout) {
		this.itemLayout = itemLayout;
	}

	public OnItemRender getOnItemRender() {
		return mOnItemRender;
	}

	/**
	 * The next updateCells overwrites this field before rendering any cell, so a renderer set here
	 * doesn't survive an update.
	 */
	public void setOnItemRender(OnItemRender mOnItemRender) {
		this.mOnItemRender = mOnItemRender;
	}

	public Calendar getDateDisplay() {
		return dateDisplay;
	}

	/**
	 * Takes effect on the next updateCells. Each pass works on clones, so the grid never changes
	 * the caller's Calendar.
	 */
	public void setDateDisplay(Calendar dateDisplay) {
		this.dateDisplay = dateDisplay;
	}

	public OnCellItemClick getOnCellItemClick() {
		return mOnCellItemClick;
	}

	public void setOnCellItemClick(OnCellItemClick mOnCellItemClick) {
		this.mOnCellItemClick = mOnCellItemClick;
	}

	public List<CalendarQindai> getList() {
		return list;
	}

	/**
	 * The list is kept by reference and read at each update; changes show only after
	 * notifyChanges.
	 */
	public void setList(List<CalendarQindai> list) {
		this.list = list;
	}

	public Map<String, String> getQufenMap() {
		return qufenMap;
	}

	public void setQufenMap(Map<String, String> qufenMap) {
		this.qufenMap = qufenMap;
	}

	public Calendar getPresentDate() {
		return presentDate;
	}

	public void setPresentDate(Calendar presentDate) {
		this.presentDate = presentDate;
	}


	/**
	 * Read only during updateCells, like the other data setters.
	 */
	public void setTimeflg(String timeflg) {
		this.timeflg = timeflg;
	}

	/**
	 * Construction doesn't fill the grid, so this or updateCells must run after all data setters
	 * have been called.
	 */
	public void notifyChanges() {
		updateCells();
	}

}
