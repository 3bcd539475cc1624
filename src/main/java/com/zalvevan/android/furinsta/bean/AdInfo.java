/*
 * Holds one ad banner's ID, type, content, image and link as plain strings, each with a getter and
 * setter that do no checks, so any field stays null until set.
 */
package com.zalvevan.android.furinsta.bean;

/**
 * One ad banner: adtype "1" shows adimage, "2" shows adcontent as text; a tap opens adlink.
 */
public class AdInfo {
	private String adid;
	/**
	 * The type is a string, so callers must compare it with equals rather than ==.
	 */
	private String adtype;
	private String adcontent;
	private String adimage;
	private String adlink;

	public String getAdid() {
		return adid;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	public String getAdtype() {
		return adtype;
	}

	public void setAdtype(String adtype) {
		this.adtype = adtype;
	}

	public String getAdcontent() {
		return adcontent;
	}

	public void setAdcontent(String adcontent) {
		this.adcontent = adcontent;
	}

	public String getAdimage() {
		return adimage;
	}

	public void setAdimage(String adimage) {
		this.adimage = adimage;
	}

	public String getAdlink() {
		return adlink;
	}

	public void setAdlink(String adlink) {
		this.adlink = adlink;
	}
}
