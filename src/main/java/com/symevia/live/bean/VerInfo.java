/*
 * Describes one version record: an apkurl, a list of desc lines, title, vername, vernum, md5,
 * installPath and pkgname, each behind a plain getter and setter. Because it is Serializable, it
 * can pass through Java object streams.
 */
package com.symevia.live.bean;

import java.io.Serializable;
import java.util.List;

public class VerInfo implements Serializable {
	/**
	 * Pinned at 1, so serialized forms stay readable as long as later field changes remain
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String apkurl;// 更新地址
	private List<String> desc;// 提示信息
	private String title;// 标题
	private String vername;// 版本名
	/**
	 * An int, so it reads 0 when never set, while the string fields read null.
	 */
	private int vernum;// 版本号
	private String md5;
	private String installPath;
	private String pkgname;
	public String getApkurl() {
		return apkurl;
	}

	public List<String> getDesc() {
		return desc;
	}
	
	public String getInstallPath() {
		return installPath;
	}
	
	public String getMd5() {
		return md5;
	}
	
	public String getPkgname() {
		return pkgname;
	}
	
	public String getTitle() {
		return title;
	}

	public String getVername() {
		return vername;
	}

	public int getVernum() {
		return vernum;
	}

	public void setApkurl(String apkurl) {
		this.apkurl = apkurl;
	}

	public void setDesc(List<String> desc) {
		this.desc = desc;
	}
	
	public void setInstallPath(String installPath) {
		this.installPath = installPath;
	}
	
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	
	public void setPkgname(String pkgname) {
		this.pkgname = pkgname;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public void setVername(String vername) {
		this.vername = vername;
	}

	public void setVernum(int vernum) {
		this.vernum = vernum;
	}

}
