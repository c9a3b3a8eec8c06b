/*
 * Holds one participant of a group purchase. parseJson copies six string fields, each from the
 * JSON key with the same name as the field.
 */
package com.fenlanix.hahaertong.bean;

import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户拼团bean(各个用户)
 * 
 */
public class PinTuanUserBean implements Serializable, JsonParser {

	private String tuan_sn;
	private String user_id;
	private String user_name;
	private String tui_price;
	private String cha;
	private String btw_timestamp;
	
	
	
	public String getTuan_sn() {
		return tuan_sn;
	}

	public void setTuan_sn(String tuan_sn) {
		this.tuan_sn = tuan_sn;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getTui_price() {
		return tui_price;
	}

	public void setTui_price(String tui_price) {
		this.tui_price = tui_price;
	}

	public String getCha() {
		return cha;
	}

	public void setCha(String cha) {
		this.cha = cha;
	}

	public String getBtw_timestamp() {
		return btw_timestamp;
	}

	public void setBtw_timestamp(String btw_timestamp) {
		this.btw_timestamp = btw_timestamp;
	}

	/**
	 * The six reads are independent of each other, so their order does not matter.
	 */
	@Override
	public void parseJson(JSONObject json) throws JSONException {
		setUser_id(CommonUtil.getProString(json, "user_id"));
		setUser_name(CommonUtil.getProString(json, "user_name"));
		setTui_price(CommonUtil.getProString(json, "tui_price"));
		setCha(CommonUtil.getProString(json, "cha"));
		setBtw_timestamp(CommonUtil.getProString(json, "btw_timestamp"));
		setTuan_sn(CommonUtil.getProString(json, "tuan_sn"));
	}

}
