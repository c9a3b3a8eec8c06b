/*
 * Bean for one income record with a getter and setter per field, so it can be built by hand or
 * filled by a reflective reader. Every value, the amount included, is kept as a String.
 */
package com.fenlanix.hahaertong.modle;

import java.io.Serializable;

/**
 * 收益明细：活动返现（goods_name）或邀请好友的奖励（user_name、nick_name）
 */
public class InComeModle implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Kept exactly as received; nothing here parses it as a date.
	 */
	private String add_time;
	private String goods_name;
	/**
	 * Any arithmetic on this amount needs it parsed to a number first.
	 */
	private String fanxian; // 返现金额
	private String user_name;
	private String nick_name;

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getFanxian() {
		return fanxian;
	}

	public void setFanxian(String fanxian) {
		this.fanxian = fanxian;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
}
