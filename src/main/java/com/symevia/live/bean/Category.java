package com.symevia.live.bean;

/**
 * One channel category. conditions is "type=X", "province=Y" or "favorite".
 */
public class Category {
	private String title;
	/**
	 * Holds "type=X", "province=Y" or "favorite"; the setter does not check which.
	 */
	private String conditions;

	public String getConditions() {
		return conditions;
	}

	public String getTitle() {
		return title;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
