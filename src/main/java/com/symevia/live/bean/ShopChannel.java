package com.symevia.live.bean;

/**
 * One entry of a shop channel's payload: the stream and logo for the named distribution channel.
 */
public class ShopChannel {
	/**
	 * The distribution channel this stream and logo belong to.
	 */
	private String name;
	private String stream;
	private String img;

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getStream() {
		return stream;
	}
}
