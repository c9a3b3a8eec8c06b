/*
 * Collects the recordings that share one date value. The constructor starts with an empty list,
 * and addItem appends to it; setList can replace the list, after which addItem appends to the new
 * one.
 */
package com.fenlanix.hahaertong.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 按日期分组的录音
 * 
 * 
 */
public class RecordGroupBean {

	long date;
	List<RecordDataBean> list;

	public RecordGroupBean(long date) {
		this.date = date;
		this.list = new ArrayList<RecordDataBean>();
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public List<RecordDataBean> getList() {
		return list;
	}

	public void setList(List<RecordDataBean> list) {
		this.list = list;
	}

	/**
	 * Throws if setList was given null.
	 */
	public void addItem(RecordDataBean item) {
		list.add(item);
	}

}
