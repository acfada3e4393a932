package com.symevia.live.bean;

import java.util.List;

/**
 * The channels answer: {"data":[Channel...]}.
 */
public class ChannelsInfo {
	private List<Channel> data;

	/**
	 * Returns the stored list itself, which may be null.
	 */
	public List<Channel> getData() {
		return data;
	}
}
