/*
 * Fills a chat-settings grid from a list of user ids. For each id it shows a name and a picture
 * taken from the SQLite helper. The picture is a file in the download folder, loaded with Picasso,
 * and the default avatar is shown when there is none. Every call to getView inflates a new cell.
 */
package com.zalvevan.android.furinsta.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zalvevan.android.furinsta.constant.PhotoConstant;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.ikintai.R;

import java.io.File;
import java.util.List;

public class ChatRoomGridAdapter extends BaseAdapter {

	Context context;
	/**
	 * User ids, one per cell; the entry at the last position is never read, because that cell
	 * draws the add-person button instead.
	 */
	List<String> list;
	private MySQLiteOpenHelper mySQLiteOpenHelper;

	
	public ChatRoomGridAdapter() {
		super();
	}
	
	public ChatRoomGridAdapter(Context context, List<String> list) {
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
		// Returns the position itself rather than the user id at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holeder = new ViewHolder(); 
		// The passed-in view is ignored and a fresh cell is inflated, so each cell is built from
		// scratch.
		v = layoutInflater.inflate(R.layout.social_chatsetting_gridview_item, null);
		
		holeder.image = (ImageView) v.findViewById(R.id.iv_avatar);
		holeder.delimage =(ImageView) v.findViewById(R.id.badge_delete);
		holeder.usernametextview = (TextView)v.findViewById(R.id.tv_username);
		// The delete badge starts hidden in every cell.
		holeder.delimage.setVisibility(View.GONE);
		
		mySQLiteOpenHelper = MySQLiteOpenHelper.getMySQLiteOpenHelper(context);
		// the last cell is the add-person button
		if(position == list.size()-1)
		{
			holeder.image.setImageResource(R.drawable.jy_drltsz_btn_addperson);
		}
		else
		{
			String userid = list.get(position);
			String username = mySQLiteOpenHelper.getuserName(userid);
			
			holeder.usernametextview.setText(username);
			
			String userimage  = mySQLiteOpenHelper.getuserimagByuserid(userid);
	        // A picture is tried only when the helper returns a non-empty file name; any other
	        // result gives the default avatar.
	        if(userimage !="" && userimage !=null &&  !userimage.isEmpty())
	        {
	        	// A file name such as "u1.png" becomes DOWNLOADPATH, the platform separator, then
	        	// "u1.png".
	        	String filepath = PhotoConstant.DOWNLOADPATH+File.separator+ userimage;
	        	File imagefile = new File(filepath);
	        	// A zero-length file counts as missing, so an empty download shows the default
	        	// avatar and is not handed to Picasso.
	        	if(imagefile.exists()  && imagefile.length() > 0)
	        	{
	        		// Picasso decodes in the background, shows the loading icon meanwhile and the
	        		// default avatar if decoding fails; the result is scaled to 200x200 and
	        		// centre-cropped.
	        		Picasso.with(context).load(imagefile).placeholder(R.drawable.loading_icon).error(R.drawable.person1_1).resize(200, 200).centerCrop().into(holeder.image);
	        		
	        	}else
	        	{
	        		holeder.image.setImageResource(R.drawable.person1_1);
	        	}
	        }else
	        {
	        	holeder.image.setImageResource(R.drawable.person1_1);
	        }
		}
		
		return v;
	}
	
	
	protected class ViewHolder
	{
		public ImageView image;
		public ImageView delimage;
		public TextView usernametextview;
	}
	
	

}
