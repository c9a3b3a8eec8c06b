/*
 * Holds one points-history entry read from JSON; parseJson copies four keys into fields with
 * getters only, all kept as strings.
 */
package com.fenlanix.hahaertong.bean;

import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分明细，status为"1"时为获得积分，否则为消耗积分
 */
public class IntegralDetailBean implements Serializable, JsonParser {

	private static final long serialVersionUID = 1L;

	private String types; // 积分类型
	private String add_time;
	private String marks; // 积分数
	private String status;

	public String getTypes() {
		return types;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getMarks() {
		return marks;
	}

	public String getStatus() {
		return status;
	}

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		types = CommonUtil.getProString(json, "types");
		add_time = CommonUtil.getProString(json, "add_time");
		marks = CommonUtil.getProString(json, "marks");
		status = CommonUtil.getProString(json, "status");
	}

}
