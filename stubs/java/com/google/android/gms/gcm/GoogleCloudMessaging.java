// Stand-in for Google's com.google.android.gms.gcm.GoogleCloudMessaging (play-services-gcm is not
// served, and Google's push service is gone). It only reads the message type from the intent
// that the push broadcast delivered; it sends and registers nothing.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {

	/** A normal message from the server. */
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	/** The server deleted pending messages. */
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	/** An upstream message could not be sent. */
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	/** The extra of the push broadcast that carries the message type. */
	private static final String EXTRA_MESSAGE_TYPE = "message_type";

	private GoogleCloudMessaging() {
	}

	/**
	 * The stand-in keeps no state and needs nothing from the context.
	 */
	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	/**
	 * The intent's "message_type" extra; a push broadcast without one is a normal message.
	 */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
