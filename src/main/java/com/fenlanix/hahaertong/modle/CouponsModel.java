/*
 * Holds one coupon as strings; every field except id and is_use has a setter, so a coupon can be
 * assembled field by field as well as read by Gson.
 */
package com.fenlanix.hahaertong.modle;

import java.io.Serializable;

/**
 * 优惠券。由Gson从 get_coupon 的数组读入（字段名即JSON键名），积分兑换的优惠券由 IntegralActivity 逐项设置。
 * is_use为"0"时未使用；remark为兑换所需积分；use_time为有效期文字
 */
public class CouponsModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String coupon_id;
	private String name;
	private String amount;
	private String add_time;
	private String end_time;
	/**
	 * No setter, so a hand-built coupon keeps is_use null, which is not the same as "0".
	 */
	private String is_use;
	private String use_time;
	/**
	 * Holds the points cost as text, e.g. "100"; it must be parsed before comparing with a user's
	 * points.
	 */
	private String remark;

	public String getId() {
		return id;
	}

	public String getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getIs_use() {
		return is_use;
	}

	public String getUse_time() {
		return use_time;
	}

	public void setUse_time(String use_time) {
		this.use_time = use_time;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
