/*
 * Holds one ticket spec read from JSON; parseJson copies spec_name, price and content into string
 * fields with getters only.
 */
package com.fenlanix.hahaertong.bean;

import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门票的规格（票种）
 */
public class TicketsSpecBean implements Serializable, JsonParser {

	private static final long serialVersionUID = 1L;

	private String specName;
	/**
	 * Kept as the server's string, so callers parse it before doing any arithmetic.
	 */
	private String price;
	private String content;

	public String getSpecName() {
		return specName;
	}

	public String getPrice() {
		return price;
	}

	public String getContent() {
		return content;
	}

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		specName = CommonUtil.getProString(json, "spec_name");
		price = CommonUtil.getProString(json, "price");
		content = CommonUtil.getProString(json, "content");
	}

}
