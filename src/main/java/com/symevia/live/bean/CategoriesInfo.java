package com.symevia.live.bean;

import java.util.List;

/**
 * The categories answer: {"data":[Category...]}.
 */
public class CategoriesInfo {
	private List<Category> data;

	/**
	 * Returns the stored list itself, which is null until data is set.
	 */
	public List<Category> getData() {
		return data;
	}
}
