/*
 * Groups a list of ShopChannel entries with image, sale and stream URL strings. getChannels
 * returns the very list passed to setChannels, so a change made through either side shows in both.
 */
package com.symevia.live.bean;

import java.util.List;

public class ShopUrl {
	private List<ShopChannel> channels;
	private String imgUrl;
	private String saleUrl;
	private String streamUrl;

	public List<ShopChannel> getChannels() {
		return channels;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getSaleUrl() {
		return saleUrl;
	}

	public String getStreamUrl() {
		return streamUrl;
	}

	public void setChannels(List<ShopChannel> channels) {
		this.channels = channels;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setSaleUrl(String saleUrl) {
		this.saleUrl = saleUrl;
	}

	public void setStreamUrl(String streamUrl) {
		this.streamUrl = streamUrl;
	}

}
