/*
 * Holds a show flag that defaults to false, an image URL, and tm, which reads 0 until setTm runs.
 */
package com.symevia.live.bean;

public class SplashInfo {
	private boolean show;
	private String imgurl;
	private int tm=0;
	public String getImgurl() {
		return imgurl;
	}
	public int getTm() {
		return tm;
	}
	public boolean isShow() {
		return show;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public void setShow(boolean show) {
		this.show = show;
	}
	public void setTm(int tm) {
		this.tm = tm;
	}
}
