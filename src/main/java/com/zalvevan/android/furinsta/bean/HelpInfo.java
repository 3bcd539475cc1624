package com.zalvevan.android.furinsta.bean;

import android.graphics.Bitmap;
import java.io.Serializable;

/**
 * One entry of the help media list: a thumbnail URL, the URL it opens, its type ("mp4" or "html") and its label. The bitmap is not serialized.
 */
public class HelpInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String image;
	private String url;
	private String type;
	private String label;
	private transient Bitmap bitmap;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
