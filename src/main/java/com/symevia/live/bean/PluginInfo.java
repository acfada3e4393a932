/*
 * Holds a plugin's library and md5 strings and an int version that reads 0 until setVersion runs;
 * TvConfig carries one.
 */
package com.symevia.live.bean;

public class PluginInfo {
	private String library;
	private String md5;
	private int version=0;

	public String getLibrary() {
		return library;
	}

	public String getMd5() {
		return md5;
	}

	public int getVersion() {
		return version;
	}

	public void setLibrary(String library) {
		this.library = library;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setVersion(int version) {
		this.version = version;
	}

}
