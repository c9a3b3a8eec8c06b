/*
 * Value object for one choice in a list: the text and id are fixed at construction, and only the
 * selected flag, starting false, can change afterwards.
 */
package com.fenlanix.hahaertong.modle;

import java.io.Serializable;

/**
 * 选择列表中的一项：显示的文字和它的id
 */
public class Pickers implements Serializable {
	private static final long serialVersionUID = 1L;
	private String showConetnt;
	private String showId;
	private boolean xuanZhong = false;

	public Pickers(String showConetnt, String showId) {
		this.showConetnt = showConetnt;
		this.showId = showId;
	}

	public String getShowConetnt() {
		return showConetnt;
	}

	public boolean isXuanZhong() {
		return xuanZhong;
	}

	public void setXuanZhong(boolean xuanZhong) {
		this.xuanZhong = xuanZhong;
	}
}
