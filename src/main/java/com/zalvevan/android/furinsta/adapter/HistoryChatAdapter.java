package com.zalvevan.android.furinsta.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvevan.android.chat.ChatActivity;
import com.zalvevan.android.furinsta.bean.XhatInfo;
import com.zalvevan.android.furinsta.constant.PhotoConstant;
import com.zalvevan.android.furinsta.mainactivity.ChatMessageActivity;
import com.zalvevan.android.furinsta.tools.DatesChange;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.android.furinsta.tools.UserTools;
import com.zalvevan.ikintai.BitmapUtil;
import com.zalvevan.ikintai.PropertiesUtil;
import com.zalvevan.ikintai.R;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Adapter for the chat history list. Each row shows an avatar, a conversation name, the last
 * message, its time and an unread badge. Tapping a row opens ChatActivity and resets the unread
 * count.
 */
public class HistoryChatAdapter extends BaseAdapter {

	Context context;
	private MySQLiteOpenHelper mySQLiteOpenHelper;
	List<ChatMessageActivity.MyBitmapEntity> mEntityList;
	List<XhatInfo> chatinfolist;

	public HistoryChatAdapter() {
	}

	public HistoryChatAdapter(Context context, List<XhatInfo> chatinfolist) {
		this.context = context;
		this.chatinfolist = chatinfolist;
	}

	@Override
	public int getCount() {
		return chatinfolist.size();
	}

