/*
 * Holds an ad's name, width, height and link, read back through getters with no setters. The
 * no-argument constructor leaves the strings null and both sizes zero, and the five-argument
 * constructor stores the same four values as the four-argument one.
 */
package com.rentanix.adlib.dialog;

public class AdInfo {
	private String name = null;
	private int width = 0;
	private int height = 0;
	private String link = null;
	
	public AdInfo() {
	}

	public AdInfo(String name_, int width_, int height_, String link_) {
		this.name = name_;
		this.width = width_;
		this.height = height_;
		this.link = link_;
	}

	public AdInfo(String name_, int width_, int height_, String link_, boolean closeable_) {
		this.name = name_;
		this.width = width_;
		this.height = height_;
		this.link = link_;
	}

	public String getName() {
		return name;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public String getLink() {
		return link;
	}
	
}
