/*
 * Plain serializable pair of an item id and a date string.
 */
package com.fenlanix.hahaertong.bean;

import java.io.Serializable;

/**
 * 规格下可预订的一个场次（日期），由Gson从 postinfo/get_itemlist 的数组读入，字段名即JSON键名
 */
public class SpecBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * There are no setters, so the field names have to match the JSON keys for Gson to fill them.
	 */
	private String item_id;
	private String date; // yyyy-MM-dd

	public String getItem_id() {
		return item_id;
	}

	public String getDate() {
		return date;
	}

}
