/*
 * Renders a tutorial menu as list rows and sends each row's button press to the screen that shows
 * that tutorial step. Each row gets an icon, a title, an introduction text and an operate button.
 * The icon depends on picID, the row position and, for picID 1, cortFlg. The button turns green
 * when that row's completelist entry is 1. A click calls showTutorialmenu on an activity chosen by
 * picID, passing the row position, so the activity type must match picID.
 */
package com.zalvevan.android.furinsta.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvevan.android.furinsta.mainactivity.ChatMessageActivity;
import com.zalvevan.android.furinsta.mainactivity.ChuqinActivity;
import com.zalvevan.android.furinsta.mainactivity.FundsListActivity;
import com.zalvevan.android.furinsta.mainactivity.RibaoSearchResultActivity;
import com.zalvevan.android.furinsta.mainactivity.TuiqinActivity;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.ikintai.R;

import java.util.List;

public class TutorialMenuAdapter extends BaseAdapter{
	Context context;
	/**
	 * Chooses both the icon set and the click target; only 1, 3, 4 and 6 are handled, and any
	 * other value leaves the layout's default image and a button that does nothing.
	 */
	int picID=0;
	/**
	 * Read only when picID is 1: 0 gives three icons and routes clicks to a new ChuqinActivity,
	 * while any other value gives two icons and casts context to TuiqinActivity.
	 */
	int cortFlg=0;
	private MySQLiteOpenHelper mySQLiteOpenHelper;
	/**
	 * Parallel lists indexed by row position; titlelist's size sets the row count, so
	 * introducelist and completelist need at least as many entries or getView throws
	 * IndexOutOfBoundsException.
	 */
	List<String> titlelist,introducelist,imagelist;
	/**
	 * Each element is cast to Integer in getView, so a non-Integer entry throws
	 * ClassCastException; only the value 1 gives the green button.
	 */
	List<Object> completelist;
    /**
     * Leaves context and all lists null, so getCount and getView would throw NullPointerException
     * on an adapter built this way.
     */
    public TutorialMenuAdapter(){
    	super();
    }
	/**
	 * Keeps the given list references as they are, so later changes to those lists show up the
	 * next time rows are drawn.
	 */
	public TutorialMenuAdapter(Context context,List<String>titlelist,List<String>introducelist,List<String>imagelist,int picID,List<Object> completelist,int cortFlg){
		this.context=context;
		this.titlelist=titlelist;
		this.introducelist=introducelist;
		this.imagelist=imagelist;
		this.picID=picID;
		this.completelist=completelist;
		this.cortFlg=cortFlg;
	}
	public int getCount() {
		return this.titlelist.size();
	}

	/**
	 * Returns the boxed position itself rather than a list element, so callers get the index back
	 * as an Integer.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new row on every call and ignores convertView, so nothing is recycled and the
	 * ViewHolder only groups this row's views locally.
	 */
	public View getView(final int position, View convertView, ViewGroup parent){
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ViewHolder viewHolder=new ViewHolder();
		View view=inflater.inflate(R.layout.tutorialmenuadapterlayout, null);
		viewHolder.imageView=(ImageView)view.findViewById(R.id.menuimageView1);
		viewHolder.titleTxt=(TextView)view.findViewById(R.id.titletextView1);
		viewHolder.introduceTxt=(TextView)view.findViewById(R.id.intrducetextView2);
		viewHolder.operBtn=(Button)view.findViewById(R.id.operatebtn);
		if(picID==1){
			if(cortFlg==0){//出勤
				// Positions past the last handled index keep whatever image the layout defines,
				// e.g. position 3 here when cortFlg is 0.
				if(position==0)
					viewHolder.imageView.setImageResource(R.drawable.yonghutouxiang);
				else if(position==1)
					viewHolder.imageView.setImageResource(R.drawable.calendar3);
				else if(position==2)
					viewHolder.imageView.setImageResource(R.drawable.holiday4);
			}else{//退勤
				if(position==0)
					viewHolder.imageView.setImageResource(R.drawable.yonghutouxiang);
				else if(position==1)
					viewHolder.imageView.setImageResource(R.drawable.calendar3);
			}
		}else if(picID==3){//日报详细列表
			if(position==0){
				viewHolder.imageView.setImageResource(R.drawable.ic_add);
			}else if(position==1){
				viewHolder.imageView.setImageResource(R.drawable.ribaocopy);
			}
		}else if(picID==4){//费用列表的教程
			 if(position==0){
				 viewHolder.imageView.setImageResource(R.drawable.normalexponse1);
			 }else if(position==1){
				 viewHolder.imageView.setImageResource(R.drawable.traffic3);
			 }else if(position==2){
				 viewHolder.imageView.setImageResource(R.drawable.dingqiquan2);
			 }else if(position==3){
				 viewHolder.imageView.setImageResource(R.drawable.funds_search);
			 }
		}else if(picID==6){
			 if(position==0){
				 viewHolder.imageView.setImageResource(R.drawable.icon_chattype_add);
			 }
		}
		
		viewHolder.titleTxt.setText(titlelist.get(position));
		viewHolder.introduceTxt.setText(introducelist.get(position));
		// A value of 1 selects the green background; 0 or any other number selects the plain
		// rounded one.
		if(((Integer)completelist.get(position)).intValue()==1)
			viewHolder.operBtn.setBackground(context.getResources().getDrawable(R.drawable.buttogroundgreen));
		else
			viewHolder.operBtn.setBackground(context.getResources().getDrawable(R.drawable.buttonround));
		// The listener captures the final position, so each button reports its own row index when
		// pressed.
		viewHolder.operBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(picID==1){
					if(cortFlg==0){
						// Unlike the other branches, this one makes a new activity object instead
						// of casting context, and passes context along for it to use.
						ChuqinActivity chuqinActivity=new ChuqinActivity();
						chuqinActivity.showTutorialmenu(context,position);
					}else{//退勤
						((TuiqinActivity)context).showTutorialmenu(context,position);
					}
				}else if(picID==3){
					((RibaoSearchResultActivity)context).showTutorialmenu(context,position);
				}else if(picID==4){
					((FundsListActivity)context).showTutorialmenu(context,position);
				}else if(picID==6){
					((ChatMessageActivity)context).showTutorialmenu(context,position);
				}
			}
		});
		return view;
	}
	/**
	 * Holds the four views of one row, filled from the inflated layout at the start of getView.
	 */
	protected class ViewHolder{
		public ImageView imageView;
		public TextView titleTxt;
		public TextView introduceTxt;
		public Button operBtn;
	}
}
