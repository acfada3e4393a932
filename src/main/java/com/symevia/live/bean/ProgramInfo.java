/*
 * Carries five independent string fields, cur, name, next, num and src, each with one getter and
 * one setter. Nothing is validated or derived, and each field stays null until its setter runs.
 */
package com.symevia.live.bean;

public class ProgramInfo {
	private String cur;
	private String name;
	private String next;
	private String num;
	private String src;

	public String getCur() {
		return cur;
	}

	public String getName() {
		return name;
	}

	public String getNext() {
		return next;
	}

	public String getNum() {
		return num;
	}

	public String getSrc() {
		return src;
	}

	public void setCur(String cur) {
		this.cur = cur;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setSrc(String src) {
		this.src = src;
	}
}
