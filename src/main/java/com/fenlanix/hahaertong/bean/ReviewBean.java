/*
 * Holds one shop review read from JSON by parseJson into four string fields with getters only.
 */
package com.fenlanix.hahaertong.bean;

import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺的一条评价
 */
public class ReviewBean implements Serializable, JsonParser {

	private static final long serialVersionUID = 1L;

	private String username;
	private String totallyReview; // 总评
	private String content;
	private String addTime;

	public String getUsername() {
		return username;
	}

	public String getTotallyReview() {
		return totallyReview;
	}

	public String getContent() {
		return content;
	}

	public String getAddTime() {
		return addTime;
	}

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		// user_name maps to username and totally_review to totallyReview. The overall rating stays
		// a string, so callers parse it when they need a number.
		username = CommonUtil.getProString(json, "user_name");
		totallyReview = CommonUtil.getProString(json, "totally_review");
		content = CommonUtil.getProString(json, "content");
		addTime = CommonUtil.getProString(json, "add_time");
	}

}
