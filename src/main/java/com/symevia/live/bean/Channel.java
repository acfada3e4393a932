/*
 * Carries one channel's fields as strings and string lists, with no logic beyond getters and
 * setters. SQLiteManager copies every field except urlIndex to and from a channel-table row,
 * storing each list as one '#'-joined string.
 */
package com.symevia.live.bean;

import java.util.List;

public class Channel {
	private String id;// 频道ID
	private String epg_id;// 频道EPG
	private String epgname;// 频道EPG名
	private String title;// 频道标题
	private String hd;// 频道高清

	/**
	 * Saved as 'a#b#' and rebuilt by splitting on '#'; a list that is null or empty when saved
	 * comes back null, not empty.
	 */
	private List<String> urls;// 频道播放地址
	private List<String> syurls;
	private List<String> types;// 频道类别

	private String num;// 频道序号
	private String status;// 频道状态
	private String province;// 省份地区
	/**
	 * Starts as an empty string, not null. insertChannels stores '' whatever this holds, and only
	 * updateChannelList writes this value to the table.
	 */
	private String defautUrl = "";

	public String getDefautUrl() {
		return defautUrl;
	}

	public String getEpg_id() {
		return epg_id;
	}

	public String getEpgname() {
		return epgname;
	}

	public String getHd() {
		return hd;
	}

	public String getId() {
		return id;
	}

	public String getNum() {
		return num;
	}

	public String getProvince() {
		return province;
	}

	public String getStatus() {
		return status;
	}

	public List<String> getSyurls() {
		return syurls;
	}

	public String getTitle() {
		return title;
	}

	public List<String> getTypes() {
		return types;
	}

	/**
	 * No table column holds this, so a Channel read from the database has 0 here.
	 */
	private int urlIndex;

	public int getUrlIndex() {
		return urlIndex;
	}

	public List<String> getUrls() {
		return urls;
	}

	public void setDefautUrl(String defautUrl) {
		this.defautUrl = defautUrl;
	}

	public void setEpg_id(String epg_id) {
		this.epg_id = epg_id;
	}

	public void setEpgname(String epgname) {
		this.epgname = epgname;
	}

	public void setHd(String hd) {
		this.hd = hd;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSyurls(List<String> syurls) {
		this.syurls = syurls;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTypes(List<String> types) {
		this.types = types;
	}

	public void setUrlIndex(int urlIndex) {
		this.urlIndex = urlIndex;
	}

	public void setUrls(List<String> urls) {
		this.urls = urls;
	}

}
