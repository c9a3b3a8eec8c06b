/*
 * Holds one lottery code read from JSON; parseJson copies the keys code and sta into fields that
 * have getters only.
 */
package com.fenlanix.hahaertong.bean;

import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖码，sta为"1"时表示已中奖（红色显示）
 */
public class CodeInfoBean implements Serializable, JsonParser {

	private static final long serialVersionUID = 1L;

	private String code;
	private String sta;

	public String getCode() {
		return code;
	}

	public String getSta() {
		return sta;
	}

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		code = CommonUtil.getProString(json, "code");
		sta = CommonUtil.getProString(json, "sta");
	}

}
