/*
 * Holds the id of a user who gave a flower, filled only by parseJson from the key user_id; there
 * is no setter.
 */
package com.fenlanix.hahaertong.bean;

import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 给录音送花（点赞）的用户
 */
public class FlowerBean implements Serializable, JsonParser {

	private static final long serialVersionUID = 1L;

	private String userId;

	public String getUserId() {
		return userId;
	}

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		userId = CommonUtil.getProString(json, "user_id");
	}

}
