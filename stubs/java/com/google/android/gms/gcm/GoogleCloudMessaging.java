// Stand-in for Google's com.google.android.gms.gcm.GoogleCloudMessaging (play-services-gcm is not
// served, and Google's push service is gone). It reads the message type from the intent that the
// push broadcast delivered, and gives this installation a push token of its own; it sends nothing.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	/** A normal message from the server. */
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	/** The server deleted pending messages. */
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	/** An upstream message could not be sent. */
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	/** The extra of the push broadcast that carries the message type. */
	private static final String EXTRA_MESSAGE_TYPE = "message_type";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/**
	 * This installation's push token: made on the first call, kept in the app's preferences and
	 * given again on every later one. The sender IDs are not checked.
	 */
	public String register(String... senderIds) throws IOException {
		SharedPreferences sp = context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
		String token = sp.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			sp.edit().putString("token", token).commit();
		}
		return token;
	}

	/**
	 * The intent's "message_type" extra; a push broadcast without one is a normal message.
	 */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
