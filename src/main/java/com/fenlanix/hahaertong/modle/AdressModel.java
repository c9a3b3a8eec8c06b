/*
 * Holds a region's id and name as set by Gson; there are no setters, so the values come from the
 * JSON.
 */
package com.fenlanix.hahaertong.modle;

import java.io.Serializable;

/**
 * 可选的城市（地区），字段名即JSON键名
 */
public class AdressModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String region_id;
	private String region_name;

	public String getRegion_id() {
		return region_id;
	}

	public String getRegion_name() {
		return region_name;
	}
}
