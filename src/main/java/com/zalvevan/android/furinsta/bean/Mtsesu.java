/*
 * Wraps a single MaxCommu String, set by the one-argument constructor and left null by the
 * no-argument one.
 */
package com.zalvevan.android.furinsta.bean;

/**
 * 换算方法
 * 
 */
public class Mtsesu {

	private String MaxCommu;

	public Mtsesu() {
		super();
	}

	public Mtsesu(String str) {
		super();
		this.MaxCommu = str;
	}

	public String getMaxCommu() {
		return MaxCommu;
	}

	public void setMaxCommu(String maxCommu) {
		MaxCommu = maxCommu;
	}

	
}
