/*
 * Holds one recommended course shown after a successful sign-up; parseJson fills its five strings
 * from a JSONObject via CommonUtil.getProString, and the getters return them unchanged.
 */
package com.fenlanix.hahaertong.modle;

import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报名成功后推荐的课程
 */
public class SuccessModel implements JsonParser, Serializable {
	private static final long serialVersionUID = 1L;
	private String goods_id;
	private String shop_id;
	private String goods_name;
	private String default_image;
	private String price;

	public String getGoods_id() {
		return goods_id;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getDefault_image() {
		return default_image;
	}

	public String getPrice() {
		return price;
	}

	/**
	 * Keys match the field names one for one; price stays text, and each call overwrites all five
	 * fields.
	 */
	@Override
	public void parseJson(JSONObject json) throws JSONException {
		goods_id = CommonUtil.getProString(json, "goods_id");
		shop_id = CommonUtil.getProString(json, "shop_id");
		goods_name = CommonUtil.getProString(json, "goods_name");
		default_image = CommonUtil.getProString(json, "default_image");
		price = CommonUtil.getProString(json, "price");
	}
}
