/*
 * Renders a chat conversation as list rows, one per MessageList entry, picking a sent or received
 * layout by comparing each message's sender id with the current user id. The message text is
 * classified by the marker it contains (image, movie, recorder, location, or plain text); media
 * markers carry colon-separated fields such as a file name and, for locations, latitude and
 * longitude. Files missing from the download directory are fetched through UpDownLoadFile, which
 * is handed the row's holder, its position and a kind flag; rrddgahandler later receives these
 * back and showpicture fills in the row. Voice playback keeps one animated icon in the shared
 * field viewanim, so starting one clip resets the icon of the previous one.
 */
package com.zalvevan.android.furinsta.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zalvevan.android.audio.MediaManager;
import com.zalvevan.android.core.pic.UpDownLoadFile;
import com.zalvevan.android.furinsta.bean.FilesItem;
import com.zalvevan.android.furinsta.bean.HelpInfo;
import com.zalvevan.android.furinsta.bean.MessageList;
import com.zalvevan.android.furinsta.constant.PhotoConstant;
import com.zalvevan.android.furinsta.customizeview.ImageViewEnlargeActivity;
import com.zalvevan.android.furinsta.other.ProgramHelpVideosActivity;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.android.furinsta.tools.UserTools;
import com.zalvevan.android.googlemap.IkintaiGoogleMapActivity;
import com.zalvevan.android.googlemap.IkintaiLocation;
import com.zalvevan.ikintai.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MessagechatAdapter extends BaseAdapter {
	/**
	 * Backing data read by position in getView, playvoice and the handler; indexes passed to
	 * downloads must stay valid in this list until the handler runs.
	 */
	private List<MessageList> messagelist = null;
	private Context context;
	private MySQLiteOpenHelper mySQLiteOpenHelper;
	/**
	 * Voice icon whose playing animation is currently running; playvoice resets it before
	 * animating a new one, and the completion callback reads it when playback ends.
	 */
	private ImageView viewanim;
	private Bitmap voicebmp = null;

	/**
	 * Leaves context and messagelist unset, so getCount and getView need the two-argument
	 * constructor.
	 */
	public MessagechatAdapter() {
		super();
	}

	/**
	 * The context is used for inflating rows, database access, media probing and starting
	 * activities.
	 */
	public MessagechatAdapter(Context context, List<MessageList> messagelist) {
		super();
		this.context = context;
		this.messagelist = messagelist;
	}

	@Override
	public int getCount() {
		return messagelist.size();

	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the MessageList entry; callers wanting the message read
		// messagelist directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a fresh row and holder on every call without consulting convertView, then branches
	 * first on the content marker and then on whether the sender is the current user, giving ten
	 * possible layouts.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view;
		// The holder is created per call and passed to each download, so the handler can update
		// exactly the views of the row that requested the file.
		final FLiewHolder holder = new FLiewHolder();
		String senduserID = messagelist.get(position).getSenduserID();
		String content = messagelist.get(position).getMessagecontext();

		String myuserid = UserTools.getUserID(context);
		// Assigned here before any download starts; rrddgahandler reads this field, so it relies
		// on getView having run first.
		mySQLiteOpenHelper = MySQLiteOpenHelper
				.getMySQLiteOpenHelper(context);
		// Image Message
		if (content.contains("SendMessageIsImage:")) {

			// Takes the text after the first colon, e.g. content "SendMessageIsImage:a.jpg" gives
			// "a.jpg"; for the sender's own messages this field can be a local path.
			final String filename = content.split(":")[1];

			String filepath = "";
			final File f = new File(filename);
			// Own messages whose file still exists at the given path are shown from there;
			// received messages, and own ones whose local file is gone, are looked up in the
			// download directory.
			if (!myuserid.equals(senduserID) || !f.exists()) {
				filepath = downloadFilePath(filename);
			} else {
				filepath = filename;
			}
			final String filepath1 = filepath;
			if (myuserid.equals(senduserID)) {
				view = inflater.inflate(R.layout.row_sent_picture, null);
				holder.userimageview = (ImageView) view
						.findViewById(R.id.iv_userhead3);
				holder.messageimage = (ImageView) view
						.findViewById(R.id.iv_sendPicture3);
				holder.sendStatue = (ProgressBar) view
						.findViewById(R.id.progressBar);
				holder.datetimeTxt = (TextView) view
						.findViewById(R.id.timestamp);
				holder.datetimeTxt.setText(messagelist.get(position)
						.getSenddate()
						+ " " + messagelist.get(position).getSendTime());
				File f1 = new File(filepath1);
				// When the file is present it is shown as a 200x200 center crop and tapping opens
				// the enlarged view; otherwise the download callback sets image and listener
				// later.
				if (f1.exists()) {
					Picasso.with(context)
					.load(new File(filepath1))
					.placeholder(R.drawable.loading_icon)
					.error(R.drawable.default_error).resize(200, 200).centerCrop()
					.into(holder.messageimage);
					holder.messageimage
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									showPhoto(v, filepath1);
								}
							});
				} else {
					// Flag 1 tells the handler to rebuild the path from the message content rather
					// than from the user image table.
					download(filepath1, filename, holder, position, 1);
				}
				// My Iamge
				String myuserimageNM = mySQLiteOpenHelper
						.getuserimagByuserid(senduserID);
				// The avatar file name comes from the local user table; with no name the default
				// person icon is used instead of downloading.
				if (myuserimageNM != null && myuserimageNM != "") {
					// Avatars always live in the download directory under their stored name, the
					// same path the handler rebuilds for flag 0.
					String filepath2 = PhotoConstant.DOWNLOADPATH
							+ File.separator + myuserimageNM;
					File f2 = new File(filepath2);
					if (f2.exists()) {
						Picasso.with(context)
						.load(new File(filepath2))
						.placeholder(R.drawable.loading_icon)
						.error(R.drawable.person1_1).resize(50, 50).centerCrop()
						.into(holder.userimageview);
					} else {
						download(filepath2, myuserimageNM, holder, position, 0);
					}
				} else {
					holder.userimageview.setImageResource(R.drawable.person1_1);
				}
				// Send flags "0" and "2" hide the progress spinner; any other value leaves it as
				// the layout defines it.
				if ("0".equals(messagelist.get(position).getSendFlg())) {
					holder.sendStatue.setVisibility(View.GONE);
				} else if ("2".equals(messagelist.get(position).getSendFlg())) {
					holder.sendStatue.setVisibility(View.GONE);
				} 
				// The holder is attached as the row's tag after all views are bound.
				view.setTag(holder);
			} else {
				// Received rows also show the sender's name from the user table instead of a send
				// status.
				view = inflater.inflate(R.layout.row_received_picture, null);
				holder.userimageview = (ImageView) view
						.findViewById(R.id.iv_userhead4);
				holder.messageimage = (ImageView) view
						.findViewById(R.id.iv_sendPicture4);
				holder.username = (TextView) view.findViewById(R.id.tv_userid);
				holder.datetimeTxt = (TextView) view
						.findViewById(R.id.timestamp);
				holder.datetimeTxt.setText(messagelist.get(position)
						.getSenddate()
						+ " " + messagelist.get(position).getSendTime());
				// changeNullToBlank is applied to the sender id before the lookup, so a missing id
				// is queried as blank text.
				String username = mySQLiteOpenHelper.getuserName(StringUtil
						.changeNullToBlank(messagelist.get(position)
								.getSenduserID()));
				holder.username.setText(username);
				// FriendIamge
				String myuserimageNM = mySQLiteOpenHelper
						.getuserimagByuserid(senduserID);
				if (myuserimageNM != null && myuserimageNM != "") {
					String filepath3 = PhotoConstant.DOWNLOADPATH
							+ File.separator + myuserimageNM;
					File f3 = new File(filepath3);
					if (f3.exists() ) {
						Picasso.with(context)
						.load(new File(filepath3))
						.placeholder(R.drawable.loading_icon)
						.error(R.drawable.person1_1).resize(50, 50).centerCrop()
						.into(holder.userimageview);
					} else {
						download(filepath3, myuserimageNM, holder, position, 0);
					}
				} else {
					holder.userimageview.setImageResource(R.drawable.person1_1);
				}
				// Received files are shown only once present in the download directory; otherwise
				// the download is started and the handler binds the image and click listener.
				if (new File(filepath1).exists()) {
					Picasso.with(context)
					.load(new File(filepath1))
					.placeholder(R.drawable.loading_icon)
					.error(R.drawable.default_error).resize(200, 200) .centerCrop()
					.into(holder.messageimage);
					holder.messageimage.setClickable(true);
					holder.messageimage
							.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {
									showPhoto(v, filepath1);
								}
							});
				} else {
					download(filepath1, filename, holder, position, 1);
				}
				view.setTag(holder);
			}
		} else if (content.contains("SendMessageIsMovie:")) {

			final String filename = content.split(":")[1];
			String filepath = "";
			File f = new File(filename);
			// Same path choice as for images: a local file for own messages if it still exists,
			// the download directory otherwise.
			if (!myuserid.equals(senduserID) || !f.exists()) {
				filepath = downloadFilePath(filename);
			} else {
				filepath = filename;
			}
			final String filepath1 = filepath;
			if (myuserid.equals(senduserID)) {
				view = inflater.inflate(R.layout.row_sent_video, null);
				holder.userimageview = (ImageView) view
						.findViewById(R.id.iv_userhead5);
				holder.messageimage = (ImageView) view
						.findViewById(R.id.chatting_status_btn);
				holder.sendStatue = (ProgressBar) view
						.findViewById(R.id.progressBar);
				holder.datetimeTxt = (TextView) view
						.findViewById(R.id.timestamp);
				holder.datetimeTxt.setText(messagelist.get(position)
						.getSenddate()
						+ " "
						+ messagelist.get(position).getSendTime());
				File file = new File(filepath1);
				if (file.exists()) {
					// Builds a mini thumbnail from the video file, then crops it to 200x200; the
					// recycle option frees the intermediate bitmap.
					Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
							filepath1, MediaStore.Images.Thumbnails.MINI_KIND);
					bitmap = ThumbnailUtils.extractThumbnail(bitmap, 200, 200,
							ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
					holder.messageimage.setImageBitmap(bitmap);
					// Tapping the thumbnail hands the video path to the help-video player
					// activity.
					holder.messageimage.setOnClickListener(videarLisner(filepath1));
				} else {
					download(filepath1, filename, holder, position, 1);
				}
				// My Iamge
				String myuserimageNM = mySQLiteOpenHelper
						.getuserimagByuserid(senduserID);
				if (myuserimageNM != null && myuserimageNM != "") {
					String filepath2 = PhotoConstant.DOWNLOADPATH
							+ File.separator + myuserimageNM;
					File f2 = new File(filepath2);
					if (f2.exists()) {
						Picasso.with(context)
						.load(f2)
						.placeholder(R.drawable.loading_icon)
						.error(R.drawable.person1_1).resize(50, 50).centerCrop()
						.into(holder.userimageview);
					} else {
						download(filepath2, myuserimageNM, holder, position, 0);
					}
				} else {
					holder.userimageview.setImageResource(R.drawable.person1_1);
				}
				if ("0".equals(messagelist.get(position).getSendFlg())) {
					holder.sendStatue.setVisibility(View.GONE);
				} else if ("2".equals(messagelist.get(position).getSendFlg())) {
					holder.sendStatue.setVisibility(View.GONE);
				} 
				view.setTag(holder);
			} else {
				view = inflater.inflate(R.layout.row_received_video, null);
				holder.userimageview = (ImageView) view
						.findViewById(R.id.iv_userhead6);
				holder.messageimage = (ImageView) view
						.findViewById(R.id.chatting_status_btn2);
				holder.username = (TextView) view.findViewById(R.id.tv_userid);
				holder.datetimeTxt = (TextView) view
						.findViewById(R.id.timestamp);
				holder.datetimeTxt.setText(messagelist.get(position)
						.getSenddate()
						+ " "
						+ messagelist.get(position).getSendTime());
				String username = mySQLiteOpenHelper.getuserName(StringUtil
						.changeNullToBlank(messagelist.get(position)
								.getSenduserID()));
				holder.username.setText(username);
				// FriendIamge
				String myuserimageNM = mySQLiteOpenHelper
						.getuserimagByuserid(senduserID);
				if (myuserimageNM != null && myuserimageNM != "") {
					String filepath3 = PhotoConstant.DOWNLOADPATH
							+ File.separator + myuserimageNM;
					File f2 = new File(filepath3);
					if (f2.exists() ) {
						Picasso.with(context)
						.load(new File(filepath3))
						.placeholder(R.drawable.loading_icon)
						.error(R.drawable.person1_1).resize(50, 50).centerCrop()
						.into(holder.userimageview);
					} else {
						download(filepath3, myuserimageNM, holder, position, 0);
					}
				} else {
					holder.userimageview.setImageResource(R.drawable.person1_1);
				}
				if (new File(filepath1).exists()) {
					Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
							filepath1, MediaStore.Images.Thumbnails.MINI_KIND);
					bitmap = ThumbnailUtils.extractThumbnail(bitmap, 200, 200,
							ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
					holder.messageimage.setImageBitmap(bitmap);
					holder.messageimage.setOnClickListener(videarLisner(filepath1));
				} else {
					download(filepath1, filename, holder, position, 1);
				}
				view.setTag(holder);
			}
		} else if (content.contains("SendMessageIsRecorder:")) {
			// Voice; 0: sent, 1: received
			final int voiceSide = 0;
			// The recorder marker may arrive without a file name; the length check keeps filename
			// empty instead of indexing past the array.
			String[] method = content.split(":");
			String filename = "";
			if( method.length > 1 ){
				filename = content.split(":")[1];
			}
			// Voice files are always looked up in the download directory, for sent and received
			// messages alike.
			final String filepath1 = downloadFilePath(filename);
			final File f1 = new File(filepath1);
			if (myuserid.equals(senduserID)) {
				view = inflater.inflate(R.layout.row_sent_voice, null);
				holder.userimageview = (ImageView) view
						.findViewById(R.id.iv_userhead7);
				holder.messageimage = (ImageView) view
						.findViewById(R.id.iv_voice);
				holder.sendStatue = (ProgressBar) view
						.findViewById(R.id.pb_sending);
				holder.voiceLegth = (TextView) view.findViewById(R.id.tv_length);
				holder.datetimeTxt = (TextView) view
						.findViewById(R.id.timestamp);
				holder.datetimeTxt.setText(messagelist.get(position)
						.getSenddate()
						+ " "
						+ messagelist.get(position).getSendTime());
				
				// An empty file name shows a zero duration and the still icon, with no click
				// listener and no download.
				if (filename == "" || filename == null || filename.isEmpty() ) {
					holder.voiceLegth.setText(0 + "\"");
					holder.messageimage.setImageResource(R.drawable.chatto_voice_playing);
				}else if (f1.exists()) {
					// The file is opened only to read its duration in milliseconds; 4500 ms is
					// shown as 4 followed by a quote mark, since integer division drops the
					// remainder.
					MediaPlayer mediaPlayer = MediaPlayer.create(context,
							Uri.parse(filepath1));
					int second = mediaPlayer.getDuration();
					holder.voiceLegth.setText((second / 1000) + "\"");
					holder.messageimage.setImageResource(R.drawable.chatto_voice_playing);
					holder.messageimage.setMaxWidth(mediaPlayer
							.getVideoWidth());
					// start Voice
					holder.messageimage
							.setOnClickListener(startvoiceClicklisler(
									holder.messageimage, position,voiceSide));
					// The probing player is released right away; playback on click goes through
					// MediaManager instead.
					mediaPlayer.release();
				} else {
					// The handler binds duration, icon and click listener once the voice file
					// arrives.
					download(filepath1, filename, holder, position, 1);
				}
				// My Iamge
				String myuserimageNM = mySQLiteOpenHelper
						.getuserimagByuserid(senduserID);
				if (myuserimageNM != null && myuserimageNM != "") {
					String filepath2 = PhotoConstant.DOWNLOADPATH
							+ File.separator + myuserimageNM;
					File f2 = new File(filepath2);
					if (f2.exists()) {
						Picasso.with(context)
						.load(new File(filepath2))
						.placeholder(R.drawable.loading_icon)
						.error(R.drawable.person1_1).resize(50, 50).centerCrop()
						.into(holder.userimageview);
					} else {
						download(filepath2, myuserimageNM, holder, position, 0);
					}
				} else {
					holder.userimageview.setImageResource(R.drawable.person1_1);
				}
				// The same send-flag rule as the other sent rows decides whether the spinner is
				// hidden.
				if ("0".equals(messagelist.get(position).getSendFlg())) {
					holder.sendStatue.setVisibility(View.GONE);
				} else if ("2".equals(messagelist.get(position).getSendFlg())) {
					holder.sendStatue.setVisibility(View.GONE);
				}
				view.setTag(holder);
			} else {
				view = inflater.inflate(R.layout.row_received_voice, null);
				holder.userimageview = (ImageView) view
						.findViewById(R.id.iv_userhead8);
				holder.messageimage = (ImageView) view
						.findViewById(R.id.iv_voice2);
				holder.username = (TextView) view.findViewById(R.id.tv_userid);
				holder.voiceLegth = (TextView) view.findViewById(R.id.tv_length);
				holder.datetimeTxt = (TextView) view
						.findViewById(R.id.timestamp);
				holder.datetimeTxt.setText(messagelist.get(position)
						.getSenddate()
						+ " "
						+ messagelist.get(position).getSendTime());
				String username = mySQLiteOpenHelper.getuserName(StringUtil
						.changeNullToBlank(messagelist.get(position)
								.getSenduserID()));
				holder.username.setText(username);
				// Friend Iamge
				String myuserimageNM = mySQLiteOpenHelper
						.getuserimagByuserid(senduserID);
				if (myuserimageNM != null && myuserimageNM != "") {
					String filepath2 = PhotoConstant.DOWNLOADPATH
							+ File.separator + myuserimageNM;
					File f2 = new File(filepath2);
					if (f2.exists() ) {
						Picasso.with(context)
						.load(new File(filepath2))
						.placeholder(R.drawable.loading_icon)
						.error(R.drawable.person1_1).resize(50, 50).centerCrop()
						.into(holder.userimageview);
					} else {
						download(filepath2, myuserimageNM, holder, position, 0);
					}
				} else {
					holder.userimageview.setImageResource(R.drawable.person1_1);
				}
				// Received voice rows use the "from" icon and pass side 1 so playvoice picks the
				// received animation.
				if (filename == "" || filename == null || filename.isEmpty() ) {
					holder.voiceLegth.setText(0 + "\"");
					holder.messageimage.setImageResource(R.drawable.chatfrom_voice_playing);
				}else if (f1.exists()) {
					MediaPlayer mediaPlayer = MediaPlayer.create(context,
							Uri.parse(filepath1));
					int second = mediaPlayer.getDuration();
					holder.voiceLegth.setText((second / 1000) + "\"");
					holder.messageimage.setImageResource(R.drawable.chatfrom_voice_playing);
					holder.messageimage.setMaxWidth(mediaPlayer
							.getVideoWidth());
					// start Voice
					holder.messageimage
							.setOnClickListener(startvoiceClicklisler(
									holder.messageimage, position,1));
					mediaPlayer.release();
				} else {
					download(filepath1, filename, holder, position, 1);
				}
				view.setTag(holder);
			}
		} else if (content.contains("SendMessageIsLocation:")) {

			// Location content carries four colon fields: marker, image file, latitude, longitude,
			// e.g. "SendMessageIsLocation:m.png:35.6:139.7" gives file m.png and coordinates 35.6,
			// 139.7.
			final String filename = content.split(":")[1];
			// Double.valueOf throws on text that is not a number, so both coordinate fields must
			// be numeric.
			final double latitude = Double.valueOf(content.split(":")[2])
					.doubleValue();
			final double longtitude = Double.valueOf(content.split(":")[3])
					.doubleValue();
			// The map snapshot image always resolves into the download directory.
			final String filepath1 = downloadFilePath(filename);
			final File f1 = new File(filepath1);

			// Location My Message
			if (myuserid.equals(senduserID)) {
				view = inflater.inflate(R.layout.row_sent_location, null);
				holder.userimageview = (ImageView) view
						.findViewById(R.id.iv_userhead9);
				holder.messageimage = (ImageView) view
						.findViewById(R.id.tv_location);
				holder.sendStatue = (ProgressBar) view
						.findViewById(R.id.pb_sending);
				holder.datetimeTxt = (TextView) view
						.findViewById(R.id.timestamp);
				holder.datetimeTxt.setText(messagelist.get(position)
						.getSenddate()
						+ " "
						+ messagelist.get(position).getSendTime());
				// My Picture
				if (filepath1 != null) {
					if (f1.exists()) {
						Picasso.with(context)
						.load(new File(filepath1))
						.placeholder(R.drawable.loading_icon)
						.error(R.drawable.default_error).resize(200, 200) .centerCrop()
						.into(holder.messageimage);
						
					} else {
						// Sent location rows get the map click listener below even while the
						// snapshot is still downloading.
						download(filepath1, filename, holder, position, 1);
					}
				}
				// Location
				holder.messageimage.setOnClickListener(locationClickliser(
						latitude, longtitude));

				// My Iamge
				String myuserimageNM = mySQLiteOpenHelper
						.getuserimagByuserid(senduserID);
				if (myuserimageNM != null && myuserimageNM != "") {
					String filepath2 = PhotoConstant.DOWNLOADPATH
							+ File.separator + myuserimageNM;
					File f2 = new File(filepath2);
					// Here, unlike most avatar checks, an empty avatar file is also treated as
					// missing and downloaded again.
					if (f2.exists() && f2.length() > 0) {
						Picasso.with(context)
						.load(new File(filepath2))
						.placeholder(R.drawable.loading_icon)
						.error(R.drawable.person1_1).resize(50, 50).centerCrop()
						.into(holder.userimageview);
						
					} else {
						download(filepath2, myuserimageNM, holder, position, 0);
					}
				} else {
					holder.userimageview.setImageResource(R.drawable.person1_1);
				}
				
				if ("0".equals(messagelist.get(position).getSendFlg())) {
					holder.sendStatue.setVisibility(View.GONE);
				} else if ("2".equals(messagelist.get(position).getSendFlg())) {
					holder.sendStatue.setVisibility(View.GONE);
				}
				view.setTag(holder);
			} else {
				view = inflater.inflate(R.layout.row_received_location, null);
				holder.userimageview = (ImageView) view
						.findViewById(R.id.iv_userhead10);
				holder.messageimage = (ImageView) view
						.findViewById(R.id.tv_location2);
				holder.username = (TextView) view.findViewById(R.id.tv_userid);
				holder.datetimeTxt = (TextView) view
						.findViewById(R.id.timestamp);
				holder.datetimeTxt.setText(messagelist.get(position)
						.getSenddate()
						+ " "
						+ messagelist.get(position).getSendTime());
				String username = mySQLiteOpenHelper.getuserName(StringUtil
						.changeNullToBlank(messagelist.get(position)
								.getSenduserID()));
				holder.username.setText(username);
				// Friend Iamge
				String myuserimageNM = mySQLiteOpenHelper
						.getuserimagByuserid(senduserID);
				if (myuserimageNM != null && myuserimageNM != "") {
					String filepath2 = PhotoConstant.DOWNLOADPATH
							+ File.separator + myuserimageNM;
					File f2 = new File(filepath2);
					if (f2.exists() ) {
						Picasso.with(context)
						.load(f2)
						.placeholder(R.drawable.loading_icon)
						.error(R.drawable.person1_1).resize(50, 50).centerCrop()
						.into(holder.userimageview);
					} else {
						download(filepath2, myuserimageNM, holder, position, 0);
					}
				} else {
					holder.userimageview.setImageResource(R.drawable.person1_1);
				}
				// Picture
				if (f1.exists()) {
					if (filepath1 != null) {
						Picasso.with(context)
						.load(f1)
						.placeholder(R.drawable.loading_icon)
						.error(R.drawable.default_error).resize(200, 200) .centerCrop()
						.into(holder.messageimage);
					}
					// Location
					holder.messageimage.setOnClickListener(locationClickliser(
							latitude, longtitude));
				} else {
					// For received locations the click listener is attached by showpicture after
					// the snapshot downloads, since it re-parses the coordinates from the content.
					download(filepath1, filename, holder, position, 1);
				}
				view.setTag(holder);
			}
		} else {
			// Any content without a media marker is shown as plain text, including its full text.
			if (myuserid.equals(senduserID)) {
				view = inflater.inflate(R.layout.row_sent_message, null);
				holder.userimageview = (ImageView) view
						.findViewById(R.id.iv_userhead1);
				holder.messagecontext = (TextView) view
						.findViewById(R.id.tv_chatcontent1);
				holder.sendStatue = (ProgressBar) view
						.findViewById(R.id.pb_sending);
				holder.resendSatue = (ImageView) view
						.findViewById(R.id.msg_status);
				holder.datetimeTxt = (TextView) view
						.findViewById(R.id.timestamp);
				holder.datetimeTxt.setText(messagelist.get(position)
						.getSenddate()
						+ " " + messagelist.get(position).getSendTime());
				holder.messagecontext.setText(messagelist.get(position)
						.getMessagecontext());
				// My Iamge
				String myuserimageNM = mySQLiteOpenHelper
						.getuserimagByuserid(senduserID);
				if (myuserimageNM != null && myuserimageNM != "") {
					String filepath2 = PhotoConstant.DOWNLOADPATH
							+ File.separator + myuserimageNM;
					File f2 = new File(filepath2);
					if (f2.exists() && f2.length() > 0) {
						Picasso.with(context)
						.load(new File(filepath2))
						.placeholder(R.drawable.loading_icon)
						.error(R.drawable.person1_1).resize(50, 50).centerCrop()
						.into(holder.userimageview);
					} else {
						download(filepath2, myuserimageNM, holder, position, 0);
					}
				} else {
					holder.userimageview.setImageResource(R.drawable.person1_1);
				}
				
				// For text rows flag "2" additionally reveals the resend status icon.
				if ("0".equals(messagelist.get(position).getSendFlg())) {
					holder.sendStatue.setVisibility(View.GONE);
				} else if ("2".equals(messagelist.get(position).getSendFlg())) {
					holder.sendStatue.setVisibility(View.GONE);
					holder.resendSatue.setVisibility(View.VISIBLE);
				}
				view.setTag(holder);
			} else {
				view = inflater.inflate(R.layout.row_received_message, null);
				holder.userimageview = (ImageView) view
						.findViewById(R.id.iv_userhead);
				holder.messagecontext = (TextView) view
						.findViewById(R.id.tv_chatcontent);
				holder.username = (TextView) view.findViewById(R.id.tv_userid);
				holder.datetimeTxt = (TextView) view
						.findViewById(R.id.timestamp);
				holder.datetimeTxt.setText(messagelist.get(position)
						.getSenddate()
						+ " " + messagelist.get(position).getSendTime());
				holder.messagecontext.setText(messagelist.get(position)
						.getMessagecontext());
				String username = mySQLiteOpenHelper.getuserName(StringUtil
						.changeNullToBlank(messagelist.get(position)
								.getSenduserID()));
				holder.username.setText(username);
				// FriendIamge
				String myuserimageNM = mySQLiteOpenHelper
						.getuserimagByuserid(senduserID);
				if (myuserimageNM != null && myuserimageNM != "") {
					String filepath2 = PhotoConstant.DOWNLOADPATH
							+ File.separator + myuserimageNM;
					File f2 = new File(filepath2);
					if (f2.exists() ) {
						Picasso.with(context)
						.load(new File(filepath2))
						.placeholder(R.drawable.loading_icon)
						.error(R.drawable.person1_1).resize(50, 50).centerCrop()
						.into(holder.userimageview);
					} else {
						download(filepath2, myuserimageNM, holder, position, 0);
					}
				} else {
					holder.userimageview.setImageResource(R.drawable.person1_1);
				}
				view.setTag(holder);
			}
		}
		// The returned view always carries its holder as a tag, since every branch calls setTag.
		return view;
	}

	/**
	 * Opens the enlarged image screen, passing the file path together with the tapped view's
	 * on-screen position and size.
	 */
	private void showPhoto(View view, String filePath) {
		Intent intent = new Intent(context, ImageViewEnlargeActivity.class);
		intent.putExtra("filePath", filePath);
		// getLocationOnScreen fills the array with x at index 0 and y at index 1.
		int location[] = new int[2];
		view.getLocationOnScreen(location);
		int locationX = location[0];
		int locationY = location[1];
		intent.putExtra("locationX", locationX);
		intent.putExtra("locationY", locationY);
		intent.putExtra("width", view.getWidth());
		intent.putExtra("height", view.getHeight());
		context.startActivity(intent);
	}

	/*
	 * Voice
	 */
	private void playvoice(View view, int position,final int voiceSide) {
		// Starts playback of the voice message at position; a previously animating icon is first
		// reset to its still image, chosen by its view id so sent icons get the "to" image and
		// others the "from" image.
		if (viewanim != null) {
			viewanim.setImageResource(viewanim.getId() == R.id.iv_voice
					? R.drawable.chatto_voice_playing : R.drawable.chatfrom_voice_playing);
			viewanim = null;
		}
		// The tapped icon becomes the current one and is given the animation for its side: 0 for
		// sent, anything else for received.
		viewanim = (ImageView) view;
		if (voiceSide == 0) {
			viewanim.setImageResource(R.anim.voice_to_icon);
		} else {
			viewanim.setImageResource(R.anim.voice_from_icon);
		}
		// The cast holds because the resource set just above is an animation list drawable.
		AnimationDrawable voiceAnimation = (AnimationDrawable) viewanim
				.getDrawable();
		voiceAnimation.start();
		// The file name is re-read from the message content, so the path matches the one getView
		// resolved with downloadFilePath.
		String fileName = messagelist.get(position).getMessagecontext()
				.split(":")[1];
		String filepath1 = downloadFilePath(fileName);
		MediaManager.playSound(filepath1, new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Reads the field at completion time, so it resets whichever icon is current then,
				// with the still image chosen by the side captured for this clip.
				if (voiceSide == 0) {
					viewanim.setImageResource(R.drawable.chatto_voice_playing);
				} else {
					viewanim.setImageResource(R.drawable.chatfrom_voice_playing);
				}

			}
		});
	}

	/**
	 * Captures the icon, position and side so each row plays its own clip on tap.
	 */
	private View.OnClickListener startvoiceClicklisler(final View view,
			final int position,final int voiceSide) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				playvoice(view, position,voiceSide);
			}
		};
	}

	/**
	 * Captures the resolved video path for the click handler.
	 */
	private View.OnClickListener videarLisner(final String path) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				playVedio(path);
			}
		};
	}

	// Location
	private View.OnClickListener locationClickliser(final double latitude,
			final double longtidue) {
		// Each tap refreshes the device location through the shared IkintaiLocation instance
		// before opening the map activity with the message's coordinates.
		return new View.OnClickListener() {
			public void onClick(View v) {
				IkintaiLocation il = IkintaiLocation.getInstance();
				il.setContext(context);
				il.getLocation();
				Intent intent = new Intent(context, IkintaiGoogleMapActivity.class);
				// The extra keys, including their spelling, must match what the map activity
				// reads.
				intent.putExtra("sendflg", 2);
				intent.putExtra("latiude", latitude);
				intent.putExtra("longtidue", longtidue);
				context.startActivity(intent);
			}
		};
	}

	/**
	 * Wraps the local video path in a HelpInfo typed "mp4" and hands it to the video activity as a
	 * serializable extra.
	 */
	private void playVedio(String pasth) {
		Intent intent = new Intent(context, ProgramHelpVideosActivity.class);
		Bundle bundle = new Bundle();
		HelpInfo helpInfo = new HelpInfo();
		helpInfo.setUrl(pasth);
		helpInfo.setType("mp4");
		bundle.putSerializable("helpinfo", helpInfo);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Holds the views of one row; each layout fills only the fields it has, so, for example,
	 * voiceLegth is set only for voice rows and username only for received rows.
	 */
	public class FLiewHolder {
		public ImageView userimageview;
		public TextView messagecontext;
		public ImageView messageimage;
		public TextView senddate;
		public TextView username;
		public ImageView unreadStatue;
		public TextView datetimeTxt;
		public ImageView resendSatue;
		public ProgressBar sendStatue;
		public TextView voiceLegth;
	}

	// flg: 0 = user image, 1 = message file
	public void download(String FilePath, String FileName,
			FLiewHolder holder, int position, int falg) {
		// Paths that do not resolve inside the download directory are ignored silently, so no
		// download is started for them.
		if (!isInDownloadDir(FilePath)) {
			return;
		}
		// Passes holder, position and flag so the handler can find the row and choose the avatar
		// or message path; any failure here is only logged.
		try {
			FilesItem filesitem = new FilesItem();
			filesitem.setFilenm(FileName);
			filesitem.setFilePath(FilePath);
			UpDownLoadFile udlFile = new UpDownLoadFile();
			udlFile.setfLiewHolder(holder);
			udlFile.setContext(context);
			udlFile.setFilesItem(filesitem);
			udlFile.setRrddgahandler(rrddgahandler);
			udlFile.setPosition(position);
			udlFile.setFlg(falg);
			udlFile.downloadFile();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
	 */
	private static boolean isInDownloadDir(String path) {
		try {
			String base = new File(PhotoConstant.DOWNLOADPATH + File.separator)
					.getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// A trailing separator is appended to the base so a sibling such as /a/dl2/x does not
			// match a base of /a/dl, and the base directory itself does not count as inside.
			return target.startsWith(base.endsWith(File.separator) ? base
					: base + File.separator);
		} catch (IOException e) {
			// If either path cannot be resolved the path is treated as outside, which skips the
			// download.
			return false;
		}
	}

	/**
	 * Joins the name onto the download directory; a name that would escape it, such as "../x.jpg",
	 * falls back to its last component, giving the directory plus "x.jpg".
	 */
	private static String downloadFilePath(String fileName) {
		String filePath = PhotoConstant.DOWNLOADPATH + File.separator + fileName;
		if (!isInDownloadDir(filePath)) {
			filePath = PhotoConstant.DOWNLOADPATH + File.separator
					+ new File(fileName).getName();
		}
		return filePath;
	}

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs the adapter, and its view updates run on that thread.
	 */
	Handler rrddgahandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				// The handler expects obj to be the row holder, arg1 the message position and arg2
				// the flag given to download.
				FLiewHolder holder = (FLiewHolder) msg.obj;
				String filepath = "";
				// Flag 0 rebuilds the avatar path from the user table; flag 1 rebuilds the message
				// file path from the content. Any other flag leaves the path empty, which
				// showpicture ignores because no such file exists.
				if (msg.arg2 == 0) {
					// User image
					String userid = messagelist.get(msg.arg1).getSenduserID();
					String myuserimagNM = mySQLiteOpenHelper
							.getuserimagByuserid(userid);
					filepath = PhotoConstant.DOWNLOADPATH + File.separator
							+ myuserimagNM;
				} else if (msg.arg2 == 1) {
					// Message file

					filepath = downloadFilePath(messagelist.get(msg.arg1)
							.getMessagecontext().split(":")[1]);
				}
				String userid = messagelist.get(msg.arg1).getSenduserID();
				String useridmy = UserTools.getUserID(context);
				// Flg becomes 1 when the message's sender is the current user, selecting the sent
				// voice icon and animation in showpicture.
				int Flg = 0;
				if (useridmy.equals(userid)) {
					Flg = 1;
				}
				showpicture(holder, filepath, Flg, msg.arg1, msg.arg2);
				break;
			default:
				break;
			}

			// The base handler method is still called after the switch.
			super.handleMessage(msg);
		}
	};

	/**
	 * Binds a just-downloaded file into the row, choosing the view by file type from its name:
	 * images go to the avatar or message image, videos get a thumbnail, audio gets duration and
	 * playback; a missing file does nothing and any exception is only logged.
	 */
	private void showpicture(FLiewHolder holder, final String filepath,
			int send, int arg, int friendormy) {
		// 画像を表示
		try {
			File file = new File(filepath);
			if (file.exists()) {
				// The file name's type decides the branch, so a file whose name matches none of
				// the three checks leaves the row unchanged.
				if (StringUtil.isImage(file.getName())) {
					// File is image
					if (friendormy == 0) {
						Picasso.with(context)
						.load(file)
						.placeholder(R.drawable.loading_icon)
						.error(R.drawable.default_error).resize(200, 200) .centerCrop()
						.into(holder.userimageview);
					} else {
						Picasso.with(context)
						.load(file)
						.placeholder(R.drawable.loading_icon)
						.error(R.drawable.default_error).resize(200, 200) .centerCrop()
						.into(holder.messageimage);
						// The content is re-read to tell a location snapshot from a picture, since
						// both arrive with the message-file flag.
						String content = messagelist.get(arg)
								.getMessagecontext();
						if (content.contains("SendMessageIsLocation:")) {
							final double latitude = Double.valueOf(
									content.split(":")[2]).doubleValue();
							final double longtitude = Double.valueOf(
									content.split(":")[3]).doubleValue();
							// Location
							holder.messageimage
									.setOnClickListener(locationClickliser(
											latitude, longtitude));
						} else {
							holder.messageimage
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											showPhoto(v, filepath);
										}
									});
						}
					}
				} else if (StringUtil.isVideo(file.getName())) {
					// Video File
					Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
							filepath, MediaStore.Images.Thumbnails.MINI_KIND);
					// As in getView, the video thumbnail is cropped to 200x200 and the
					// intermediate bitmap recycled.
					bitmap = ThumbnailUtils.extractThumbnail(bitmap, 200,
							200, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
					holder.messageimage.setImageBitmap(bitmap);
					holder.messageimage.setOnClickListener(videarLisner(filepath));
				} else if (StringUtil.isAudio(file.getName())) {
					// Audio File
					MediaPlayer mediaPlayer = MediaPlayer.create(context,
							Uri.parse(filepath));
					// Duration in milliseconds is shown in whole seconds, e.g. 12800 ms becomes
					// 12.
					int second = mediaPlayer.getDuration();
					holder.voiceLegth.setText((second / 1000) + "\"");
					// send is the Flg computed in the handler: 1 wires the sent animation side 0,
					// otherwise side 1 with the received icon.
					if (send == 1) {
						holder.messageimage
								.setOnClickListener(startvoiceClicklisler(
										holder.messageimage, arg,0));
						holder.messageimage.setImageResource(R.drawable.chatto_voice_playing);
						holder.messageimage.setMaxWidth(mediaPlayer
								.getVideoWidth());
					} else {
						holder.messageimage
								.setOnClickListener(startvoiceClicklisler(
										holder.messageimage, arg,1));
						holder.messageimage.setImageResource(R.drawable.chatfrom_voice_playing);
						holder.messageimage.setMaxWidth(mediaPlayer
								.getVideoWidth());
					}
					// The probing player is released after its duration and width have been read.
					mediaPlayer.release();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
