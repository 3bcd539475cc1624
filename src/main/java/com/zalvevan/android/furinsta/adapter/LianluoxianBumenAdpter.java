/*
 * Lists departments, and each row shows a department name above an inner ListView of that
 * department's users. Those users are fetched from the local database by department ID and
 * displayed through LianluoxianAdpter with the same flag. Because the inner list sits inside an
 * outer list, setlistvieItenHeight measures every inner row and fixes the inner list's height so
 * that all users show at once. sttouchLis supplies a listener that stops parents from intercepting
 * touches until ACTION_UP.
 */
package com.zalvevan.android.furinsta.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvevan.android.furinsta.bean.Bumen;
import com.zalvevan.android.furinsta.bean.User;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.ikintai.R;

import java.util.List;

public class LianluoxianBumenAdpter extends BaseAdapter {
	
	private MySQLiteOpenHelper mySQLiteOpenHelper;
	public LianluoxianBumenAdpter(){};
	public LianluoxianBumenAdpter(Context context, List<Bumen> bumenlist,
			String oneORmanyFlg) {
		super();
		this.context = context;
		this.bumenlist = bumenlist;
		this.oneORmanyFlg = oneORmanyFlg;
	}

	
	String oneORmanyFlg = "";
	Context context;
	List<Bumen> bumenlist;
	List<User> userlist;
	/**
	 * userlist and adpter are replaced on every getView, and setlistvieItenHeight reads adpter, so
	 * it must run right after the assignment for the same row.
	 */
	LianluoxianAdpter adpter;
	
	@Override
	public int getCount() {
		return bumenlist.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Viewhold fLiewHolder = new Viewhold();
		convertView = inflater.inflate(R.layout.lianluoxianbumen, null);
		
		   
	   	    fLiewHolder.bumennametxt=(TextView) convertView.findViewById(R.id.bumenname_txt);
	   	    fLiewHolder.bumenuserlistview = (ListView) convertView.findViewById(R.id.bumensheyuan_listview);
	   	    fLiewHolder.bumennametxt.setText(bumenlist.get(position).getBumenName());
	   	    mySQLiteOpenHelper=MySQLiteOpenHelper.getMySQLiteOpenHelper(context);
	        userlist=mySQLiteOpenHelper.getUserbumenid(bumenlist.get(position).getBumenID());
	        adpter=new LianluoxianAdpter(convertView.getContext(),userlist,oneORmanyFlg);
	        
	        fLiewHolder.bumenuserlistview.setAdapter(adpter);
	        setlistvieItenHeight(fLiewHolder.bumenuserlistview,convertView,userlist,fLiewHolder);
		return convertView;
	}
	
	protected final class Viewhold {
		
		public ListView bumenuserlistview;
		public TextView bumennametxt;
		
	}
	
public void setlistvieItenHeight(ListView listView, View convertView,List<User> userlist1,Viewhold fLiewHolder){
		
		
		int totalHeight = 0;
		// For example, three rows of 60 pixels with a 2-pixel divider give 180 + 2 × 2 = 184.
		int len=adpter.getCount();
		
		for(int i=0;i<len ;i++){
			
			// Stops early if the passed list is shorter than the adapter's count.
			if(i>=userlist1.size()){break;}
			View listItemView=adpter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			listItemView.measure(0, 0);
			totalHeight += listItemView.getMeasuredHeight();
			
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight  
                    + (listView.getDividerHeight() * Math.max(adpter.getCount() - 1, 0));  
        listView.setLayoutParams(params); 
        
		// The holder is stored as the row's tag, although getView here never reads it back.
		convertView.setTag(fLiewHolder);
	}
	
	public View.OnTouchListener sttouchLis(final ListView listView) {
		
		return new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
		
				
				if (event.getAction() == MotionEvent.ACTION_UP) {
					
				listView.requestDisallowInterceptTouchEvent(false);
				
				}else {
					
					listView.requestDisallowInterceptTouchEvent(true);
				}
				// Returning false leaves the event for the list's own handling after the
				// interception flag is set.
				return false;
			}
		};
	}
	
}
