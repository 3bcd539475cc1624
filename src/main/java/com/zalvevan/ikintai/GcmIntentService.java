package com.zalvevan.ikintai;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zalvevan.android.furinsta.mainactivity.ChatMessageActivity;
import com.zalvevan.android.furinsta.mainactivity.MainActivity;
import com.zalvevan.android.furinsta.tools.KintaiApplication;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class GcmIntentService extends IntentService {
	/**
	 * A fixed ID means each new notification replaces the previous one.
	 */
	public static final int NOTIFICATION_ID = 1;
	NotificationCompat.Builder builder;
	private NotificationManager mNotificationManager;

	public static final String TAG = "i勤怠";

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// Empty extras skip all handling, but the wake lock is still released below.
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type; any message types not
			 * handled here are ignored.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				sendNotification("Send error: " + extras.toString(), "");
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				sendNotification("Deleted messages on server: "
						+ extras.toString(), "");
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// Post notification of received message.
				sendNotification(extras.getString("msg"),
						extras.getString("groupid"));
				Log.i(TAG, "Received: " + extras.toString());
				// This loop represents the service doing some work.
				for (int i = 0; i < 5; i++) {
					Log.i(TAG, "Working... " + (i + 1) + "/5 @ "
							+ SystemClock.elapsedRealtime());
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
					}
				}
				Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it.
	private void sendNotification(String msg, String groupID) {
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent(this, MainActivity.class);
		// 传过去groupId
		MainActivity.chatIndex = "yes";
		ChatMessageActivity.groupID = groupID;

		// 如果处于某个群的会话框内，广播发送消息
		if (KintaiApplication.getInstance().isInChatActivity()) {
			Intent greatChatIntent = new Intent();
			greatChatIntent.setAction("action.refreshchat");
			sendBroadcast(greatChatIntent);
		}

		// 如果处于聊天记录（历史聊天）画面
		if (KintaiApplication.getInstance().isInHitoryChatActivity()){
		    Intent historyChatIntent = new Intent();
		    historyChatIntent.setAction("action.refreshhistorychat");
		    sendBroadcast(historyChatIntent);
		}

		// Request code 0 and no flags reuse one PendingIntent; it carries no group data itself.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, 0);

		final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this)
				.setSmallIcon(R.drawable.app_icon)
				.setContentTitle("iKintai")
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setContentText(msg);

		mBuilder.setContentIntent(contentIntent);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
}
