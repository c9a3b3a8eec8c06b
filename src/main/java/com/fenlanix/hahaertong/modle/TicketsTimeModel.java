/*
 * Mutable holder used for two kinds of row, so what time and riqi mean depends on which list the
 * row belongs to; xuanzhong marks the chosen row and starts false.
 */
package com.fenlanix.hahaertong.modle;

import java.io.Serializable;

/**
 * 门票的场次或套餐。场次：time为场次时间；套餐：id为规格id，time为价格，riqi为库存，content为说明
 */
public class TicketsTimeModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	/**
	 * A session time on a session row, but a price string on a package row.
	 */
	private String time;
	private String riqi;
	private String content;
	private boolean xuanzhong = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRiqi() {
		return riqi;
	}

	public void setRiqi(String riqi) {
		this.riqi = riqi;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isXuanzhong() {
		return xuanzhong;
	}

	public void setXuanzhong(boolean xuanzhong) {
		this.xuanzhong = xuanzhong;
	}
}
