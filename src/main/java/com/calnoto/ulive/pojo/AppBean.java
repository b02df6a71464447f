/*
 * Holds one recommended app as four strings: its name, description text, image URL and download
 * URL, each with a plain getter and setter.
 */
package com.calnoto.ulive.pojo;

/**
 * 应用推荐中的一个应用
 */
public class AppBean {
	private String name;
	private String info;
	private String imageurl;
	private String downurl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getDownurl() {
		return downurl;
	}

	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}
}
