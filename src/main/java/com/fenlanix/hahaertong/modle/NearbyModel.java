/*
 * Holds one recommended brand read from a JSONObject: parseJson pulls store_id, store_name and
 * store_logo through CommonUtil.getProString, and the getters return them unchanged.
 */
package com.fenlanix.hahaertong.modle;

import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近页推荐的品牌（VIP商家）
 */
public class NearbyModel implements JsonParser, Serializable {
	private static final long serialVersionUID = 1L;
	private String store_id;
	private String store_name;
	private String store_logo;

	public String getStore_id() {
		return store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getStore_logo() {
		return store_logo;
	}

	/**
	 * Each call replaces all three fields with whatever getProString returns for the new object.
	 */
	@Override
	public void parseJson(JSONObject json) throws JSONException {
		store_id = CommonUtil.getProString(json, "store_id");
		store_name = CommonUtil.getProString(json, "store_name");
		store_logo = CommonUtil.getProString(json, "store_logo");
	}
}
