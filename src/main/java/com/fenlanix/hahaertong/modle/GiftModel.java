/*
 * Holds one gift entry that parseJson fills from a JSONObject, reading its four string fields
 * through CommonUtil.getProString; the getters return them unchanged.
 */
package com.fenlanix.hahaertong.modle;

import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赠品（礼物）。status为"0"时不可用；color为显示的颜色（如"#ff6634"），可为空
 */
public class GiftModel implements JsonParser, Serializable {
	private static final long serialVersionUID = 1L;
	private String status;
	private String gift_name;
	private String gift_content;
	private String color;

	public String getStatus() {
		return status;
	}

	public String getGift_name() {
		return gift_name;
	}

	public String getGift_content() {
		return gift_content;
	}

	public String getColor() {
		return color;
	}

	/**
	 * Every call overwrites all four fields, so an instance can be refilled from another object,
	 * and each key is read independently of the others.
	 */
	@Override
	public void parseJson(JSONObject json) throws JSONException {
		status = CommonUtil.getProString(json, "status");
		gift_name = CommonUtil.getProString(json, "gift_name");
		gift_content = CommonUtil.getProString(json, "gift_content");
		color = CommonUtil.getProString(json, "color");
	}
}
