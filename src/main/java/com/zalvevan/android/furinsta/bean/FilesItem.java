package com.zalvevan.android.furinsta.bean;

import android.graphics.Bitmap;

/**
 * One attachment of a daily report or a chat message: its local path, its file name on the server and its kind ("image", "video", "voice" or "location").
 */
public class FilesItem {
	private String filePath;
	private String filenm;
	private String fileType;
	private Bitmap bitmap;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFilenm() {
		return filenm;
	}

	public void setFilenm(String filenm) {
		this.filenm = filenm;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
