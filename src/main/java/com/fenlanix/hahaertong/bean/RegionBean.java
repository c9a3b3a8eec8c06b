/*
 * Holder for the chosen province, city and zone, each an ItemBean set through its own setter. A
 * level that has not been chosen yet stays null.
 */
package com.fenlanix.hahaertong.bean;

import java.io.Serializable;

/**
 * RegionDialog 逐级选出的省、市、区
 */
public class RegionBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private ItemBean province;
	private ItemBean city;
	private ItemBean zone;

	public ItemBean getProvince() {
		return province;
	}

	public void setProvince(ItemBean province) {
		this.province = province;
	}

	public ItemBean getCity() {
		return city;
	}

	public void setCity(ItemBean city) {
		this.city = city;
	}

	public ItemBean getZone() {
		return zone;
	}

	public void setZone(ItemBean zone) {
		this.zone = zone;
	}

}
