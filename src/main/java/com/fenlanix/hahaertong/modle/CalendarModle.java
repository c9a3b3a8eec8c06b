/*
 * Holds one date string, which CalendarAdapter splits on "-" into year, month and day numbers.
 */
package com.fenlanix.hahaertong.modle;

import java.io.Serializable;

/**
 * 日历中有活动的一天（yyyy-MM-dd），由Gson读入，字段名即JSON键名
 */
public class CalendarModle implements Serializable {
	private static final long serialVersionUID = 1L;
	private String date;

	public String getDate() {
		return date;
	}
}
