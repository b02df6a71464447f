/*
 * Holds one image URL with its width and height; underscore accessors expose the properties
 * img_url, img_w and img_h.
 */
package com.calnoto.ulive.pojo;

public class WeiboImage {

	private String imgUrl;
	private int imgW;
	private int imgH;
	
	
	public String getImg_url() {
		return imgUrl;
	}
	public void setImg_url(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public int getImg_w() {
		return imgW;
	}
	public void setImg_w(int imgW) {
		this.imgW = imgW;
	}
	public int getImg_h() {
		return imgH;
	}
	public void setImg_h(int imgH) {
		this.imgH = imgH;
	}

}
