/*
 * MIME types for attachments and intents, plus short type tags and file suffixes for the media
 * kinds the app handles.
 */
package com.zalvevan.android.furinsta.constant;

public class FileFormatConstant {
	public final static String FILETYPEAUDIO = "audio/*";
	public final static String FILETYPEIMAGE = "image/*";
	public final static String FILETYPEVIDEO = "video/*";
	public final static String FILETYPETXT = "text/plain";
	public final static String FILETYPEEXCEL = "application/vnd.ms-excel";
	public final static String FILETYPEPPT  = "application/vnd.ms-powerpoint";
	public final static String FILETYPEWORD = "application/msword";
	public final static String FILETYPEPDF = "application/pdf";
	public final static String LOCATION  ="location";
	
	public final static String HTML = "html";
	public final static String IMAGE = "image";
	public final static String MP4 = "mp4";
	public final static String VIDEO = "video";
	public final static String VOICE = "voice";
	/**
	 * Suffixes include the leading dot, so they append directly to a bare name.
	 */
	public final static String IMAGESUFFIX = ".jpg";
	public final static String VIDEOSUFFIX = ".mp4";
	public final static String VOICESUFFIX = ".m4a";
}