	@Override
	public Object getItem(int position) {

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
		FLiewHolder fLiewHolder = new FLiewHolder();
		// Kept in a field so the row's click listener can use the same helper for lookups and for
		// saving the unread count.
		mySQLiteOpenHelper = MySQLiteOpenHelper.getMySQLiteOpenHelper(context);
		View view = inflater.inflate(R.layout.chatinfo, null);
		fLiewHolder.userimageview = (ImageView) view
				.findViewById(R.id.iv_avatar11);
		fLiewHolder.username = (TextView) view.findViewById(R.id.tv_name11);
		fLiewHolder.messagecontext = (TextView) view
				.findViewById(R.id.tv_content11);
		fLiewHolder.senddate = (TextView) view.findViewById(R.id.tv_time11);
		fLiewHolder.relativeLayout = (RelativeLayout) view
				.findViewById(R.id.re_parent11);
		fLiewHolder.unreadStatue = (TextView) view.findViewById(R.id.tv_unread);
		if (("0".equals(chatinfolist.get(position).getUNREAD_COUNT()))
				|| (chatinfolist.get(position).getUNREAD_COUNT() == null)
				|| (chatinfolist.get(position).getUNREAD_COUNT() == "")
				|| (chatinfolist.get(position).getUNREAD_COUNT().isEmpty())) {
			fLiewHolder.unreadStatue.setVisibility(View.GONE);
		} else {
			fLiewHolder.unreadStatue.setText(chatinfolist.get(position)
					.getUNREAD_COUNT());
		}
		// Member ids of the row's group, comma-separated, e.g. "u1,u2,u3".
		String userids = mySQLiteOpenHelper
				.getuseridBygroupid(chatinfolist.get(position).getADDR_GRP_ID());
		String[] useridArr;

		if (userids != "" && userids != null) {
			useridArr = userids.split(",");
			// Groups with two or more members get a combined avatar. One member gets the default
			// drawable. A failed lookup leaves the avatar from the layout.
			if (useridArr.length > 1) {
				// The layout count is capped at 9. Four members read layout "4"; twelve members
				// read layout "9".
				if (useridArr.length < 10) {
					mEntityList = getBitmapEntitys(useridArr.length, context);
				} else {
					mEntityList = getBitmapEntitys(9, context);
				}
				Bitmap mBitmaps[] = new Bitmap[useridArr.length];
				for (int i = 0; i < useridArr.length; i++) {
					String userimge = mySQLiteOpenHelper
							.getuserimagByuserid(useridArr[i]);
					String filepath;
					filepath = PhotoConstant.DOWNLOADPATH + File.separator + userimge;
					// Every member image is cropped to the first cell's width and height.
					mBitmaps[i] = ThumbnailUtils.extractThumbnail(
							BitmapUtil.getScaleBitmap(context.getResources(),
									R.drawable.person1_1, filepath),
							(int) mEntityList.get(0).width,
							(int) mEntityList.get(0).height);

				}
				Bitmap combineBitmap = BitmapUtil.getCombineBitmaps(mEntityList,
						mBitmaps);
				fLiewHolder.userimageview.setImageBitmap(combineBitmap);
			} else {
				fLiewHolder.userimageview.setImageResource(R.drawable.person1_1);
			}
		}
		// For a MSG_ID of "0v0", the row shows the name of a member other than the current user
		// instead of the group name. If there are several other members, the last one wins. If
		// there are none, the name is looked up with "".
		if ("0v0".equals(chatinfolist.get(position).getMSG_ID())) {
			String grpuserids = mySQLiteOpenHelper
					.getuseridBygroupid(chatinfolist.get(position)
							.getADDR_GRP_ID());
			String myuserid = UserTools.getUserID(context);
			if (grpuserids != null) {
				useridArr = grpuserids.split(",");
				String chatuserid = "";
				for (int i = 0; i < useridArr.length; i++) {
					if (!useridArr[i].equals(myuserid)) {
						chatuserid = useridArr[i];
					}
				}
				fLiewHolder.username.setText(mySQLiteOpenHelper
						.getuserName(chatuserid));
			}
		} else {
			fLiewHolder.username.setText(chatinfolist.get(position)
					.getADDR_GRP_NM());
		}
		// A null USERID becomes blank before the sender-name lookup.
		String senderNM = mySQLiteOpenHelper.getuserName(StringUtil
				.changeNullToBlank(chatinfolist.get(position).getUSERID()));
		String content = chatinfolist.get(position).getCONTENT();

		// Media messages carry a marker prefix and are shown as a localized label instead of the
		// raw text. The first marker matched in this order decides the label.
		if (content.contains("SendMessageIsRecorder:")) {
			content = context.getResources().getString(R.string.msgrecorder);
		} else if (content.contains("SendMessageIsMovie:")) {
			content = context.getResources().getString(R.string.msgflash);
		} else if (content.contains("SendMessageIsImage:")) {
			content = context.getResources().getString(R.string.msgphoto);
		} else if (content.contains("SendMessageIsLocation:")) {
			content = context.getResources().getString(R.string.msglocation);
		}

		fLiewHolder.messagecontext.setText(senderNM + ":" + content);
		// Messages from today show only their time and older ones show their date. This holds only
		// while phoneToday() and SEND_DT use the same format.
		String currendate = new DatesChange().phoneToday();
		if (currendate.equals(chatinfolist.get(position).getSEND_DT())) {
			fLiewHolder.senddate.setText(chatinfolist.get(position).getSEND_TM());
		} else {
			fLiewHolder.senddate.setText(chatinfolist.get(position).getSEND_DT());
		}
		fLiewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ChatActivity.class);
				if ("0v0".equals(chatinfolist.get(position).getMSG_ID())) {
					intent.putExtra("lianxirenflg", "1");
					String userids = mySQLiteOpenHelper
							.getuseridBygroupid(chatinfolist.get(position)
									.getADDR_GRP_ID());
					String lianxirenNM = "";
					if (userids != null) {
						String[] useridArr = userids.split(",");
						String myuserid = UserTools.getUserID(context);
						for (int i = 0; i < useridArr.length; i++) {
							if (!myuserid.endsWith(useridArr[i])) {
								if (useridArr[i] != null) {
									lianxirenNM = mySQLiteOpenHelper
											.getuserName(useridArr[i]);
								}
							}
						}
					}
					intent.putExtra("lianxirenNM", lianxirenNM);
				}
				intent.putExtra("projectID", chatinfolist.get(position).getCATALOG_ID());
				intent.putExtra("oneORtwo", "1");
				intent.putExtra("groupName", chatinfolist.get(position).getADDR_GRP_NM());
				intent.putExtra("grpID", chatinfolist.get(position).getADDR_GRP_ID());
				intent.putExtra("msgID", chatinfolist.get(position).getMSG_ID());
				// Clears the unread count on the list element itself and saves it, so the badge is
				// gone the next time this row is drawn.
				XhatInfo chatinfo = chatinfolist.get(position);
				chatinfo.setUNREAD_COUNT("0");
				mySQLiteOpenHelper.updatechatInfo(chatinfo);
				context.startActivity(intent);
			}
		});

		view.setTag(fLiewHolder);
		return view;
	}

	/**
	 * Reads the cell layout for a given member count. The value is "x,y,width,height" cells joined
	 * by ';'. For example, "0,0,50,50;50,0,50,50" gives two cells. With no stored value the list
	 * is empty. A cell with fewer than four fields or a non-numeric field throws.
	 */
	public List<ChatMessageActivity.MyBitmapEntity> getBitmapEntitys(int length,
			Context context) {
		List<ChatMessageActivity.MyBitmapEntity> mList = new LinkedList<ChatMessageActivity.MyBitmapEntity>();

		String value = PropertiesUtil.readData(context, length + "",
				R.raw.group_avatar);
		if (value != null) {
			String[] arr1 = value.split(";");
			for (String str : arr1) {
				String[] str2 = str.split(",");
				ChatMessageActivity.MyBitmapEntity entity = null;
				for (int j = 0; j < str2.length; j++) {
					entity = new ChatMessageActivity.MyBitmapEntity();
					entity.x = Float.valueOf(str2[0]);
					entity.y = Float.valueOf(str2[1]);
					entity.width = Float.valueOf(str2[2]);
					entity.height = Float.valueOf(str2[3]);
				}
				mList.add(entity);
			}
			return mList;
		}
		return mList;
	}

	private View.OnClickListener chatclickLis(final XhatInfo chatinfo) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ChatActivity.class);
				if (chatinfo.getMSG_ID() == "0v0") {
					intent.putExtra("lianxirenflg", "1");
					String userids = mySQLiteOpenHelper.getuseridBygroupid(chatinfo
							.getADDR_GRP_ID());
					String lianxirenNM = "";
					if (userids != null) {
						String[] useridArr = userids.split(",");
						String myuserid = UserTools.getUserID(context);
						for (int i = 0; i < useridArr.length; i++) {
							if (!myuserid.endsWith(useridArr[i])) {
								lianxirenNM = mySQLiteOpenHelper
										.getuserName(useridArr[i]);
							}
						}
					}
					intent.putExtra("lianxirenNM", lianxirenNM);
				}
				intent.putExtra("projectID", chatinfo.getCATALOG_ID());
				intent.putExtra("oneORtwo", "1");
				intent.putExtra("groupName", chatinfo.getADDR_GRP_NM());
				intent.putExtra("grpID", chatinfo.getADDR_GRP_ID());
				intent.putExtra("msgID", chatinfo.getMSG_ID());
				chatinfo.setUNREAD_COUNT("0");
				mySQLiteOpenHelper.updatechatInfo(chatinfo);
				context.startActivity(intent);
			}
		};
	}

	protected final class FLiewHolder {

		public ImageView userimageview;
		public TextView username;
		public TextView messagecontext;
		public TextView senddate;
		public RelativeLayout relativeLayout;
		public TextView unreadStatue;
	}
}
